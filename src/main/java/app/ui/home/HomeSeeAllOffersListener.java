package app.ui.home;

import com.ixmera.android.digikalatheme.views.ui.home.HomeFragment;

import app.adapters.AmazingOfferAdapter;

/**
 * Opens the amazing offers screen when the see-all tile at the end of the offers row is tapped.
 */
public final class HomeSeeAllOffersListener implements AmazingOfferAdapter.SeeAllClickListener {
    public final HomeFragment fragment;

    public HomeSeeAllOffersListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only forwards the tap. The fragment itself decides how the amazing offers screen opens.
     */
    @Override
    public final void onSeeAllClicked() {
        fragment.openAmazingOffers();
    }
}
