/*
 * Holds a context and BrandListCallback. Calling run requests brands through ApiRequests.getBrands
 * with no category id, unlike PopularBrandsTask, which passes one.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.BrandListCallback;

public final class BrandListTask implements ApiRequest {
    public final Context context;
    public final BrandListCallback callback;

    public BrandListTask(Context context, BrandListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getBrands(context, callback);
    }
}
