package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.AppOptionsCallback;

/**
 * Immutable holder pairing a context with the callback that receives the app options.
 */
public final class AppOptionsTask implements ApiRequest {
    public final Context context;
    public final AppOptionsCallback callback;

    public AppOptionsTask(Context context, AppOptionsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Nothing here can change, so each run issues a fresh getAppOptions call with the same context
     * and callback.
     */
    @Override
    public void run() {
        ApiRequests.getAppOptions(context, callback);
    }
}
