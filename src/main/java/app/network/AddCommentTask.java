/*
 * Queues a comment post for one product. Its final fields hold the product id, the comment payload
 * and the listener, and run forwards them to ApiRequests.addComment in constructor order.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.BaseRequestListener;

import com.ixmera.android.digikalatheme.network.networkModels.AddCommentData;

public final class AddCommentTask implements ApiRequest {
    public final Context context;
    /**
     * Numeric product id; zero or negative values are not rejected here and reach the API call as
     * given.
     */
    public final int productId;
    public final AddCommentData addCommentData;
    public final BaseRequestListener callback;

    public AddCommentTask(Context context, int productId, AddCommentData addCommentData, BaseRequestListener callback) {
        this.context = context;
        this.productId = productId;
        this.addCommentData = addCommentData;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.addComment(context, productId, addCommentData, callback);
    }
}
