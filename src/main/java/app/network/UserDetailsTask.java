/*
 * Holds a context and UserDetailsCallback. Calling run fetches the user's details through
 * ApiRequests.getUserDetails, and the callback receives the result.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.UserDetailsCallback;

public final class UserDetailsTask implements ApiRequest {
    public final Context context;
    public final UserDetailsCallback callback;

    public UserDetailsTask(Context context, UserDetailsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.getUserDetails(context, callback);
    }
}
