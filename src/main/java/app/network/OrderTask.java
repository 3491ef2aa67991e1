package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.OrderCallback;

/**
 * Immutable holder carrying two strings and a toggle listener; field order follows constructor
 * order.
 */
public final class OrderTask implements ApiRequest {
    public final Context context;
    public final String first;
    public final String second;
    public final OrderCallback callback;

    public OrderTask(Context context, String first, String second, OrderCallback callback) {
        this.context = context;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getOrder(context, first, second, callback);
    }
}
