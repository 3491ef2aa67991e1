package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;

/**
 * Receives the app options, or onRequestFailed when they cannot be loaded.
 */
public interface AppOptionsCallback {
    void onAppOptionsLoaded(AppOptions appOptions);

    /**
     * No reason is passed, so callers can only tell that loading failed.
     */
    void onRequestFailed();
}
