package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeCategoriesCallback;

/**
 * Immutable holder pairing a context with a dismiss listener for one request.
 */
public final class DismissTask implements ApiRequest {
    public final Context context;
    public final HomeCategoriesCallback callback;

    public DismissTask(Context context, HomeCategoriesCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.loadHomeCategories(context, callback);
    }
}
