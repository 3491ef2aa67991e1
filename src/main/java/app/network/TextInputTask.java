package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CouponCallback;

/**
 * Immutable holder pairing a context with a text input callback for one request.
 */
public final class TextInputTask implements ApiRequest {
    public final Context context;
    public final CouponCallback callback;

    public TextInputTask(Context context, CouponCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.removeCoupon(context, callback);
    }
}
