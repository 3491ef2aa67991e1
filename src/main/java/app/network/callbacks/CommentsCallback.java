package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;

/**
 * It has no finish or error method, only start and the response.
 */
public interface CommentsCallback {
    void onStart();

    void onResponse(GetCommentsResponse commentsResponse);
}
