/*
 * The coupon request is deferred: nothing is sent until run hands the stored code and
 * CouponCallback to ApiRequests.applyCoupon.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CouponCallback;

/**
 * Immutable holder for a coupon code to apply, plus its callback.
 */
public final class ApplyCouponTask implements ApiRequest {
    public final Context context;
    public final String coupon;
    public final CouponCallback callback;

    public ApplyCouponTask(Context context, String coupon, CouponCallback callback) {
        this.context = context;
        this.coupon = coupon;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The coupon string is forwarded unchanged, so an empty or null code is passed through as
        // given.
        ApiRequests.applyCoupon(context, coupon, callback);
    }
}
