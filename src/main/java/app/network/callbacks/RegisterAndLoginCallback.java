package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.RegisterAndLoginResponse;

/**
 * It has only a success method, so no failure is reported here.
 */
public interface RegisterAndLoginCallback {
    void onSuccess(RegisterAndLoginResponse response);
}
