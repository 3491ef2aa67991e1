package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.OrderCallback;

/**
 * Immutable holder carrying a token and an order id, plus the callback that receives the
 * order.
 */
public final class OrderTask implements ApiRequest {
    public final Context context;
    public final String token;
    public final String orderId;
    public final OrderCallback callback;

    /**
     * token comes before orderId. Both are Strings, so passing them in swapped order still
     * compiles.
     */
    public OrderTask(Context context, String token, String orderId, OrderCallback callback) {
        this.context = context;
        this.token = token;
        this.orderId = orderId;
        this.callback = callback;
    }

    /**
     * Passes the fields on in constructor order.
     */
    @Override
    public void run() {
        ApiRequests.getOrder(context, token, orderId, callback);
    }
}
