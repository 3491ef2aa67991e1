/*
 * Holds the arguments of a city-list request so it can be run again through ApiRequest; run passes
 * the context, state id and callback unchanged to ApiRequests.getIranCities.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CityListCallback;

public final class CityListTask implements ApiRequest {
    public final Context context;
    public final String stateId;
    public final CityListCallback callback;

    public CityListTask(Context context, String stateId, CityListCallback callback) {
        this.context = context;
        this.stateId = stateId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getIranCities(context, stateId, callback);
    }
}
