package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.BrandListCallback;

/**
 * Immutable holder for a brand list request keyed by a numeric id, plus its callback.
 */
public final class PopularBrandsTask implements ApiRequest {
    public final Context context;
    public final int id;
    public final BrandListCallback callback;

    public PopularBrandsTask(Context context, int id, BrandListCallback callback) {
        this.context = context;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getPopularBrands(context, id, callback);
    }
}
