package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.AdListCallback;

/**
 * Immutable holder pairing a context with the callback that receives the ads.
 */
public final class AdListTask implements ApiRequest {
    public final Context context;
    public final AdListCallback callback;

    public AdListTask(Context context, AdListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The fields are final, so running this task again issues the same getAds call with the same
     * context and callback.
     */
    @Override
    public void run() {
        ApiRequests.getAds(context, callback);
    }
}
