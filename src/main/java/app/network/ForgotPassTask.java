/*
 * Bundles ForgotPassData with a ModifyPassCallback. Calling run sends them to
 * ApiRequests.lostPassword, using the same callback type as ChangePassTask.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.ModifyPassCallback;

import com.ixmera.android.digikalatheme.network.networkModels.ForgotPassData;

public final class ForgotPassTask implements ApiRequest {
    public final Context context;
    public final ForgotPassData forgotPassData;
    public final ModifyPassCallback callback;

    public ForgotPassTask(Context context, ForgotPassData forgotPassData, ModifyPassCallback callback) {
        this.context = context;
        this.forgotPassData = forgotPassData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The recovery payload is not inspected before sending.
        ApiRequests.lostPassword(context, forgotPassData, callback);
    }
}
