package app.home;

import app.network.callbacks.ChangeListener;

import java.util.List;

public final class SpecialItemsBinder implements ChangeListener {

    public final HomeViewModel viewModel;

    public SpecialItemsBinder(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponse(List specialListItems) {
        viewModel.updateSpecialItems(specialListItems);
    }
}
