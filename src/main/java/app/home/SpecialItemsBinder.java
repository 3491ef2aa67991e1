package app.home;

import app.network.callbacks.HomeSpecialListCallback;

import java.util.List;

public final class SpecialItemsBinder implements HomeSpecialListCallback {

    public final HomeViewModel viewModel;

    public SpecialItemsBinder(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponse(List specialListItems) {
        viewModel.updateSpecialItems(specialListItems);
    }
}
