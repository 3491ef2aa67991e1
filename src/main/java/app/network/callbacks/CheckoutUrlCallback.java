package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;

/**
 * onStart reports an error and onFinish a rejected token, with onResponse receiving the result.
 */
public interface CheckoutUrlCallback {
    void onStart();

    void onFinish();

    void onResponse(GetCheckoutUrlResponse response);
}
