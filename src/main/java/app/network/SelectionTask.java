package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.AppOptionsCallback;

/**
 * Immutable holder pairing a context with a selection listener for one request.
 */
public final class SelectionTask implements ApiRequest {
    public final Context context;
    public final AppOptionsCallback callback;

    public SelectionTask(Context context, AppOptionsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getAppOptions(context, callback);
    }
}
