package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Brand;

import java.util.List;

/**
 * Receives the brands, or onError when they cannot be loaded.
 */
public interface BrandListCallback {
    void onError();

    void onResponse(List<Brand> brandList);
}
