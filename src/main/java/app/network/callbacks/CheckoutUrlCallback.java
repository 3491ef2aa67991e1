package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;

/**
 * onUnauthorized reports a rejected token, with onResponse receiving the result.
 */
public interface CheckoutUrlCallback {
    void onError();

    void onUnauthorized();

    void onResponse(GetCheckoutUrlResponse response);
}
