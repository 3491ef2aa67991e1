package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ProductsCallback;

/**
 * Immutable holder for a product request keyed by a numeric id, plus its callback.
 */
public final class OnSaleProductsTask implements ApiRequest {
    public final Context context;
    public final int id;
    public final ProductsCallback callback;

    public OnSaleProductsTask(Context context, int id, ProductsCallback callback) {
        this.context = context;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getOnSaleProducts(context, id, callback);
    }
}
