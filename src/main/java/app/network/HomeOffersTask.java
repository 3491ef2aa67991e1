package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeOffersCallback;

/**
 * Immutable holder pairing a context with the callback that receives the home offers.
 */
public final class HomeOffersTask implements ApiRequest {
    public final Context context;
    public final HomeOffersCallback callback;

    public HomeOffersTask(Context context, HomeOffersCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * There is no paging argument. Each run repeats the same getHomeOffers call for this callback.
     */
    @Override
    public void run() {
        ApiRequests.getHomeOffers(context, callback);
    }
}
