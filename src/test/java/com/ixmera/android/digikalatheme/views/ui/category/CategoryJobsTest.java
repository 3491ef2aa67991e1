/*
 * Drives the Category tab against the test server. Each test relaunches the app and switches the
 * bottom navigation to the tab. It then clicks rows, chips and buttons, and checks which screen
 * comes up and which requests were recorded. openTab, subsOfRow and searchShown are the shared
 * steps. Tests that make requests fail put status codes into the server's failing map and empty it
 * in a finally block, so later tests do not meet those failures.
 */
package com.ixmera.android.digikalatheme.views.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;
import com.ixmera.android.digikalatheme.views.ui.ScreenSupport;
import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import org.junit.Test;

import app.misc.AppUtils;
import irecommerce.ixmera.sandbox.android.R;

public class CategoryJobsTest extends ScreenSupport {

    /**
     * Clears the recorded requests first, so requested checks in the calling test only see what
     * this launch sent. Returns only once both the whole view and the brand list are visible.
     */
    private CategoryFragment openTab() {
        server.requests.clear();
        main = launchApp(null);
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_cat);
        CategoryFragment tab = screen(CategoryFragment.class);
        waitFor(() -> tab.wholeView.getVisibility() == View.VISIBLE && tab.brandsRecyclerView.getVisibility() == View.VISIBLE);
        return tab;
    }

    /** The horizontal list of sub-categories in the tree's row for the top category at the position. */
    private static RecyclerView subsOfRow(CategoryFragment tab, int position) {
        return row(tab.categoriesRecyclerView, position).findViewById(R.id.cat_items_rv);
    }

    /**
     * Waits for two things: a recorded request matching the query parts, and the search screen's
     * visible content layout. Product counts read from the returned fragment are therefore filled
     * in.
     */
    private SearchFragment searchShown(String... query) {
        SearchFragment search = screen(SearchFragment.class);
        waitFor(() -> requested(query) && search.contentLayout.getVisibility() == View.VISIBLE);
        return search;
    }

    @Test
    public void tabListsTheTreeChipsAndBrandsOfTheFirstCategory() {
        CategoryFragment tab = openTab();
        // The test data has three top categories, three popular-brand category chips and three
        // sub-categories under the first category. The brands strip is loaded for category 1 and
        // holds five brands.
        assertEquals(3, count(tab.categoriesRecyclerView));
        assertEquals(3, count(tab.popularBrandsCatsRecyclerView));
        assertEquals(3, count(subsOfRow(tab, 0)));
        assertTrue(requested("GET /wp-json/v1/appino/brands/popular/1"));
        assertEquals(5, tab.brands.size());
    }

    @Test
    public void aCardRecycledForACategoryWithoutImageShowsNoOldPicture() {
        CategoryFragment tab = openTab();
        RecyclerView subs = subsOfRow(tab, 0);
        ImageView image = row(subs, 0).findViewById(R.id.product_img);
        waitFor(() -> image.getDrawable() != null);
        // Blanking the image of sub-category 1 and binding it into the holder of position 0 acts
        // like recycling. The picture already shown must be cleared, not left from the earlier
        // bind.
        tab.categories.get(0).sub.get(1).image = "";
        subs.getAdapter().onBindViewHolder(subs.findViewHolderForAdapterPosition(0), 1);
        waitFor(() -> image.getDrawable() == null);
    }

    @Test
    public void categoryOpensLandingPageDetailPageOrSearch() {
        CategoryFragment tab = openTab();
        // a top category with sub-categories: its landing page
        click(tab.categoriesRecyclerView, 1);
        // Top category 1 has sub-categories, so the click opens the landing page for term 2.
        assertEquals(2, screen(SubCategoryFragment.class).category.term_id);
        main.get().onBackPressed();
        // a sub-category with sub-categories: its detail page, loaded by id
        RecyclerView subs = subsOfRow(screen(CategoryFragment.class), 0);
        // Sub-category 2 has children, so it opens SubCatDetailFragment. That page fetches its
        // category by id, hence the wait before term_id 6 is checked.
        click(subs, 2);
        SubCatDetailFragment detail = screen(SubCatDetailFragment.class);
        waitFor(() -> detail.category != null);
        assertEquals(6, detail.category.term_id);
        main.get().onBackPressed();
        // a leaf: the search screen for it
        click(subsOfRow(screen(CategoryFragment.class), 0), 0);
        // Sub-category 0 is a leaf, so it opens search by newest for category 4, which answers
        // four products.
        assertEquals(4, searchShown("products?orderby=date&category=[4]").products.size());
    }

    @Test
    public void landingPageShowsItsSectionsAndOpensWhatTheyLinkTo() {
        CategoryFragment tab = openTab();
        click(tab.categoriesRecyclerView, 0);
        SubCategoryFragment page = screen(SubCategoryFragment.class);
        // All four strips load independently, so the wait covers each before counts are read.
        waitFor(() -> page.brands.size() > 0 && page.popular.size() > 0 && page.newest.size() > 0 && page.bestSellers.size() > 0);
        assertEquals(3, count(page.subCategoryRecycler));
        assertEquals(1, count(page.offersRecycler));
        assertEquals(View.VISIBLE, page.headerSlider.getVisibility());
        // the slide links to its category, as an offer would
        waitFor(() -> page.headerSlider.findViewById(R.id.parent_lyt) != null);
        page.headerSlider.findViewById(R.id.parent_lyt).performClick();
        // The slide navigates by deep link. The category id travels in the navigation deep-link
        // extras bundle, here "1" for the page just opened.
        assertEquals("1", nextStarted().getBundleExtra("android-support-nav:controller:deepLinkExtras").getString("catId"));
        assertTrue(requested("products?orderby=most_popular&category=[1]"));
        // the offer links to a product
        click(page.offersRecycler, 0);
        assertEquals("116", nextStarted().getStringExtra("productId"));
        click(page.popularRecycler, 0);
        assertEquals(ProductDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.bestSellerSeeAllButton.performClick();
        // The best-seller see-all button opens search ordered by best_sells for the page's
        // category.
        searchShown("products?orderby=best_sells&category=[1]");
        main.get().onBackPressed();
        SubCategoryFragment back = screen(SubCategoryFragment.class);
        back.searchEditText.setText("گوشی");
        back.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, searchShown("products?orderby=date&search=گوشی&").products.size());
        main.get().onBackPressed();
        // The page's own back button must lead back to the Category tab, which screen then looks
        // up.
        screen(SubCategoryFragment.class).backButton.performClick();
        screen(CategoryFragment.class);
    }

    @Test
    public void landingPageFailuresStopTheirLoadingSigns() {
        CategoryFragment tab = openTab();
        // Brands, category and product requests all answer 500, so each strip's error path runs.
        server.failing.put("GET brands/popular/#", 500);
        server.failing.put("GET products/categories/#", 500);
        server.failing.put("GET products", 500);
        try {
            // the brands and product strips fail: their spinners go
            click(tab.categoriesRecyclerView, 0);
            SubCategoryFragment page = screen(SubCategoryFragment.class);
            waitFor(() -> page.brandsProgressBar.getVisibility() == View.GONE && page.popularProgressBar.getVisibility() == View.GONE
                    && page.newestProgressBar.getVisibility() == View.GONE && page.bestSellerProgressBar.getVisibility() == View.GONE);
            assertEquals(0, page.brands.size());
            main.get().onBackPressed();
            // a page opened by id alone whose category fails: the loading dots go
            AppUtils.navigateToCategory(screen(CategoryFragment.class), R.id.action_categoryFragment_to_subCategoryFragment2, null, "1");
            // Requires a new instance, because the earlier page can still be current until the
            // navigation settles.
            waitFor(() -> current() instanceof SubCategoryFragment && current() != page);
            SubCategoryFragment byId = (SubCategoryFragment) current();
            waitFor(() -> requested("GET /wp-json/v1/appino/products/categories/1") && byId.loadingProgress.getVisibility() != View.VISIBLE);
        } finally {
            // The failing map outlives this test, so it is emptied even when an assertion throws.
            server.failing.clear();
        }
    }

    @Test
    public void detailPageShowsItsStripsAndSubCategories() {
        CategoryFragment tab = openTab();
        click(subsOfRow(tab, 0), 2);
        SubCatDetailFragment page = screen(SubCatDetailFragment.class);
        waitFor(() -> page.brands.size() > 0 && page.popularProducts.size() > 0 && page.newestProducts.size() > 0
                && page.bestSellerProducts.size() > 0 && page.onSaleProducts.size() > 0);
        // The detail page requests best sellers and on-sale products for category 6.
        assertTrue(requested("products?orderby=best_sells&category=[6]", "on_sale=1"));
        assertEquals(2, count(page.subCatGridRv));
        page.newestSeeAllButton.performClick();
        searchShown("products?orderby=date&category=[6]");
        main.get().onBackPressed();
        // Grid item 0 is category 10, a leaf, whose search answers one product.
        click(screen(SubCatDetailFragment.class).subCatGridRv, 0);
        assertEquals(1, searchShown("products?orderby=date&category=[10]").products.size());
        main.get().onBackPressed();
        SubCatDetailFragment back = screen(SubCatDetailFragment.class);
        back.searchEditText.setText("هدفون");
        back.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, searchShown("search=هدفون&").products.size());
        main.get().onBackPressed();
        screen(SubCatDetailFragment.class).backButton.performClick();
        screen(CategoryFragment.class);
    }

    @Test
    public void popularCategoryChipLoadsItsBrands() {
        CategoryFragment tab = openTab();
        // Chip 1 stands for category 2: the tab requests its popular brands and replaces the strip
        // with three.
        click(tab.popularBrandsCatsRecyclerView, 1);
        waitFor(() -> requested("brands/popular/2") && tab.brandsRecyclerView.getVisibility() == View.VISIBLE && tab.brands.size() == 3);
    }

    @Test
    public void searchBoxOpensSearchWithTheText() {
        CategoryFragment tab = openTab();
        tab.searchEditText.setText("کفش");
        tab.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, searchShown("search=کفش").products.size());
    }
}
