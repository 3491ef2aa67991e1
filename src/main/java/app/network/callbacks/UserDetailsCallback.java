package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.UserDetails;

/**
 * onStart and onFinish bracket the request, with onResponse receiving the details.
 */
public interface UserDetailsCallback {

    void onStart();

    void onFinish();

    void onResponse(UserDetails userDetails);
}
