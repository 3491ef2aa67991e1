package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.api.callbacks.ShippingMethodsCallback;

import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;

/**
 * Immutable holder for a shipping methods body; its callback type lives in the api callbacks
 * package, unlike the others.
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
}
