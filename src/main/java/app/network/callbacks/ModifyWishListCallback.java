package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;

/**
 * onStart and onFinish bracket the request, with onResponse receiving the result.
 */
public interface ModifyWishListCallback {
    void onStart();

    void onFinish();

    void onResponse(ModifyWishListResponse response);
}
