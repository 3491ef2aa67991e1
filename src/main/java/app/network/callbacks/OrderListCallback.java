package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Order;

import java.util.List;

/**
 * onStart reports an error and onFinish a rejected token, with onResponse receiving the orders.
 */
public interface OrderListCallback {
    void onStart();

    void onFinish();

    void onResponse(List<Order> orderList);
}
