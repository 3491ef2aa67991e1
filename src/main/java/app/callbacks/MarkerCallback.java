package app.callbacks;

import com.ixmera.android.digikalatheme.models.Store;

public interface MarkerCallback {
    void onStoreSelected(Store store);

    void onRestartRequested();

    void onProductSelected(String productId);
}
