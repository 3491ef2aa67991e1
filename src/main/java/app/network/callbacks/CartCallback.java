package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;

/**
 * onFinish reports a rejected token, with onResponse receiving the result.
 */
public interface CartCallback {
    void onError();

    void onFinish();

    void onResponse(GetCartResponse response);
}
