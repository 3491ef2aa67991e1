/*
 * Asks at run time for coarse and fine location through the Dexter library and reports the result
 * to a PermissionCallback. Calls go through the static Companion instance. Its two nested
 * listeners turn Dexter's report and errors into a callback call or a message shown on the
 * activity.
 */
package app.helpers;

import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public final class PermissionHelper {

    /**
     * A single shared instance, so callers write
     * PermissionHelper.Companion.requestLocationPermission.
     */
    public static final Companion Companion = new Companion();

    public PermissionHelper() {

    }

    public final static class Companion {

        public Companion() {}

        public void requestLocationPermission(BaseActivity activity, final app.helpers.PermissionCallback permissionRequestCallback) {
            // onSameThread makes Dexter call the listeners on the thread that called check, not on
            // the main thread.
            Dexter.withActivity(activity).withPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").withListener(new PermissionListener(permissionRequestCallback)).withErrorListener(new PermissionErrorListener(activity)).onSameThread().check();
        }

        private final static class PermissionListener implements MultiplePermissionsListener {

            private final app.helpers.PermissionCallback permissionRequestCallback;

            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Reports granted only when both location permissions are granted. A partial grant
                // or a null report is reported as denied.
                if (report != null && report.areAllPermissionsGranted()) {
                    this.permissionRequestCallback.onPermissionGranted();
                } else {
                    this.permissionRequestCallback.onPermissionDenied();
                }
            }

            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request straight away, without first showing an explanation to the
                // user.
                if (token != null) {
                    token.continuePermissionRequest();
                }
            }

            PermissionListener(app.helpers.PermissionCallback permissionRequestCallback) {
                this.permissionRequestCallback = permissionRequestCallback;
            }
        }

        private final static class PermissionErrorListener implements PermissionRequestErrorListener {
            private final BaseActivity activity;

            /**
             * The error details are not used; the user sees one fixed message.
             */
            public final void onError(DexterError error) {
                this.activity.showMessage(this.activity.getString(R.string.PermissionRequestError));
            }

            PermissionErrorListener(BaseActivity activity) {
                this.activity = activity;
            }
        }
    }
}
