package app.network.callbacks;

/**
 * It has no result method; it only signals start, finish or cancel.
 */
public interface ActionCallback {
    void onStart();

    void onFinish();

    void onCancel();
}
