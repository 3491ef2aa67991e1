package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetWishListResponse;

/**
 * Receives the wish list; onSessionExpired reports a rejected token.
 */
public interface WishListCallback {
    void onResponse(GetWishListResponse response);

    /**
     * Separate from onError so that a rejected token can be handled apart from other failures.
     */
    void onSessionExpired();

    void onError();
}
