/*
 * Holds a ShippingMethodsBody and a ShippingMethodsCallback. Calling run passes them with the
 * context to ApiRequests.getShippingMethods, so the request is built when the task is constructed
 * and sent when it is run.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ShippingMethodsCallback;

import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;

/**
 * Immutable holder for a shipping methods body and the listener that receives the shipping
 * methods.
 */
public final class ShippingMethodsTask implements ApiRequest {
    public final Context context;
    public final ShippingMethodsBody shippingMethodsBody;
    public final ShippingMethodsCallback callback;

    public ShippingMethodsTask(Context context, ShippingMethodsBody shippingMethodsBody, ShippingMethodsCallback callback) {
        this.context = context;
        this.shippingMethodsBody = shippingMethodsBody;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The body is passed by reference, so any changes made to it after construction but before
        // run are included in the request.
        ApiRequests.getShippingMethods(context, shippingMethodsBody, callback);
    }
}
