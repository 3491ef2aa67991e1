package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.BaseRequestListener;

import com.ixmera.android.digikalatheme.network.networkModels.AddCommentData;

/**
 * Immutable holder for a comment body attached to a numeric id, with a listener told of the
 * outcome.
 */
public final class AddCommentTask implements ApiRequest {
    public final Context context;
    public final int id;
    public final AddCommentData addCommentData;
    public final BaseRequestListener callback;

    public AddCommentTask(Context context, int id, AddCommentData addCommentData, BaseRequestListener callback) {
        this.context = context;
        this.id = id;
        this.addCommentData = addCommentData;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.addComment(context, id, addCommentData, callback);
    }
}
