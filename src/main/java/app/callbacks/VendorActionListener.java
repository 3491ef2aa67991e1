/*
 * Listener for picking a store, requesting the cart, or picking a product by string id.
 */
package app.callbacks;

import com.ixmera.android.digikalatheme.models.Store;

public interface VendorActionListener {
    void onStoreSelected(Store store);

    void onOpenCartRequested();

    void onProductSelected(String productId);
}
