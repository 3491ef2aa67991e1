package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Province;

import java.util.List;

/**
 * Receives the provinces, or onError when they cannot be loaded.
 */
public interface ProvinceListCallback {
    void onError();
    void onResponse(List<Province> provinceList);
}
