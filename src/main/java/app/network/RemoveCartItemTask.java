/*
 * Removes one cart line by calling ApiRequests.removeCartItem with a string key. It shares
 * ModifyCartCallback with the add and update cart tasks.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyCartCallback;

public final class RemoveCartItemTask implements ApiRequest {
    public final Context context;
    /**
     * The cart key is a string, not a numeric product id.
     */
    public final String cartKey;
    public final ModifyCartCallback callback;

    public RemoveCartItemTask(Context context, String cartKey, ModifyCartCallback callback) {
        this.context = context;
        this.cartKey = cartKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.removeCartItem(context, cartKey, callback);
    }
}
