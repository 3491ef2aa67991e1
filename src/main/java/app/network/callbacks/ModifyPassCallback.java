package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.ModifyPassResponse;

/**
 * Success and error both receive the same response type; onUnauthorized reports a rejected token.
 */
public interface ModifyPassCallback {
    void onSuccess(ModifyPassResponse responseModel);

    void onUnauthorized();

    void onError(ModifyPassResponse response);
}
