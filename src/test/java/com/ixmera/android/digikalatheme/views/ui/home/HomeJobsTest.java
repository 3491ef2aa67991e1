/*
 * Exercises the home page against the test server. openHome relaunches the app and waits for the
 * first sections to fill. Tests then wait for other sections, click rows, slides and ads, and read
 * the intent each click starts to see its target. Some tests edit the static server's data,
 * options or failing map in place and restore them in finally blocks. Tests that hold the server's
 * monitor keep its answers back while the screen changes. This checks responses that arrive for a
 * view that is gone or not yet laid out.
 */
package com.ixmera.android.digikalatheme.views.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.views.activities.MainActivity;
import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;
import com.ixmera.android.digikalatheme.views.activities.SplashActivity;
import com.ixmera.android.digikalatheme.views.ui.ScreenSupport;
import com.ixmera.android.digikalatheme.views.ui.SearchFragment;
import com.ixmera.android.digikalatheme.views.ui.category.SubCategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import irecommerce.ixmera.sandbox.android.R;

public class HomeJobsTest extends ScreenSupport {

    /**
     * Waits only for the loading dots to go and for brands, most-visited products and slides to
     * arrive. Other sections may still be loading, so each test waits for the ones it reads.
     */
    private HomeFragment openHome() {
        server.requests.clear();
        main = launchApp(null);
        HomeFragment home = (HomeFragment) current();
        waitFor(() -> home.dottedLoadingLayout.getVisibility() == View.GONE && home.brands.size() > 0 && home.mostVisitedProducts.size() > 0
                && home.sliderItems.size() > 0);
        return home;
    }

    /**
     * Product screens are started with either a productId string or a serialized Product. Both are
     * reduced to the id string, so one check serves every list.
     */
    private void assertProductOpened(String id) {
        Intent next = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.hasExtra("productId") ? next.getStringExtra("productId") : String.valueOf(((Product) next.getSerializableExtra("product")).product_id));
    }

    @Test
    public void homePageShowsEverySection() {
        HomeFragment home = openHome();
        // Three special items, three selected-sale products and more than one offer child are what
        // the test data gives.
        waitFor(() -> home.thirdGridProducts.size() > 0 && count(home.specialListRecyclerView) == 3 && count(home.amazingOfferRecyclerView) > 1
                && home.selectedSaleProducts.size() == 3 && home.bestSellProducts.size() > 0);
        assertEquals(3, home.sliderItems.size());
        assertEquals("گوشی موبایل", home.firstGridTitle.getText().toString());
        assertEquals("لوازم آشپزخانه", home.thirdGridTitle.getText().toString());
        // the ads of the home page (position 0), not those of the category pages
        List<View> ads = new ArrayList<>();
        // Ads are found by walking each ad layout for parent_lyt views, three in all for the home
        // position.
        for (View layout : home.adLayouts) collect(layout, ads);
        assertEquals(3, ads.size());
        assertEquals(5, home.brands.size());
        // One of the grids is loaded by newest for category 9.
        assertTrue(requested("GET /wp-json/v1/appino/products?orderby=date&category=[9]"));
    }

    @Test
    public void sliderSpecialItemAndAdOpenTheirTargets() {
        HomeFragment home = openHome();
        // the third slide links outside
        ViewPager pager = (ViewPager) home.imageSlider.getChildAt(0);
        pager.setCurrentItem(2, false);
        waitFor(() -> true);
        // The visible page is the child whose left edge equals the pager's scroll offset. For
        // example, with pages of width W, page 2 sits at left 2W when scrollX is 2W.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/guide", browser.getDataString());
        // the second special item is a product
        waitFor(() -> count(home.specialListRecyclerView) == 3);
        // Special item 1 is a product, id 105.
        click(home.specialListRecyclerView, 1);
        assertProductOpened("105");
        // the ads: the first links to a category, the third to a product
        List<View> ads = new ArrayList<>();
        for (View layout : home.adLayouts) collect(layout, ads);
        // The third ad, at index 2, links to product 109.
        ads.get(2).performClick();
        assertProductOpened("109");
        // the first special item opens the category page for its id in the Category tab
        click(home.specialListRecyclerView, 0);
        Intent deepLink = nextStarted();
        // The deep-link intent is fed to a fresh MainActivity, standing in for the platform. It
        // must land on the Category tab's landing page for term 6, loaded by id.
        main = Robolectric.buildActivity(MainActivity.class, deepLink).setup();
        SubCategoryFragment page = screen(SubCategoryFragment.class);
        waitFor(() -> page.category != null);
        assertEquals(6, page.category.term_id);
        assertTrue(requested("GET /wp-json/v1/appino/products/categories/6"));
    }

    /**
     * Depth-first walk that collects views with id parent_lyt. It does not descend into a match,
     * so a parent_lyt nested inside another is not collected.
     */
    private static void collect(View v, List<View> into) {
        if (v.getId() == R.id.parent_lyt) into.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    @Test
    public void productInEveryHomeListOpensItsScreen() {
        HomeFragment home = openHome();
        waitFor(() -> home.thirdGridProducts.size() > 0 && home.selectedSaleProducts.size() > 0 && home.bestSellProducts.size() > 0
                && count(home.amazingOfferRecyclerView) > 1);
        // Lists and their product lists are paired by index. Clicking row 0 of each must open the
        // product at index 0 of its list.
        RecyclerView[] lists = {home.bestSellRecyclerView, home.mostVisitedRecyclerView, home.firstGridRecyclerView, home.secondGridRecyclerView,
                home.thirdGridRecyclerView, home.selectedSaleRecyclerView};
        List<?>[] products = {home.bestSellProducts, home.mostVisitedProducts, home.firstGridProducts, home.secondGridProducts,
                home.thirdGridProducts, home.selectedSaleProducts};
        for (int i = 0; i < lists.length; i++) {
            click(lists[i], 0);
            assertProductOpened(String.valueOf(((Product) products[i].get(0)).product_id));
        }
        // The offer strip's row 0 is checked only for the target screen, not for an id.
        click(home.amazingOfferRecyclerView, 0);
        assertEquals(ProductDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchBoxOpensSearchWithTheText() {
        HomeFragment home = openHome();
        home.searchEditText.setText("هدفون");
        home.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchFragment search = screen(SearchFragment.class);
        waitFor(() -> search.products.size() == 2);
        assertEquals("هدفون", search.searchEditText.getText().toString());
        // The home search box is emptied once the search is sent, while the search screen keeps
        // the text.
        assertEquals("", home.searchEditText.getText().toString());
        // the home view is gone, and its observers with it
        assertFalse(home.viewModel.sliders.hasObservers() || home.viewModel.specialItems.hasObservers());
    }

    @Test
    public void gridLoadMoreOpensSearchForItsCategory() {
        HomeFragment home = openHome();
        // The second grid's header must be visible before its load-more button is clicked. That
        // button opens search by newest for category 2, which answers three products.
        waitFor(() -> home.secondGridCategoryLayout.getVisibility() == View.VISIBLE);
        home.secondGridLoadMoreButton.performClick();
        SearchFragment search = screen(SearchFragment.class);
        waitFor(() -> search.products.size() == 3);
        assertTrue(requested("products?orderby=date&category=[2]"));
    }

    @Test
    public void brandOpensSearchFilteredByIt() {
        HomeFragment home = openHome();
        click(home.brandsRecyclerView, 0);
        SearchFragment search = screen(SearchFragment.class);
        waitFor(() -> search.products.size() == 4);
        // The brand filter is sent as a JSON filters parameter naming term 31 of product_brand.
        assertTrue(requested("products?", "filters=[{\"term_id\":[31],\"slug\":\"product_brand\"}]"));
    }

    @Test
    public void amazingOffersSeeAllPagesOpensAProductAndGoesBack() {
        HomeFragment home = openHome();
        waitFor(() -> count(home.amazingOfferRecyclerView) > 1);
        // The strip's last child is the see-all item, which opens AmazingOffersFragment.
        click(home.amazingOfferRecyclerView, count(home.amazingOfferRecyclerView) - 1);
        AmazingOffersFragment offers = screen(AmazingOffersFragment.class);
        RecyclerView list = offers.getView().findViewById(R.id.amazing_offers_rv);
        // the first page is short, so the list asks for the next one at once, which is empty
        waitFor(() -> count(list) > 0 && requested("products/on-sale/countdown?page=2"));
        click(list, 0);
        assertEquals(ProductDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The screen's back button must return to the home fragment.
        offers.getView().findViewById(R.id.back_btn).performClick();
        waitFor(() -> current() instanceof HomeFragment);
    }

    @Test
    public void amazingOffersAskAgainForAPageThatFailed() {
        HomeFragment home = openHome();
        waitFor(() -> count(home.amazingOfferRecyclerView) > 1);
        // Cleared after openHome, so pages only sees countdown requests made by this screen.
        server.requests.clear();
        AmazingOffersFragment offers;
        // Holding the server's monitor keeps the first page's answer back until the offers screen
        // has been found.
        synchronized (server) {
            click(home.amazingOfferRecyclerView, count(home.amazingOfferRecyclerView) - 1);
            offers = screen(AmazingOffersFragment.class);
        }
        RecyclerView list = offers.getView().findViewById(R.id.amazing_offers_rv);
        // the first page comes in; the clock stands, so no layout asks for the next page yet
        long end = System.currentTimeMillis() + 10_000;
        while (count(list) == 0 && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        // Page 2 answers 500, and a toast must appear.
        server.failing.put("GET products/on-sale/countdown", 500);
        try {
            waitFor(() -> requested("countdown?page=2") && ShadowToast.getTextOfLatestToast() != null);
        } finally {
            server.failing.clear();
        }
        // the list made short enough to scroll, the user scrolls to its end again
        list.getLayoutParams().height = 100;
        list.requestLayout();
        waitFor(() -> list.getHeight() == 100);
        list.scrollBy(0, 10_000);
        waitFor(() -> pages().size() == 3);
        // The list must retry the failed page 2, not skip to page 3 or ask for nothing.
        assertEquals("[page=1, page=2, page=2]", pages().toString());
    }

    private static List<String> pages() {
        List<String> pages = new ArrayList<>();
        // Keeps what follows "countdown?", so a request ending in countdown?page=2 gives page=2.
        for (String r : server.requests) if (r.contains("countdown?")) pages.add(r.replaceAll(".*countdown\\?", ""));
        return pages;
    }

    @Test
    public void amazingOffersLeftBeforeAFailedAnswer() {
        HomeFragment home = openHome();
        waitFor(() -> count(home.amazingOfferRecyclerView) > 1);
        server.requests.clear();
        server.failing.put("GET products/on-sale/countdown", 500);
        try {
            // The click, the back press and the wait for the fragment to lose its context all
            // happen while answers are held back. The failed page 1 therefore reaches a detached
            // fragment.
            synchronized (server) {
                click(home.amazingOfferRecyclerView, count(home.amazingOfferRecyclerView) - 1);
                AmazingOffersFragment offers = screen(AmazingOffersFragment.class);
                offers.getView().findViewById(R.id.back_btn).performClick();
                waitFor(() -> offers.getContext() == null);
            }
            waitFor(() -> requested("countdown?page=1"));
            // A further second of wall time gives the failure callback time to run. The test
            // passes if nothing throws.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void offersWithoutImagesAreListed() {
        HomeFragment home = openHome();
        waitFor(() -> count(home.amazingOfferRecyclerView) > 1);
        List<JsonElement> images = new ArrayList<>();
        // Each product's images value is swapped for the number 0, so offer rows get an images
        // field that is not an array. The removed values are kept by index for restoring.
        for (JsonElement p : server.data().getAsJsonArray("products")) {
            images.add(p.getAsJsonObject().remove("images"));
            p.getAsJsonObject().addProperty("images", 0);
        }
        try {
            click(home.amazingOfferRecyclerView, count(home.amazingOfferRecyclerView) - 1);
            RecyclerView list = screen(AmazingOffersFragment.class).getView().findViewById(R.id.amazing_offers_rv);
            waitFor(() -> count(list) > 1);
            // Building row 1 must not throw when its product has no usable images.
            row(list, 1);
        } finally {
            JsonArray products = server.data().getAsJsonArray("products");
            for (int i = 0; i < products.size(); i++) {
                // The number added above is removed first. A product that had no images field gets
                // none back.
                products.get(i).getAsJsonObject().remove("images");
                if (images.get(i) != null) products.get(i).getAsJsonObject().add("images", images.get(i));
            }
        }
    }

    @Test
    public void offersEmptiedByARefreshLeaveOnlySeeAll() {
        HomeFragment home = openHome();
        waitFor(() -> count(home.amazingOfferRecyclerView) > 1);
        // An empty product list leaves only the see-all child in the strip.
        home.amazingOffersAdapter.setProducts(new ArrayList<>());
        // scrolled before the strip is laid out again
        home.amazingOfferRecyclerView.scrollBy(-2000, 0);
        home.amazingOfferRecyclerView.scrollBy(2000, 0);
        waitFor(() -> home.amazingOfferRecyclerView.getChildCount() == 1);
    }

    @Test
    public void sectionsSwitchedOffByTheOptionsAreHidden() {
        // Each home section option is switched off before launch.
        String[] options = {"sliders", "special_list", "special_offer", "best_sells", "selected_category", "selected_sale", "brands", "ads"};
        for (String o : options) server.options().addProperty(o, false);
        try {
            main = launchApp(null);
            HomeFragment home = (HomeFragment) current();
            waitFor(() -> home.mostVisitedProducts.size() > 0);
            // Views follow the order of options, except that ads is checked through the first ad
            // layout below. The last entry is the loading dots, which must also be gone. The
            // assertion message gives the index that failed.
            View[] hidden = {home.sliderLayout, home.specialListRecyclerView, home.amazingOfferLayout, home.bestSellLayout, home.firstGridCategoryLayout,
                    home.selectedOffersLayout, home.brandsLayout, home.dottedLoadingLayout};
            for (int i = 0; i < hidden.length; i++) assertEquals("section " + i, View.GONE, hidden[i].getVisibility());
            assertEquals(0, home.adLayouts.get(0).getChildCount());
        } finally {
            // Every option is set back to true, not to its earlier value.
            for (String o : options) server.options().addProperty(o, true);
        }
    }

    @Test
    public void emptyAnswersHideTheirSections() {
        JsonArray sliders = server.data().getAsJsonArray("sliders"), offers = server.data().getAsJsonArray("offers");
        // Empty sliders and offers arrays must hide those two sections.
        server.data().add("sliders", new JsonArray());
        server.data().add("offers", new JsonArray());
        try {
            main = launchApp(null);
            HomeFragment home = (HomeFragment) current();
            // The non-null sliders value proves the empty answer arrived, rather than the layout
            // merely starting out hidden.
            waitFor(() -> home.selectedOffersLayout.getVisibility() == View.GONE && home.sliderLayout.getVisibility() == View.GONE
                    && home.viewModel.sliders.getValue() != null);
        } finally {
            server.data().add("sliders", sliders);
            server.data().add("offers", offers);
        }
    }

    @Test
    public void serverErrorShowsTheErrorToast() {
        server.requests.clear();
        JsonArray offers = server.data().getAsJsonArray("offers"), broken = new JsonArray();
        // an offer that is no product id makes the server answer 400
        broken.add("x");
        // Swapping in the broken array makes the offers request fail on the server.
        server.data().add("offers", broken);
        try {
            main = launchApp(null);
            waitFor(() -> requested("GET /wp-json/v1/appino/home/offers") && ShadowToast.getTextOfLatestToast() != null);
            // The app shows its generic error_occurred string for that answer.
            assertEquals(main.get().getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        } finally {
            server.data().add("offers", offers);
        }
    }

    @Test
    public void failedCategoriesStillHideTheLoadingDots() {
        try {
            // an error status, then a lost network (0)
            for (int status : new int[] {500, 0}) {
                server.requests.clear();
                server.failing.put("GET home/category", status);
                main = launchApp(null);
                HomeFragment home = (HomeFragment) current();
                // Waiting for the category request first keeps the check from passing before the
                // failing call was made.
                waitFor(() -> requested("GET /wp-json/v1/appino/home/category") && home.dottedLoadingLayout.getVisibility() == View.GONE);
            }
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void leavingHomeBeforeItsAnswersIsNoCrash() {
        ActivityController<SplashActivity> splash = launchSplash(null);
        Intent[] next = new Intent[1];
        // The intent the splash screen starts is captured through a one-element array, since a
        // lambda cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        // the answers wait until the activity is gone
        synchronized (server) {
            // MainActivity is created and destroyed while answers are held back, so every home
            // answer arrives after destroy.
            main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
            main.pause().stop().destroy();
        }
        App app = (App) RuntimeEnvironment.getApplication();
        // The answers must still fill the App object's ads, selected categories and selected
        // offers, which outlive the activity.
        waitFor(() -> app.getAds().size() > 0 && app.getSelectedCategories().size() > 0 && app.getSelectedOffers().size() > 0);
    }
}
