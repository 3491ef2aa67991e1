package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.City;

import java.util.List;

/**
 * It has no finish or error method, only start and the list.
 */
public interface CityListCallback {
    void onStart();

    void onResponse(List<City> cityList);
}
