package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.PagesCallback;

/**
 * Immutable holder pairing a context with the callback that receives the pages.
 */
public final class PagesTask implements ApiRequest {
    public final Context context;
    public final PagesCallback callback;

    public PagesTask(Context context, PagesCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each run issues the same getPages call. The task keeps no state between runs.
     */
    @Override
    public void run() {
        ApiRequests.getPages(context, callback);
    }
}
