package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.LastVersionsCallback;

/**
 * Immutable holder pairing a context with a filter listener for one request.
 */
public final class FilterTask implements ApiRequest {
    public final Context context;
    public final LastVersionsCallback callback;

    public FilterTask(Context context, LastVersionsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getLastVersions(context, callback);
    }
}
