package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.PaymentGatewaysCallback;

/**
 * Immutable holder pairing a context with the callback that receives the payment gateways.
 */
public final class PaymentGatewaysTask implements ApiRequest {
    public final Context context;
    public final PaymentGatewaysCallback callback;

    public PaymentGatewaysTask(Context context, PaymentGatewaysCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * No user or order argument is sent. getPaymentGateways gets only the context and the
     * callback.
     */
    @Override
    public void run() {
        ApiRequests.getPaymentGateways(context, callback);
    }
}
