/*
 * Receives the special items list from the home special-list request and gives it to
 * HomeViewModel.updateSpecialItems, which stores it in specialItems. Once a non-null list is
 * stored, loadSpecialItems stops requesting.
 */
package app.home;

import com.ixmera.android.digikalatheme.models.BaseBanner;

import app.network.callbacks.HomeSpecialListCallback;

import java.util.List;

public final class SpecialItemsBinder implements HomeSpecialListCallback {

    public final HomeViewModel viewModel;

    public SpecialItemsBinder(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponse(List<BaseBanner> specialListItems) {
        viewModel.updateSpecialItems(specialListItems);
    }
}
