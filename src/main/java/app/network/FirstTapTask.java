package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.TapListener;

/**
 * Immutable holder pairing a context with a tap listener for one request.
 */
public final class FirstTapTask implements ApiRequest {
    public final Context context;
    public final TapListener callback;

    public FirstTapTask(Context context, TapListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.loadHomeSliders(context, callback);
    }
}
