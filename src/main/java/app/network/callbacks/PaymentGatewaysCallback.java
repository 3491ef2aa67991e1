package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetGatewaysResponse;

/**
 * Receives the payment gateways, or onError when they cannot be loaded.
 */
public interface PaymentGatewaysCallback {
    void onResponse(GetGatewaysResponse response);

    /**
     * Takes no argument, so the cause of a failure is not passed on.
     */
    void onError();
}
