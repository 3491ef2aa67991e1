/*
 * The logout call is deferred until run. The LogoutData, context and LogoutCallback are fixed at
 * construction and then passed to ApiRequests.logout.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.LogoutCallback;

import com.ixmera.android.digikalatheme.network.networkModels.LogoutData;

/**
 * Immutable holder for logout data and the callback told of the logout.
 */
public final class LogoutTask implements ApiRequest {
    public final Context context;
    public final LogoutData logoutData;
    public final LogoutCallback callback;

    public LogoutTask(Context context, LogoutData logoutData, LogoutCallback callback) {
        this.context = context;
        this.logoutData = logoutData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The logout payload is sent exactly as constructed.
        ApiRequests.logout(context, logoutData, callback);
    }
}
