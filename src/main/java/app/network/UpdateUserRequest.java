package app.network;

import android.content.Context;

import com.ixmera.android.digikalatheme.network.networkModels.UpdateUserDetailsData;

import app.network.api.ApiRequest;
import app.network.callbacks.ActionCallback;

/**
 * Holds the data for a user details update together with the callback that receives the outcome.
 */
public final class UpdateUserRequest implements ApiRequest {
    public final Context context;
    public final ActionCallback listener;
    public final UpdateUserDetailsData userDetails;

    public UpdateUserRequest(Context context2, UpdateUserDetailsData userDetails2, ActionCallback listener2) {
        this.context = context2;
        this.userDetails = userDetails2;
        this.listener = listener2;
    }

    @Override
    public void run() {
        ApiRequests.updateUserInfo(context, userDetails, listener);
    }
}
