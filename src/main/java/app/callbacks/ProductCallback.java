/*
 * Callback that receives the Product a user has just selected.
 */
package app.callbacks;

import com.ixmera.android.digikalatheme.models.Product;

public interface ProductCallback {
    void onProductSelected(Product product);
}
