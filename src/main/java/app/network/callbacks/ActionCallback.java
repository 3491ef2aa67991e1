package app.network.callbacks;

/**
 * It has no result method: onSuccess carries no data and onUnauthorized reports a rejected token.
 */
public interface ActionCallback {
    void onError();

    void onUnauthorized();

    void onSuccess();
}
