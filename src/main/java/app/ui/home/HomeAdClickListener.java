package app.ui.home;

import com.ixmera.android.digikalatheme.models.Ad;
import com.ixmera.android.digikalatheme.views.ui.home.HomeFragment;

import app.misc.AdGridBuilder;

/**
 * Sends ad grid clicks to the home fragment's ad click routing.
 */
public final class HomeAdClickListener implements AdGridBuilder.OnAdClickListener {
    public final HomeFragment fragment;

    public HomeAdClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdClick(Ad item) {
        HomeFragment.routeAdClick(fragment, item);
    }
}
