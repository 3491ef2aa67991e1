package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.OrderListCallback;

/**
 * Immutable holder pairing a context with the order list callback for one request.
 */
public final class OrderListTask implements ApiRequest {
    public final Context context;
    public final OrderListCallback query;

    public OrderListTask(Context context, OrderListCallback query) {
        this.context = context;
        this.query = query;
    }

    @Override
    public void run() {
        ApiRequests.getOrders(context, query);
    }
}
