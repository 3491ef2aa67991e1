package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.FilterListCallback;

/**
 * Immutable holder for a refresh request keyed by a numeric id, plus its listener.
 */
public final class RefreshByIdTask implements ApiRequest {
    public final Context context;
    public final int id;
    public final FilterListCallback callback;

    public RefreshByIdTask(Context context, int id, FilterListCallback callback) {
        this.context = context;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getFilters(context, id, callback);
    }
}
