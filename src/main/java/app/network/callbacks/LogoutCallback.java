package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.LogoutResponse;

/**
 * Reports the logout; onSignInAgain reports a rejected token.
 */
public interface LogoutCallback {
    void onSuccess(LogoutResponse data);

    void onError();

    /**
     * Kept apart from onError so that a rejected token can be handled differently.
     */
    void onSignInAgain();
}
