/*
 * Both outcomes receive an AdvanceLoginResponse, so the error path also gets a response object.
 */
package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginResponse;

public interface AdvanceLoginCallback {
    void onSuccess(AdvanceLoginResponse responseModel);

    void onError(AdvanceLoginResponse response);
}
