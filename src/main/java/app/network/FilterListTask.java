package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.FilterListCallback;

/**
 * Immutable holder for a filter list request keyed by a category id, plus its callback.
 */
public final class FilterListTask implements ApiRequest {
    public final Context context;
    public final int catId;
    public final FilterListCallback callback;

    public FilterListTask(Context context, int catId, FilterListCallback callback) {
        this.context = context;
        this.catId = catId;
        this.callback = callback;
    }

    /**
     * catId is an int here, while CategoryTask keys its category request by a String.
     */
    @Override
    public void run() {
        ApiRequests.getFilters(context, catId, callback);
    }
}
