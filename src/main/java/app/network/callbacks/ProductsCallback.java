package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;

/**
 * Receives the products response, or onError when it cannot be loaded.
 */
public interface ProductsCallback {
    void onError();

    void onResponse(GetProductsResponse productsResponse);
}
