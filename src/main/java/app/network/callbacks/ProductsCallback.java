package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;

/**
 * It has no finish or error method, only start and the response.
 */
public interface ProductsCallback {
    void onStart();

    void onResponse(GetProductsResponse productsResponse);
}
