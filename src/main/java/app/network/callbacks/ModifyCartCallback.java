package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;

/**
 * onUnauthorized reports a rejected token, with onResponse receiving the result.
 */
public interface ModifyCartCallback {
    void onError();

    void onUnauthorized();

    void onResponse(ModifyCartResponse response);
}
