/*
 * Removes a product from the wish list by calling ApiRequests.removeFromWishList with an int id.
 * Results arrive through ModifyWishListCallback, which the add and check tasks also use.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyWishListCallback;

public final class RemoveFromWishListTask implements ApiRequest {
    public final Context context;
    public final int productId;
    public final ModifyWishListCallback callback;

    public RemoveFromWishListTask(Context context, int productId, ModifyWishListCallback callback) {
        this.context = context;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.removeFromWishList(context, productId, callback);
    }
}
