package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeOffersCallback;

/**
 * Immutable holder pairing a context with a confirm listener for one request.
 */
public final class ConfirmTask implements ApiRequest {
    public final Context context;
    public final HomeOffersCallback callback;

    public ConfirmTask(Context context, HomeOffersCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getHomeOffers(context, callback);
    }
}
