package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CategoryListCallback;

/**
 * Immutable holder for a category list request keyed by a string value, plus its callback.
 */
public final class CategoryTask implements ApiRequest {
    public final Context context;
    public final String value;
    public final CategoryListCallback callback;

    public CategoryTask(Context context, String value, CategoryListCallback callback) {
        this.context = context;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getCategory(context, value, callback);
    }
}
