package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.WishListCallback;

/**
 * Immutable holder pairing a context with the callback that receives the wish list.
 */
public final class WishListTask implements ApiRequest {
    public final Context context;
    public final WishListCallback callback;

    public WishListTask(Context context, WishListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * There is no token field. Unlike OrderTask, getWishList gets only the context and the
     * callback.
     */
    @Override
    public void run() {
        ApiRequests.getWishList(context, callback);
    }
}
