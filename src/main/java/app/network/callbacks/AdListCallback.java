/*
 * onResponse gets the ad list; onError takes no arguments, so it carries no failure details.
 */
package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Ad;

import java.util.List;

/**
 * Receives the ads.
 */
public interface AdListCallback {
    void onResponse(List<Ad> ads);

    void onError();
}
