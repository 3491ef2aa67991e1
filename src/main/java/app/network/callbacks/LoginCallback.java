package app.network.callbacks;

/**
 * Receives the login token, or onError when login fails.
 */
public interface LoginCallback {
    void onSuccess(String token);

    /**
     * Takes no argument, so a failed login passes on no reason.
     */
    void onError();
}
