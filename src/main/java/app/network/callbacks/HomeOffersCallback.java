/*
 * onResponse gets a list of Product; onError takes no arguments, so it carries no details.
 */
package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Product;

import java.util.List;

/**
 * Receives the offered products.
 */
public interface HomeOffersCallback {
    void onResponse(List<Product> products);

    void onError();
}
