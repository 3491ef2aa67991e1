package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ProductsCallback;

/**
 * Immutable holder for a product request keyed by a string value, plus its callback.
 */
public final class ProductTask implements ApiRequest {
    public final Context context;
    public final String value;
    public final ProductsCallback callback;

    public ProductTask(Context context, String value, ProductsCallback callback) {
        this.context = context;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getProduct(context, value, callback);
    }
}
