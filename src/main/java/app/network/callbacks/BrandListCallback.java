package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Brand;

import java.util.List;

/**
 * It has no finish or error method, only start and the list.
 */
public interface BrandListCallback {
    void onStart();

    void onResponse(List<Brand> brandList);
}
