/*
 * Both outcomes receive a RegisterDeviceResponse, so the error path also gets the response object.
 */
package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.RegisterDeviceResponse;

public interface RegisterDeviceCallback {
    void onSuccess(RegisterDeviceResponse response);

    void onError(RegisterDeviceResponse response);
}
