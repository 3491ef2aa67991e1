/*
 * Changes the quantity of one cart line by calling ApiRequests.updateCartItem with the stored key
 * and count.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyCartCallback;

/**
 * Immutable holder for a cart line key and its new quantity, plus its callback.
 */
public final class UpdateCartItemTask implements ApiRequest {
    public final Context context;
    public final String cartKey;
    /**
     * The quantity is not checked here, so a value of zero or below is passed through as given.
     */
    public final int quantity;
    public final ModifyCartCallback callback;

    public UpdateCartItemTask(Context context, String cartKey, int quantity, ModifyCartCallback callback) {
        this.context = context;
        this.cartKey = cartKey;
        this.quantity = quantity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The argument order is key, then quantity, then callback.
        ApiRequests.updateCartItem(context, cartKey, quantity, callback);
    }
}
