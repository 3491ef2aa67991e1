/*
 * Holds ModifyWishListData and a ModifyWishListCallback. Calling run sends them to
 * ApiRequests.addToWishList, so in practice this task adds items, while RemoveFromWishListTask
 * handles removal by id.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyWishListCallback;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListData;

public final class ModifyWishListTask implements ApiRequest {
    public final Context context;
    public final ModifyWishListData modifyWishListData;
    public final ModifyWishListCallback callback;

    public ModifyWishListTask(Context context, ModifyWishListData modifyWishListData, ModifyWishListCallback callback) {
        this.context = context;
        this.modifyWishListData = modifyWishListData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The data object is forwarded whole.
        ApiRequests.addToWishList(context, modifyWishListData, callback);
    }
}
