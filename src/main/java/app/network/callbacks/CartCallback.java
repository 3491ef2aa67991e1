package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;

/**
 * onUnauthorized reports a rejected token, with onResponse receiving the result.
 */
public interface CartCallback {
    void onError();

    void onUnauthorized();

    void onResponse(GetCartResponse response);
}
