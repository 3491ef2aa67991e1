/*
 * Bundles VerifyPhoneData with a RegisterAndLoginCallback. Calling run sends them to
 * ApiRequests.verifyMobile, which reports through the same callback type as RegisterTask.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.RegisterAndLoginCallback;

import com.ixmera.android.digikalatheme.network.networkModels.VerifyPhoneData;

public final class VerifyPhoneTask implements ApiRequest {
    public final Context context;
    public final VerifyPhoneData verifyPhoneData;
    public final RegisterAndLoginCallback callback;

    public VerifyPhoneTask(Context context, VerifyPhoneData verifyPhoneData, RegisterAndLoginCallback callback) {
        this.context = context;
        this.verifyPhoneData = verifyPhoneData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The verification payload is forwarded unchanged.
        ApiRequests.verifyMobile(context, verifyPhoneData, callback);
    }
}
