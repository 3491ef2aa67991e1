package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;

/**
 * onStart and onFinish bracket the request, with onResponse receiving the result.
 */
public interface CartCallback {
    void onStart();

    void onFinish();

    void onResponse(GetCartResponse response);
}
