package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.WishListCallback;

/**
 * Immutable holder pairing a context with a base response listener for one request.
 */
public final class BaseResponseTask implements ApiRequest {
    public final Context context;
    public final WishListCallback callback;

    public BaseResponseTask(Context context, WishListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getWishList(context, callback);
    }
}
