package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.RegisterAndLoginResponse;

/**
 * Its one method receives the response, or null when the request failed.
 */
public interface RegisterAndLoginCallback {
    void onResult(RegisterAndLoginResponse response);
}
