package app.network.callbacks;

import com.ixmera.android.digikalatheme.network.networkModels.GetOtherVendorsData;

/**
 * Receives the other vendors, or onFailure when they cannot be loaded.
 */
public interface OtherVendorsCallback {
    /**
     * Declared before onResponse. It takes no argument, so no failure reason is passed.
     */
    void onFailure();

    void onResponse(GetOtherVendorsData response);
}
