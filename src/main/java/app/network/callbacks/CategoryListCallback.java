package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Category;

import java.util.List;

/**
 * It has no finish or error method, only start and the list.
 */
public interface CategoryListCallback {
    void onStart();

    void onResponse(List<Category> categoryList);
}
