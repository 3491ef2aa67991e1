package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.FilterListCallback;

/**
 * Immutable holder for a filter list request keyed by a category id, plus its callback.
 */
public final class FilterListTask implements ApiRequest {
    public final Context context;
    public final int id;
    public final FilterListCallback callback;

    public FilterListTask(Context context, int id, FilterListCallback callback) {
        this.context = context;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getFilters(context, id, callback);
    }
}
