/*
 * Shows short toasts, either with any given text or with one of two fixed string resources.
 */
package app.helpers;

import android.content.Context;
import android.widget.Toast;

import irecommerce.ixmera.sandbox.android.R;

public class ToastUtils {

    public static void showToast(Context context, String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context) {
        showToast(context, context.getResources().getString(R.string.error_occurred));
    }

    public static void showSignInAgainToast(Context context) {
        showToast(context, context.getResources().getString(R.string.you_must_sign_in_again));
    }
}
