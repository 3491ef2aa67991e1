/*
 * Holds CheckoutData and a CheckoutUrlCallback. Calling run sends them to
 * ApiRequests.getCheckoutUrl, and InAppCheckoutTask reports back through the same callback type.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CheckoutUrlCallback;

import com.ixmera.android.digikalatheme.network.networkModels.CheckoutData;

public final class CheckoutTask implements ApiRequest {
    public final Context context;
    public final CheckoutData checkoutData;
    public final CheckoutUrlCallback callback;

    public CheckoutTask(Context context, CheckoutData checkoutData, CheckoutUrlCallback callback) {
        this.context = context;
        this.checkoutData = checkoutData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The checkout data is forwarded as given.
        ApiRequests.getCheckoutUrl(context, checkoutData, callback);
    }
}
