/*
 * Holds a context and CategoryListCallback. Calling run asks ApiRequests.getProductCategories for
 * categories without any id, unlike CategoryTask, which passes one.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CategoryListCallback;

public final class CategoryListTask implements ApiRequest {
    public final Context context;
    public final CategoryListCallback callback;

    public CategoryListTask(Context context, CategoryListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getProductCategories(context, callback);
    }
}
