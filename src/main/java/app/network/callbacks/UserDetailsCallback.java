package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.UserDetails;

/**
 * onFinish reports a rejected token, with onResponse receiving the details.
 */
public interface UserDetailsCallback {

    void onError();

    void onFinish();

    void onResponse(UserDetails userDetails);
}
