/*
 * Keeps the context, new user details and listener of a profile update so the request can be run
 * again through ApiRequest; run passes them unchanged to ApiRequests.updateUserInfo.
 */
package app.network;

import android.content.Context;

import com.ixmera.android.digikalatheme.network.networkModels.UpdateUserDetailsData;

import app.network.api.ApiRequest;
import app.network.callbacks.ActionCallback;

public final class UpdateUserRequest implements ApiRequest {
    public final Context context;
    public final ActionCallback listener;
    public final UpdateUserDetailsData userDetails;

    public UpdateUserRequest(Context context, UpdateUserDetailsData userDetails, ActionCallback listener) {
        this.context = context;
        this.userDetails = userDetails;
        this.listener = listener;
    }

    @Override
    public void run() {
        ApiRequests.updateUserInfo(context, userDetails, listener);
    }
}
