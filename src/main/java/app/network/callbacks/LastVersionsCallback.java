package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.UpdateData;

/**
 * Receives the newest versions, or onRequestFailed when they cannot be loaded.
 */
public interface LastVersionsCallback {
    void onUpdateChecked(UpdateData data);

    /**
     * Takes no argument, so a failed check carries no reason with it.
     */
    void onRequestFailed();
}
