package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.ExternalPages;

import java.util.List;

/**
 * Receives the pages, or onError when they cannot be loaded.
 */
public interface PagesCallback {
    void onResponse(List<ExternalPages> externalPages);

    /**
     * Takes no argument, so the cause of a failure is not passed on.
     */
    void onError();
}
