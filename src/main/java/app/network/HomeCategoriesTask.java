package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeCategoriesCallback;

/**
 * Immutable holder pairing a context with the callback that receives the home categories.
 */
public final class HomeCategoriesTask implements ApiRequest {
    public final Context context;
    public final HomeCategoriesCallback callback;

    public HomeCategoriesTask(Context context, HomeCategoriesCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Takes no argument beyond context and callback, so every run issues an identical
     * loadHomeCategories call.
     */
    @Override
    public void run() {
        ApiRequests.loadHomeCategories(context, callback);
    }
}
