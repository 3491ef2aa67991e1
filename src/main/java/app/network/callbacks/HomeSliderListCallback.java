package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.BaseBanner;

import java.util.List;

/**
 * Receives the home slider list.
 */
public interface HomeSliderListCallback {
    /**
     * This is the only method, so this callback has no way to report a failure.
     */
    void onResponse(List<BaseBanner> sliderItems);
}
