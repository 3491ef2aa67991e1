/*
 * Holds the data for the advanced login variant together with its AdvanceLoginCallback. Calling
 * run forwards both, with the context, to ApiRequests.advanceLogin, so the call happens on run and
 * not on construction.
 */
package app.network;

import android.content.Context;

import app.network.api.ApiRequest;
import app.network.callbacks.AdvanceLoginCallback;

import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginData;

public final class AdvanceLoginTask implements ApiRequest {
    public final Context context;
    public final AdvanceLoginData advanceLoginData;
    public final AdvanceLoginCallback callback;

    public AdvanceLoginTask(Context context, AdvanceLoginData advanceLoginData, AdvanceLoginCallback callback) {
        this.context = context;
        this.advanceLoginData = advanceLoginData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Any null field passes straight through to the API call.
        ApiRequests.advanceLogin(context, advanceLoginData, callback);
    }
}
