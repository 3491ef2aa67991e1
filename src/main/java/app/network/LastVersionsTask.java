package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.LastVersionsCallback;

/**
 * Immutable holder pairing a context with the callback that receives the newest versions.
 */
public final class LastVersionsTask implements ApiRequest {
    public final Context context;
    public final LastVersionsCallback callback;

    public LastVersionsTask(Context context, LastVersionsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Nothing here is mutable, so repeated runs issue identical getLastVersions calls with the
     * same callback.
     */
    @Override
    public void run() {
        ApiRequests.getLastVersions(context, callback);
    }
}
