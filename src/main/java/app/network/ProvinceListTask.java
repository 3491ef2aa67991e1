/*
 * Holds a context and ProvinceListCallback. Calling run requests provinces through
 * ApiRequests.getStates, and the callback receives the list.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ProvinceListCallback;

public final class ProvinceListTask implements ApiRequest {
    public final Context context;
    public final ProvinceListCallback callback;

    public ProvinceListTask(Context context, ProvinceListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getStates(context, callback);
    }
}
