package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.RetryListener;

import com.ixmera.android.digikalatheme.network.networkModels.LogoutData;

/**
 * Immutable holder for logout data; the outcome is reported through a retry listener.
 */
public final class LogoutTask implements ApiRequest {
    public final Context context;
    public final LogoutData logoutData;
    public final RetryListener callback;

    public LogoutTask(Context context, LogoutData logoutData, RetryListener callback) {
        this.context = context;
        this.logoutData = logoutData;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.logout(context, logoutData, callback);
    }
}
