/*
 * Fetches one product by its String id through ApiRequests.getProduct. It reports through
 * ProductsCallback, the same callback type GetProductsTask uses for queries.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ProductsCallback;

public final class ProductTask implements ApiRequest {
    public final Context context;
    /**
     * The id is kept as a String here, while the comment and wish-list tasks use int ids.
     */
    public final String productId;
    public final ProductsCallback callback;

    public ProductTask(Context context, String productId, ProductsCallback callback) {
        this.context = context;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getProduct(context, productId, callback);
    }
}
