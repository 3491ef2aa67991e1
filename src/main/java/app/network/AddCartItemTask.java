/*
 * Defers an add-to-cart call by holding a context, an AddCartItemRequest and a ModifyCartCallback
 * in final fields. When run is called, it passes all three unchanged to ApiRequests.addCartItem.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyCartCallback;

import com.ixmera.android.digikalatheme.network.networkModels.AddCartItemRequest;

public final class AddCartItemTask implements ApiRequest {
    public final Context context;
    public final AddCartItemRequest addCartItemRequest;
    public final ModifyCartCallback callback;

    public AddCartItemTask(Context context, AddCartItemRequest addCartItemRequest, ModifyCartCallback callback) {
        this.context = context;
        this.addCartItemRequest = addCartItemRequest;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The request body is sent exactly as built by the caller; this class neither copies nor
        // validates it.
        ApiRequests.addCartItem(context, addCartItemRequest, callback);
    }
}
