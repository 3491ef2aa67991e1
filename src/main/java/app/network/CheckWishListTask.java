/*
 * Asks whether a product is on the wish list by calling ApiRequests.checkWishList with an int id.
 * It shares ModifyWishListCallback with the add and remove wish-list tasks.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyWishListCallback;

public final class CheckWishListTask implements ApiRequest {
    public final Context context;
    public final int productId;
    public final ModifyWishListCallback callback;

    public CheckWishListTask(Context context, int productId, ModifyWishListCallback callback) {
        this.context = context;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.checkWishList(context, productId, callback);
    }
}
