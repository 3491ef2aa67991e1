/*
 * Holds the comment query parameters and a CommentsCallback. Calling run forwards them, with the
 * context, to ApiRequests.getComments, so one task instance fetches one page or query of comments.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.CommentsCallback;

import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsParams;

public final class GetCommentsTask implements ApiRequest {
    public final Context context;
    public final GetCommentsParams getCommentsParams;
    public final CommentsCallback callback;

    public GetCommentsTask(Context context, GetCommentsParams getCommentsParams, CommentsCallback callback) {
        this.context = context;
        this.getCommentsParams = getCommentsParams;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The parameters object is passed by reference.
        ApiRequests.getComments(context, getCommentsParams, callback);
    }
}
