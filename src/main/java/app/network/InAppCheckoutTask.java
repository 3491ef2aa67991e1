/*
 * Holds InAppCheckoutParams and a CheckoutUrlCallback. Calling run sends them to
 * ApiRequests.processCheckout; CheckoutTask uses the same callback type but calls getCheckoutUrl.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CheckoutUrlCallback;

import com.ixmera.android.digikalatheme.network.networkModels.InAppCheckoutParams;

public final class InAppCheckoutTask implements ApiRequest {
    public final Context context;
    public final InAppCheckoutParams inAppCheckoutParams;
    public final CheckoutUrlCallback callback;

    public InAppCheckoutTask(Context context, InAppCheckoutParams inAppCheckoutParams, CheckoutUrlCallback callback) {
        this.context = context;
        this.inAppCheckoutParams = inAppCheckoutParams;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The parameters are forwarded unchanged, so anything left unset in them reaches
        // processCheckout as is.
        ApiRequests.processCheckout(context, inAppCheckoutParams, callback);
    }
}
