package app.network.callbacks;

/**
 * It has no result method: onCancel reports success, onStart an error and onFinish a rejected token.
 */
public interface ActionCallback {
    void onStart();

    void onFinish();

    void onCancel();
}
