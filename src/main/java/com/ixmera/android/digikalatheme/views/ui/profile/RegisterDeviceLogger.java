/*
 * Logs the outcome of the authorized device registration under the tag "register device": an info
 * line for a non-null success reply, and an error line for a null reply or any error callback.
 */
package com.ixmera.android.digikalatheme.views.ui.profile;

import android.util.Log;

import com.ixmera.android.digikalatheme.network.networkModels.RegisterDeviceResponse;

public class RegisterDeviceLogger implements app.network.callbacks.RegisterDeviceCallback {
    public RegisterDeviceLogger(LoginFragment loginFragment) {
    }

    @Override
    public void onSuccess(RegisterDeviceResponse response) {
        if (response != null) {
            Log.i("register device", "Done");
        } else {
            Log.e("register device", "Failed");
        }
    }

    @Override
    public void onError(RegisterDeviceResponse response) {
        Log.e("register device", "Failed");
    }
}
