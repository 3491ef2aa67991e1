package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CouponCallback;

/**
 * Immutable holder for a text input request keyed by a string value, plus its callback.
 */
public final class TextInputByValueTask implements ApiRequest {
    public final Context context;
    public final String value;
    public final CouponCallback callback;

    public TextInputByValueTask(Context context, String value, CouponCallback callback) {
        this.context = context;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.applyCoupon(context, value, callback);
    }
}
