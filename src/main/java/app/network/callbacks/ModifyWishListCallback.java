package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;

/**
 * onFinish reports a rejected token, with onResponse receiving the result.
 */
public interface ModifyWishListCallback {
    void onError();

    void onFinish();

    void onResponse(ModifyWishListResponse response);
}
