/*
 * The login call is deferred until run. The credentials, context and LoginCallback are fixed at
 * construction and then handed to ApiRequests.login together.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.LoginCallback;

import com.ixmera.android.digikalatheme.network.networkModels.LoginData;

/**
 * Immutable holder for login credentials; the callback receives the token.
 */
public final class LoginTask implements ApiRequest {
    public final Context context;
    public final LoginData loginData;
    public final LoginCallback callback;

    public LoginTask(Context context, LoginData loginData, LoginCallback callback) {
        this.context = context;
        this.loginData = loginData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The credentials object is passed by reference.
        ApiRequests.login(context, loginData, callback);
    }
}
