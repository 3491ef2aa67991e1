package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeSpecialListCallback;

/**
 * Immutable holder pairing a context with a change listener for one request.
 */
public final class SecondChangeTask implements ApiRequest {
    public final Context context;
    public final HomeSpecialListCallback callback;

    public SecondChangeTask(Context context, HomeSpecialListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.loadHomeSpecialList(context, callback);
    }
}
