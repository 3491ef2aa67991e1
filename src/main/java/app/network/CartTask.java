/*
 * Holds a context and CartCallback. Calling run fetches the current cart through
 * ApiRequests.getCart, and the callback receives the result.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CartCallback;

public final class CartTask implements ApiRequest {
    public final Context context;
    public final CartCallback callback;

    public CartTask(Context context, CartCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getCart(context, callback);
    }
}
