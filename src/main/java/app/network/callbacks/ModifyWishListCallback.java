package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;

/**
 * onUnauthorized reports a rejected token, with onResponse receiving the result.
 */
public interface ModifyWishListCallback {
    void onError();

    void onUnauthorized();

    void onResponse(ModifyWishListResponse response);
}
