package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeSliderListCallback;

/**
 * Immutable holder pairing a context with a tap listener for one request.
 */
public final class SecondTapTask implements ApiRequest {
    public final Context context;
    public final HomeSliderListCallback callback;

    public SecondTapTask(Context context, HomeSliderListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.loadHomeSliders(context, callback);
    }
}
