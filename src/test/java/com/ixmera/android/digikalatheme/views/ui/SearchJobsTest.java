/*
 * Drives the search screen end to end against the local shop server. Each test launches
 * MainActivity, reaches SearchFragment from the Home tab's box or a category grid, acts on its
 * widgets, then calls `shown` to wait until the server has received the expected query and the
 * list has finished loading. A class setup extends the catalogue and restarts the server on it, so
 * the unfiltered list spans two pages. `shown` clears the recorded requests after each match, so
 * each later `requested` check sees only traffic from the step after it, and actions and waits
 * must stay in that order.
 */
package com.ixmera.android.digikalatheme.views.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;
import com.ixmera.android.digikalatheme.views.ui.home.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import irecommerce.ixmera.sandbox.android.R;
import shopserver.ShopServer;

public class SearchJobsTest extends ScreenSupport {

    /** The shop's catalogue with ten more kitchen products, so that all products fill two pages. */
    @BeforeClass
    public static void largerCatalogue() throws Exception {
        // Reads the stub catalogue relative to the working directory; it is only parsed and
        // extended in memory, and the result is written to a separate file.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shop-server/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray products = data.getAsJsonArray("products");
        for (int i = 1; i <= 10; i++) {
            // Each copy clones the product at index 12 with all its fields, changing only the id
            // (201 to 210) and a numbered name; deepCopy keeps the copies independent of each
            // other and of the original.
            JsonObject p = products.get(12).getAsJsonObject().deepCopy();
            p.addProperty("id", 200 + i);
            p.addProperty("name", "ظرف " + i);
            products.add(p);
        }
        Path file = Paths.get("target", "search-catalogue.json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // Replaces the shared server from AppTestBase on port 8765; the static field now points at
        // the enlarged catalogue for the tests below.
        server.stop();
        server = new ShopServer(8765, file.toString());
        server.start();
    }

    /** Searches from the Home tab's box and waits for the first page. */
    private SearchFragment search(String text) {
        // Cleared before launch so requests left by an earlier test can't satisfy the wait in
        // `shown`.
        server.requests.clear();
        main = launchApp(null);
        HomeFragment home = screen(HomeFragment.class);
        home.searchEditText.setText(text);
        // Fires the box's search action directly instead of a key press; the Search screen is then
        // expected to open.
        home.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The trailing "&" stops a shorter query from matching a longer one; with empty text it
        // matches only an empty search parameter, as in "orderby=date&search=&".
        return shown(screen(SearchFragment.class), "orderby=date&search=" + text + "&");
    }

    /** Waits until the server was asked for the query and the list shows its answer. */
    private static SearchFragment shown(SearchFragment search, String... query) {
        // The request alone could arrive before the answer is drawn, so the wait also needs the
        // loading flag down and the content layout visible; `requested` URL-decodes the request
        // line, so non-ASCII search text matches as written.
        waitFor(() -> requested(query) && !search.isLoadingFlag && search.contentLayout.getVisibility() == View.VISIBLE);
        // Cleared so the next `shown` can't be satisfied by this same request.
        server.requests.clear();
        return search;
    }

    /**
     * Returns the label exactly as displayed, number and unit word together, so assertions compare
     * the whole string.
     */
    private static String count(SearchFragment search) {
        return search.resultCountText.getText().toString();
    }

    @Test
    public void textSearchFromTheBoxAndItsClearButton() {
        SearchFragment search = search("نوین");
        assertEquals(3, search.products.size());
        assertEquals(View.VISIBLE, search.clearTextButton.getVisibility());
        search.searchEditText.setText("گوشی");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown(search, "search=گوشی&");
        assertEquals("4 کالا", count(search));
        search.clearTextButton.performClick();
        // Clearing the text reloads with an empty search parameter, which returns all 26 products
        // of the enlarged catalogue.
        shown(search, "search=&");
        assertEquals("26 کالا", count(search));
    }

    @Test
    public void aProductWithoutImagesIsListed() {
        // product 108, one of the three that the search finds, has no images here
        JsonObject product = server.data().getAsJsonArray("products").get(7).getAsJsonObject();
        // Changes the server's live data in place; the test passes if each of the three rows can
        // be scrolled into view and bound without throwing.
        product.addProperty("images", 0);
        try {
            SearchFragment search = search("نوین");
            for (int i = 0; i < 3; i++) row(search.productsRecycler, i);
        } finally {
            // Runs even when the search fails, so the value set above never reaches later tests.
            product.remove("images");
        }
    }

    @Test
    public void aFailedSearchShowsTheScreenAndTheNextSearchLoads() {
        // no answer at all, as with a lost network
        server.failing.put("GET products", 0);
        SearchFragment search = search("نوین");
        // Cleared only after the first search has settled, so the retry below reaches a server
        // that answers.
        server.failing.clear();
        assertEquals(0, search.products.size());
        // The text is still in the box, so firing the action again is enough to reload.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown(search, "search=نوین&");
        assertEquals(3, search.products.size());
    }

    @Test
    public void eachSortAsksTheServerForItsOrder() {
        SearchFragment search = search("");
        // each sort's button, the query it sends, and the first product of the answer (0: check the priced products' order)
        Object[][] sorts = {{R.id.sort_most_expensive_btn, "orderby=sort_price&", "order=desc", 0}, {R.id.sort_cheapest_btn, "orderby=sort_price&", "order=asc", 0},
                {R.id.sort_best_sells_btn, "orderby=best_sells&", "order=desc", 108}, {R.id.sort_most_popular_btn, "orderby=most_popular&", "order=desc", -1},
                {R.id.sort_most_visited_btn, "orderby=most_visited&", "order=desc", 102}, {R.id.sort_alphabetical_btn, "orderby=title&", "order=asc", 112},
                {R.id.sort_newest_btn, "orderby=date&", "order=desc", 116}};
        for (Object[] sort : sorts) {
            search.sortButton.performClick();
            assertEquals(View.VISIBLE, search.sortingPage.getVisibility());
            search.rootView.findViewById((Integer) sort[0]).performClick();
            shown(search, (String) sort[1], (String) sort[2]);
            // Twenty is the first page; the other six of the 26 products come only with page 2.
            assertEquals(20, search.products.size());
            int first = (Integer) sort[3];
            // A sort's fourth value selects the check: a positive id is compared with the first
            // product, -1 skips both checks, and 0 runs the price-order loop below.
            if (first > 0) assertEquals(first, search.products.get(0).product_id);
            boolean asc = sort[2].equals("order=asc");
            long last = asc ? 0 : Long.MAX_VALUE;
            for (Product p : search.products) {
                // Products with an empty price are skipped. Descending starts at Long.MAX_VALUE,
                // so the first priced product always passes; prices 500, 300, 300 then pass, while
                // 300 followed by 500 fails.
                if (first != 0 || p.price.isEmpty()) continue;
                assertTrue(asc ? Long.parseLong(p.price) >= last : Long.parseLong(p.price) <= last);
                last = Long.parseLong(p.price);
            }
        }
        // Newest is the last sort in the table, so the button ends up labelled with its name.
        assertEquals(main.get().getString(R.string.newest), search.sortButton.getText().toString());
    }

    @Test
    public void categoryFilterAndItsClearButton() {
        SearchFragment search = search("");
        search.filtersButton.performClick();
        search.filterByCatsButton.performClick();
        waitFor(() -> count(search.filterCatsRecycler) == 9);
        // Row 6 of the nine categories is expected to request category 8, which holds two
        // products.
        click(search.filterCatsRecycler, 6);
        shown(search, "category=[8]&");
        assertEquals(2, search.products.size());
        assertEquals("کفش", search.selectedCategoryText.getText().toString());
        // the category's own filters come after the brand filter, and go with the category
        waitFor(() -> search.customFilters.stream().anyMatch(f -> f.slug.equals("pa_size")));
        search.cleanCategoryButton.performClick();
        // The match leaves out the category, so any plain list request satisfies it; the count of
        // 26 then shows the category is gone.
        shown(search, "orderby=date&search=");
        assertEquals("26 کالا", count(search));
        // Only the brand filter is left once the category's own filters go with it.
        waitFor(() -> search.customFilters.size() == 1);
    }

    @Test
    public void aSortAndThenACategoryPickedWhileTheListLoadsShowOnlyTheLastAnswer() {
        SearchFragment search = search("");
        search.filtersButton.performClick();
        search.filterByCatsButton.performClick();
        // The row is fetched first so the two taps below happen back to back, with the sort's
        // reload still underway when the category is picked.
        View shoes = row(search.filterCatsRecycler, 6).findViewById(R.id.cat_name);
        search.sortCheapestButton.performClick();
        shoes.performClick();
        // Both parts must appear in one request, so the category request also carries the sort
        // chosen just before it.
        shown(search, "category=[8]&", "order=asc");
        // Waits a wall-clock second so that a late answer to the earlier request would have time
        // to replace the list before the checks.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(2, search.products.size());
        assertEquals(2, search.params.getPage());
    }

    @Test
    public void priceRangeAndItsClearButton() {
        SearchFragment search = search("");
        search.filtersButton.performClick();
        search.filterByPriceButton.performClick();
        // Until layout gives the bar a width, the touch coordinates below would all be zero.
        waitFor(() -> search.priceRangeSeekbar.getWidth() > 0);
        // drag the upper thumb to the middle of the bar
        float x = search.priceRangeSeekbar.getWidth() / 2f, y = search.priceRangeSeekbar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events land at the bar's centre with the same time; the drag is expected
            // to send a range of 0 to 21,000,000.
            search.priceRangeSeekbar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        }
        shown(search, "price=[0, 21000000]");
        // Every product must have a parseable price here; an empty one would throw and fail the
        // test.
        for (Product p : search.products) assertTrue(Long.parseLong(p.price) <= 21000000);
        assertEquals(View.VISIBLE, search.selectedPriceRangeText.getVisibility());
        search.cleanPriceButton.performClick();
        shown(search, "price=[]");
        assertEquals("26 کالا", count(search));
    }

    @Test
    public void inStockSwitch() {
        SearchFragment search = search("");
        // Set in code rather than tapped; the change alone is expected to reload the list.
        search.onlyInStockSwitch.setChecked(true);
        shown(search, "instock=1");
        for (Product p : search.products) assertTrue(p.in_stock);
        // One of the 26 products is out of stock.
        assertEquals("25 کالا", count(search));
    }

    @Test
    public void brandAndAttributeFiltersWithTheirClearButtons() {
        server.requests.clear();
        main = launchApp(null);
        HomeFragment home = screen(HomeFragment.class);
        waitFor(() -> home.firstGridCategoryLayout.getVisibility() == View.VISIBLE);
        // the first grid's category: the brand filter built from the answer, then the category's attribute filters
        home.firstGridLoadMoreButton.performClick();
        SearchFragment search = screen(SearchFragment.class);
        // Three custom filters are expected: the brand filter built from the answer plus the
        // category's two attribute filters.
        waitFor(() -> requested("GET /wp-json/v1/appino/filters/4") && search.customFilters.size() == 3);
        shown(search, "category=[4]&");
        search.filtersButton.performClick();
        // The first filter row opens its items, and the first item picks brand term 31.
        click(search.customFiltersRecycler, 0);
        click(search.filterItemsRecycler, 0);
        shown(search, "filters=[{\"term_id\":[31],\"slug\":\"product_brand\"}]");
        assertEquals(3, search.products.size());
        search.cleanCustomFilterButton.performClick();
        shown(search, "filters=[]");
        // With the brand filter cleared, the category's full four products return.
        assertEquals(4, search.products.size());
        click(search.customFiltersRecycler, 1);
        click(search.filterItemsRecycler, 0);
        // The second filter row is the colour attribute; its first term, 42, leaves only product
        // 102.
        shown(search, "filters=[{\"term_id\":[42],\"slug\":\"pa_color\"}]");
        assertEquals(1, search.products.size());
        assertEquals(102, search.products.get(0).product_id);
    }

    @Test
    public void clearAllResetsEveryFilterAndReloadsOnce() {
        SearchFragment search = search("");
        search.filtersButton.performClick();
        search.filterByCatsButton.performClick();
        click(search.filterCatsRecycler, 8);
        shown(search, "category=[9]&");
        search.cleanFiltersButton.performClick();
        // Clear-all must send stock, price and attribute filters reset within a single request.
        shown(search, "instock=0", "price=[]", "filters=[]");
        assertEquals("26 کالا", count(search));
        assertEquals(View.GONE, search.selectedCategoryText.getVisibility());

        search.filtersButton.performClick();
        search.filterByCatsButton.performClick();
        click(search.filterCatsRecycler, 8);
        shown(search, "category=[9]&");
        search.onlyInStockSwitch.setChecked(true);
        shown(search, "category=[9]&", "instock=1");
        search.cleanFiltersButton.performClick();
        // Waits without `shown` so the recorded requests stay available for the count below.
        waitFor(() -> requested("instock=0", "price=[]", "filters=[]") && !search.isLoadingFlag);
        // Several filters were reset, yet only one product list request may be sent.
        assertEquals(1, server.requests.stream().filter(r -> r.contains("/products?")).count());
        assertEquals("26 کالا", count(search));
    }

    @Test
    public void pagingAsTheListScrollsToItsEnd() {
        SearchFragment search = search("");
        assertEquals("26 کالا", count(search));
        assertEquals(20, search.products.size());
        // a sort chosen first, then back to the list
        search.sortButton.performClick();
        search.sortCheapestButton.performClick();
        shown(search, "order=asc");
        search.showListButton.performClick();
        // The content must be taller than its viewport before a swipe can reach the end.
        waitFor(() -> search.scrollContent.getChildAt(0).getHeight() > search.scrollContent.getHeight());
        // a swipe up to the end of the list
        float x = search.scrollContent.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // One drag from y 1000 upward in 500-pixel steps to -20000, all with the same timestamp,
        // moving far past the content's height.
        search.scrollContent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1000, 0));
        for (int y = 980; y > -20000; y -= 500) search.scrollContent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        search.scrollContent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, -20000, 0));
        shown(search, "page=2&");
        // The six products of page 2 join the first 20.
        assertEquals(26, search.products.size());
    }

    @Test
    public void productTapOpensItAndBackLeaves() {
        SearchFragment search = search("نوین");
        click(search.productsRecycler, 1);
        // Takes the intent of the next activity the shadow activity recorded as started.
        assertEquals(ProductDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        search.backButton.performClick();
        screen(HomeFragment.class);
    }
}
