package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;

/**
 * onStart and onFinish bracket the request, with onResponse receiving the result.
 */
public interface ModifyCartCallback {
    void onStart();

    void onFinish();

    void onResponse(ModifyCartResponse response);
}
