package app.network.callbacks;

/**
 * It has no result method: onCancel reports success and onUnauthorized a rejected token.
 */
public interface ActionCallback {
    void onError();

    void onUnauthorized();

    void onCancel();
}
