/*
 * onResponse gets the SelectedCategory list; onError takes no arguments and carries no failure
 * details.
 */
package app.network.callbacks;

import com.ixmera.android.digikalatheme.models.SelectedCategory;

import java.util.List;

/**
 * Receives the selected categories.
 */
public interface HomeCategoriesCallback {
    void onResponse(List<SelectedCategory> response);

    void onError();
}
