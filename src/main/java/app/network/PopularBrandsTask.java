/*
 * Requests brands scoped to a category by calling ApiRequests.getPopularBrands with an int id. It
 * reports through the same BrandListCallback type as BrandListTask.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.BrandListCallback;

public final class PopularBrandsTask implements ApiRequest {
    public final Context context;
    public final int catId;
    public final BrandListCallback callback;

    public PopularBrandsTask(Context context, int catId, BrandListCallback callback) {
        this.context = context;
        this.catId = catId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getPopularBrands(context, catId, callback);
    }
}
