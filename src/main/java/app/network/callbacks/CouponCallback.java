package app.network.callbacks;

/**
 * Exactly one of the three methods is meant to end one coupon request.
 */
public interface CouponCallback {
    void onSuccess(String message);

    /**
     * Takes no text, unlike the other two outcomes of a coupon request.
     */
    void onUnauthorized();

    void onError(String error);
}
