package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;

/**
 * onStart reports an error and onFinish a rejected token, with onResponse receiving the result.
 */
public interface CartCallback {
    void onStart();

    void onFinish();

    void onResponse(GetCartResponse response);
}
