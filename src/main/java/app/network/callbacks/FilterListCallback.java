/*
 * onResponse gets the filter list; onError carries no failure details.
 */
package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.Filter;

import java.util.List;

/**
 * Receives the filters.
 */
public interface FilterListCallback {
    void onError();

    void onResponse(List<Filter> filters);
}
