package app.network.callbacks;

/**
 * Reports the outcome of a request that returns no data; onAuthError reports a rejected token.
 */
public interface BaseRequestListener {
    void onSuccess();

    void onAuthError();

    void onError();
}
