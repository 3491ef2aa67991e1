/*
 * Holds a context and OrderListCallback. Calling run fetches the order list through
 * ApiRequests.getOrders, with no token or order id, unlike OrderTask.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.OrderListCallback;

public final class OrderListTask implements ApiRequest {
    public final Context context;
    public final OrderListCallback callback;

    public OrderListTask(Context context, OrderListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getOrders(context, callback);
    }
}
