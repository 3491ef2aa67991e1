package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;

/**
 * Receives the shipping methods; onUnauthorized reports a rejected token.
 */
public interface ShippingMethodsCallback {
    void onSuccess(ShippingMethodsResponse shippingMethodsResponse);

    void onError();

    /**
     * Separate from onError so that a rejected token can be handled apart from other failures.
     */
    void onUnauthorized();
}
