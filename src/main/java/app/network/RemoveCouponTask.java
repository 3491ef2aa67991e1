package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CouponCallback;

/**
 * Immutable holder pairing a context with the callback told of the coupon removal.
 */
public final class RemoveCouponTask implements ApiRequest {
    public final Context context;
    public final CouponCallback callback;

    public RemoveCouponTask(Context context, CouponCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * No coupon code is passed. Unlike applyCoupon, removeCoupon gets only the context and the
     * callback.
     */
    @Override
    public void run() {
        ApiRequests.removeCoupon(context, callback);
    }
}
