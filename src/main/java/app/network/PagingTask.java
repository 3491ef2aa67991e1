package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.PagesCallback;

/**
 * Immutable holder pairing a context with a paging listener for one request.
 */
public final class PagingTask implements ApiRequest {
    public final Context context;
    public final PagesCallback callback;

    public PagingTask(Context context, PagesCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getPages(context, callback);
    }
}
