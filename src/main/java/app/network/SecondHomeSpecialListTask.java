package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.HomeSpecialListCallback;

/**
 * Immutable holder pairing a context with the callback that receives the home special list.
 */
public final class SecondHomeSpecialListTask implements ApiRequest {
    public final Context context;
    public final HomeSpecialListCallback callback;

    public SecondHomeSpecialListTask(Context context, HomeSpecialListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Makes the same loadHomeSpecialList call as FirstHomeSpecialListTask. Only the class type
        // tells the two apart.
        ApiRequests.loadHomeSpecialList(context, callback);
    }
}
