package app.network.callbacks;

/**
 * Receives the login token, or onError when login fails.
 */
public interface ErrorListener {
    void onSuccess(String token);

    void onError();
}
