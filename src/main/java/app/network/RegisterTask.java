/*
 * Bundles RegisterData with a RegisterAndLoginCallback. Calling run sends them to
 * ApiRequests.register; VerifyPhoneTask reports through the same callback type.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.RegisterAndLoginCallback;

import com.ixmera.android.digikalatheme.network.networkModels.RegisterData;

public final class RegisterTask implements ApiRequest {
    public final Context context;
    public final RegisterData registerData;
    public final RegisterAndLoginCallback callback;

    public RegisterTask(Context context, RegisterData registerData, RegisterAndLoginCallback callback) {
        this.context = context;
        this.registerData = registerData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The registration payload is forwarded without validation.
        ApiRequests.register(context, registerData, callback);
    }
}
