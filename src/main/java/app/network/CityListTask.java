package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CityListCallback;

/**
 * Bundles the arguments for a request that reports its result through a CityListCallback.
 */
public final class CityListTask implements ApiRequest {
    public final Context context;
    public final String key;
    public final CityListCallback payload;

    public CityListTask(Context context2, String key2, CityListCallback payload2) {
        this.context = context2;
        this.key = key2;
        this.payload = payload2;
    }

    @Override
    public void run() {
        ApiRequests.getIranCities(context, key, payload);
    }
}
