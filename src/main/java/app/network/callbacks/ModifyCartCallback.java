package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;

/**
 * onFinish reports a rejected token, with onResponse receiving the result.
 */
public interface ModifyCartCallback {
    void onError();

    void onFinish();

    void onResponse(ModifyCartResponse response);
}
