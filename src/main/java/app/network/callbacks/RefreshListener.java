package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Filter;

import java.util.List;

/**
 * Receives the filters; onStart reports an error.
 */
public interface RefreshListener {
    void onStart();

    void onResponse(List<Filter> filters);
}
