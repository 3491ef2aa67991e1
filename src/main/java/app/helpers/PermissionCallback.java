/*
 * Receives the outcome of a permission request: either granted or denied.
 */
package app.helpers;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
