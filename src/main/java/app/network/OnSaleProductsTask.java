package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ProductsCallback;

/**
 * Immutable holder for an on-sale products request for one page, plus its callback.
 */
public final class OnSaleProductsTask implements ApiRequest {
    public final Context context;
    public final int page;
    public final ProductsCallback callback;

    public OnSaleProductsTask(Context context, int page, ProductsCallback callback) {
        this.context = context;
        this.page = page;
        this.callback = callback;
    }

    /**
     * page is fixed at construction. Fetching another page needs a new task built with a different
     * page value.
     */
    @Override
    public void run() {
        ApiRequests.getOnSaleProducts(context, page, callback);
    }
}
