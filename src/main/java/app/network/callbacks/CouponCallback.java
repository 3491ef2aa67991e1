package app.network.callbacks;

/**
 * Exactly one of the three methods is meant to end one input request.
 */
public interface CouponCallback {
    void onSuccess(String inputValue);

    void onUnauthorized();

    void onError(String error);
}
