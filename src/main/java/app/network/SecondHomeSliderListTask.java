package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeSliderListCallback;

/**
 * Immutable holder pairing a context with the callback that receives the home slider list.
 */
public final class SecondHomeSliderListTask implements ApiRequest {
    public final Context context;
    public final HomeSliderListCallback callback;

    public SecondHomeSliderListTask(Context context, HomeSliderListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Makes the same loadHomeSliders call as FirstHomeSliderListTask. Only the class type
        // tells the two apart.
        ApiRequests.loadHomeSliders(context, callback);
    }
}
