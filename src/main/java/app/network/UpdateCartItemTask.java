package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyCartCallback;

/**
 * Immutable holder for a cart change keyed by both a string value and a numeric id.
 */
public final class UpdateCartItemTask implements ApiRequest {
    public final Context context;
    public final String value;
    public final int id;
    public final ModifyCartCallback callback;

    public UpdateCartItemTask(Context context, String value, int id, ModifyCartCallback callback) {
        this.context = context;
        this.value = value;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.updateCartItem(context, value, id, callback);
    }
}
