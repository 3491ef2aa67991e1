package app.ui.home;

import com.ixmera.android.digikalatheme.views.ui.home.HomeFragment;

import app.adapters.AmazingOffersAdapter;

/**
 * Treats the offers refresh as opening the amazing offers screen.
 */
public final class HomeRefreshListener implements AmazingOffersAdapter.RefreshListener {
    public final HomeFragment fragment;

    public HomeRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.openAmazingOffers();
    }
}
