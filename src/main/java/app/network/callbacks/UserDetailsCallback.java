package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.UserDetails;

/**
 * onStart reports an error and onFinish a rejected token, with onResponse receiving the details.
 */
public interface UserDetailsCallback {

    void onStart();

    void onFinish();

    void onResponse(UserDetails userDetails);
}
