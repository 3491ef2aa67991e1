package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;

/**
 * onStart reports an error and onFinish a rejected token, with onResponse receiving the result.
 */
public interface ModifyCartCallback {
    void onStart();

    void onFinish();

    void onResponse(ModifyCartResponse response);
}
