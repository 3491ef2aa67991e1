package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ErrorListener;

import com.ixmera.android.digikalatheme.network.networkModels.LoginData;

/**
 * Immutable holder for login credentials; results go to an error listener, not a login callback.
 */
public final class LoginTask implements ApiRequest {
    public final Context context;
    public final LoginData loginData;
    public final ErrorListener callback;

    public LoginTask(Context context, LoginData loginData, ErrorListener callback) {
        this.context = context;
        this.loginData = loginData;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.login(context, loginData, callback);
    }
}
