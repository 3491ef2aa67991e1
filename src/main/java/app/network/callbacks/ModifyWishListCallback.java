package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;

/**
 * onStart reports an error and onFinish a rejected token, with onResponse receiving the result.
 */
public interface ModifyWishListCallback {
    void onStart();

    void onFinish();

    void onResponse(ModifyWishListResponse response);
}
