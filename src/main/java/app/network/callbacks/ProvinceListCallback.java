package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Province;

import java.util.List;

/**
 * It has no finish or error method, only start and the list.
 */
public interface ProvinceListCallback {
    void onStart();
    void onResponse(List<Province> provinceList);
}
