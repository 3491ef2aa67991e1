/*
 * Receives the slider banner list from the home slider request and gives it to
 * HomeViewModel.updateSliders, which stores it in sliders. Once a non-null list is stored,
 * loadSliders makes no further request.
 */
package app.home;

import com.ixmera.android.digikalatheme.models.BaseBanner;

import app.network.callbacks.HomeSliderListCallback;

import java.util.List;

public final class SliderBinder implements HomeSliderListCallback {

    public final HomeViewModel viewModel;

    public SliderBinder(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponse(List<BaseBanner> sliderItems) {
        viewModel.updateSliders(sliderItems);
    }
}
