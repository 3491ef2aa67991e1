/*
 * Bundles ChangePassData with a ModifyPassCallback. Calling run sends them to
 * ApiRequests.resetPassword, which is the same callback type that ForgotPassTask passes to
 * lostPassword.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyPassCallback;

import com.ixmera.android.digikalatheme.network.networkModels.ChangePassData;

public final class ChangePassTask implements ApiRequest {
    public final Context context;
    public final ChangePassData changePassData;
    public final ModifyPassCallback callback;

    public ChangePassTask(Context context, ChangePassData changePassData, ModifyPassCallback callback) {
        this.context = context;
        this.changePassData = changePassData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The change-password payload goes through resetPassword, not through a method named after
        // changing.
        ApiRequests.resetPassword(context, changePassData, callback);
    }
}
