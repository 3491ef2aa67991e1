package app.network.callbacks;

/**
 * It has no result method: onCancel reports success and onFinish a rejected token.
 */
public interface ActionCallback {
    void onError();

    void onFinish();

    void onCancel();
}
