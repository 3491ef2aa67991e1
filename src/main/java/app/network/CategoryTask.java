/*
 * Requests one category by id through ApiRequests.getCategory, delivering results to the same
 * CategoryListCallback type that CategoryListTask uses.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CategoryListCallback;

public final class CategoryTask implements ApiRequest {
    public final Context context;
    /**
     * The category id is kept as a String here, while FilterListTask and PopularBrandsTask take an
     * int.
     */
    public final String catId;
    public final CategoryListCallback callback;

    public CategoryTask(Context context, String catId, CategoryListCallback callback) {
        this.context = context;
        this.catId = catId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getCategory(context, catId, callback);
    }
}
