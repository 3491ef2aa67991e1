package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.City;

import java.util.List;

/**
 * Receives the cities, or onError when they cannot be loaded.
 */
public interface CityListCallback {
    void onError();

    void onResponse(List<City> cityList);
}
