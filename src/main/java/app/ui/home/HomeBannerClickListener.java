/*
 * Forwards each banner tap from the special items adapter to HomeFragment.routeBannerClick,
 * passing the tapped banner together with the fragment held since construction.
 */
package app.ui.home;

import com.ixmera.android.digikalatheme.models.BaseBanner;
import com.ixmera.android.digikalatheme.views.ui.home.HomeFragment;

import app.adapters.SpecialItemsAdapter;

public final class HomeBannerClickListener implements SpecialItemsAdapter.OnSpecialItemClickListener {
    public final HomeFragment fragment;

    public HomeBannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBannerClick(BaseBanner baseBanner) {
        HomeFragment.routeBannerClick(fragment, baseBanner);
    }
}
