package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyCartCallback;

/**
 * Immutable holder for a cart change keyed by a string value, plus its callback.
 */
public final class RemoveCartItemTask implements ApiRequest {
    public final Context context;
    public final String value;
    public final ModifyCartCallback callback;

    public RemoveCartItemTask(Context context, String value, ModifyCartCallback callback) {
        this.context = context;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.removeCartItem(context, value, callback);
    }
}
