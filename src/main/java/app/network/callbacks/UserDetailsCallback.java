package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.UserDetails;

/**
 * onUnauthorized reports a rejected token, with onResponse receiving the details.
 */
public interface UserDetailsCallback {

    void onError();

    void onUnauthorized();

    void onResponse(UserDetails userDetails);
}
