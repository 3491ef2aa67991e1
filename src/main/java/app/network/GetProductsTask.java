/*
 * Holds product query parameters and a ProductsCallback. Calling run forwards them to
 * ApiRequests.getProducts, and the callback receives the results.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ProductsCallback;

import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;

public final class GetProductsTask implements ApiRequest {
    public final Context context;
    /**
     * Fields are declared callback-first, but the constructor takes the parameters before the
     * callback.
     */
    public final ProductsCallback callback;
    public final GetProductsParams getProductsParams;

    public GetProductsTask(Context context, GetProductsParams getProductsParams, ProductsCallback callback) {
        this.context = context;
        this.getProductsParams = getProductsParams;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getProducts(context, getProductsParams, callback);
    }
}
