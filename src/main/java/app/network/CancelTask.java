package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CancelListener;

/**
 * Immutable holder pairing a context with a cancel listener for one request.
 */
public final class CancelTask implements ApiRequest {
    public final Context context;
    public final CancelListener callback;

    public CancelTask(Context context, CancelListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getAds(context, callback);
    }
}
