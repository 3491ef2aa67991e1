package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;

/**
 * Receives the comments response, or onError when it cannot be loaded.
 */
public interface CommentsCallback {
    void onError();

    void onResponse(GetCommentsResponse commentsResponse);
}
