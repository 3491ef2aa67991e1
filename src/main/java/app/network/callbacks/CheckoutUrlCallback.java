package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;

/**
 * onFinish reports a rejected token, with onResponse receiving the result.
 */
public interface CheckoutUrlCallback {
    void onError();

    void onFinish();

    void onResponse(GetCheckoutUrlResponse response);
}
