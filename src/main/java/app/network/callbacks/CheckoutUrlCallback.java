package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;

/**
 * onStart and onFinish bracket the request, with onResponse receiving the result.
 */
public interface CheckoutUrlCallback {
    void onStart();

    void onFinish();

    void onResponse(GetCheckoutUrlResponse response);
}
