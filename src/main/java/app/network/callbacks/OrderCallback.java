package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Order;

/**
 * Receives one order, or onError when it cannot be loaded.
 */
public interface OrderCallback {
    void onSuccess(Order response);

    /**
     * Takes no argument, so the cause of a failure is not passed on.
     */
    void onError();
}
