package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Order;

import java.util.List;

/**
 * onUnauthorized reports a rejected token, with onResponse receiving the orders.
 */
public interface OrderListCallback {
    void onError();

    void onUnauthorized();

    void onResponse(List<Order> orderList);
}
