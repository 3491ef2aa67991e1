package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.PaymentGatewaysCallback;

/**
 * Immutable holder pairing a context with a sort listener for one request.
 */
public final class SortTask implements ApiRequest {
    public final Context context;
    public final PaymentGatewaysCallback callback;

    public SortTask(Context context, PaymentGatewaysCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getPaymentGateways(context, callback);
    }
}
