package app.callbacks;

/**
 * Declares no methods, so implementing it only tags a type.
 */
public interface MarkerCallback {
}
