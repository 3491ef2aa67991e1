package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Category;

import java.util.List;

/**
 * Receives the categories, or onError when they cannot be loaded.
 */
public interface CategoryListCallback {
    void onError();

    void onResponse(List<Category> categoryList);
}
