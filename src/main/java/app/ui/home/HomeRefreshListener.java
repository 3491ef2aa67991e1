package app.ui.home;

import com.ixmera.android.digikalatheme.views.ui.home.HomeFragment;

import app.adapters.AmazingOfferAdapter;

/**
 * Treats the offers refresh as opening the amazing offers screen.
 */
public final class HomeRefreshListener implements AmazingOfferAdapter.RefreshListener {
    public final HomeFragment fragment;

    public HomeRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.openAmazingOffers();
    }
}
