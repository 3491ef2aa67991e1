/*
 * Single-method callback fired with no arguments when some work finishes.
 */
package app.callbacks;

public interface CompletionCallback {
    void onComplete();
}
