/*
 * Shows one store's products in a paged list that loads more as the user scrolls, with a sort page
 * and an in-stock switch. onCreate reads the store from the intent and puts its id into the shared
 * GetProductsParams, which every product request then reads. Each sort or stock change goes
 * through resetAndReload, which sets the page back to 1, empties the shared product list and
 * starts a fresh first load. Replies are appended by onProductsLoaded, which also stores the total
 * page count that limits further scroll loads. requestCount and loadingMore keep stale or
 * overlapping replies from touching the list.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Filter;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Store;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.FilterAdapter;
import app.adapters.ProductAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.ViewUtils;
import app.network.ApiRequests;
import app.network.callbacks.ProductsCallback;
import app.network.sort.SortOption;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class VendorProductsActivity extends androidx.appcompat.app.AppCompatActivity implements TextView.OnEditorActionListener {

    /**
     * Tick icons in the order newest, alphabetical, best sells, most expensive, cheapest, most
     * popular, most visited; applySortType indexes this list by that order, so bindViews must add
     * them in it.
     */
    public List<AppCompatImageView> tickIcons = new ArrayList<>();
    public ImageButton backButton;
    public FilterAdapter customFilterAdapter;
    public RecyclerView customFiltersList;
    public DilatingDotsProgressBar dotsLoadingBar;
    public LinearLayout contentLayout;
    public NestedScrollView contentScroll;
    public ProgressBar secondLoadingBar;
    public ProgressBar moreItemProgressBar;

    public RecyclerView productsList;
    public ProductAdapter productAdapter;

    public Button sortButton;
    public SwitchCompat onlyInStockSwitch;
    public AppCompatImageButton closeSortPageButton;
    public RelativeLayout sortingPage;

    public RelativeLayout sortNewestButton;
    public RelativeLayout sortAlphabeticalButton;
    public RelativeLayout sortBestSellsButton;
    public RelativeLayout sortMostExpensiveButton;
    public RelativeLayout sortCheapestButton;
    public RelativeLayout sortMostPopularButton;
    public RelativeLayout sortMostVisitedButton;

    /**
     * Query state for product requests: store id, page, total pages, sort type and stock flag; it
     * is built once in onCreate and then changed in place, never replaced.
     */
    public GetProductsParams productsParams;

    /**
     * Backing list shared with productAdapter; it is changed in place and the adapter notified, so
     * it must stay the same instance.
     */
    public final List<Product> products = new ArrayList<>();
    public final List<Filter> filters = new ArrayList<>();

    public Store store;

    public RecyclerView categoryList;
    public TextView toolbarTitle;

    public TextView resultCount, resultCountFooter;
    public RelativeLayout showListButton, showListButtonLayout;

    /**
     * True while a product request is out; loadNextPageIfNeeded checks it so a scroll does not
     * start a second overlapping page load.
     */
    public boolean loadingMore = false;
    // Counts product requests, so only the reply to the latest one is applied.
    public int requestCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_products);

        productsParams = new GetProductsParams();
        store = (Store) getIntent().getExtras().getSerializable("store");
        // When the extra holds no store, the author parameter is set to an empty string instead of
        // an id.
        productsParams.setAuthor(store != null ? String.valueOf(store.store_id) : "");

        // bindViews must run first, since populateViews and the listeners it installs use the
        // fields that bindViews assigns.
        bindViews();
        populateViews();
    }

    public final void bindViews() {
        //Recyclerviews
        categoryList = findViewById(R.id.cat_rv);
        categoryList.setVisibility(View.GONE);

        productsList = findViewById(R.id.productsRv);

        TextView vendorsButton = findViewById(R.id.search_in_tv);
        Button filtersButton = findViewById(R.id.filters_btn);
        sortButton = findViewById(R.id.sort_btn);
        RelativeLayout filtersPage = findViewById(R.id.filters_page);

        Button cleanFiltersButton = findViewById(R.id.clean_filters);
        dotsLoadingBar = findViewById(R.id.doted_loading);
        contentLayout = findViewById(R.id.contentLyt);
        moreItemProgressBar = findViewById(R.id.moreItemPb);
        contentScroll = findViewById(R.id.nestedScrollContent);
        resultCount = findViewById(R.id.result_count_tv);
        resultCountFooter = findViewById(R.id.result_count_tv2);

        AppCompatImageButton clearText = findViewById(R.id.clear_text_btn);
        showListButton = findViewById(R.id.showListBtn);
        showListButtonLayout = findViewById(R.id.showListBtnLyt);

        RecyclerView filterByCatRv = findViewById(R.id.filter_cats_recyclerview);
        LinearLayout filterByCatPage = findViewById(R.id.filter_by_cat_page);
        RelativeLayout filterByCatButton = findViewById(R.id.filter_by_cats_btn);

        secondLoadingBar = findViewById(R.id.second_loading_pb);

        TextView selectedCategoryTV = findViewById(R.id.selected_category_tv);
        View filterByCategorySelectionStatusMarker = findViewById(R.id.cat_selection_status);
        Button cleanCategoryFilterButton = findViewById(R.id.clean_cat_filter_btn);

        //Filter by price

        LinearLayout filterByPricePage = findViewById(R.id.filter_by_price_page);
        RelativeLayout filterByPriceButton = findViewById(R.id.filter_by_price_btn);

        CrystalRangeSeekbar priceRangeSeekbar = findViewById(R.id.price_range_seekbar);
        TextView minPriceTV = findViewById(R.id.min_price_tv);
        TextView maxPriceTV = findViewById(R.id.max_price_tv);
        Button cleanPriceFilterButton = findViewById(R.id.clean_price_filter_btn);

        //////custom filter

        LinearLayout customFilterPage = findViewById(R.id.custom_filter_page);
        customFiltersList = findViewById(R.id.custom_filters_rv);
        customFiltersList.setHasFixedSize(true);

        RecyclerView customFilterItemsList = findViewById(R.id.filter_items_rv);
        Button cleanCustomFilterButton = findViewById(R.id.clean_custom_filter_btn);

        ///////////////////////////////Price
        TextView selectedPriceRangeTV = findViewById(R.id.selected_price_range_tv);
        View filterByPriceRangeSelectionStatusMarker = findViewById(R.id.price_range_selection_status);

        ///////////////////////////////only in stock
        onlyInStockSwitch = findViewById(R.id.only_instock_switch);

        AppCompatImageButton closeFilterByCatButton = findViewById(R.id.filter_by_cat_action_back);
        AppCompatImageButton closeFilterByPriceRangeButton = findViewById(R.id.filter_by_price_range_action_back);
        AppCompatImageButton closeCustomFilterPageButton = findViewById(R.id.custom_filter_page_action_back);

        //Sorting page
        sortingPage = findViewById(R.id.sorting_page);
        sortNewestButton = findViewById(R.id.sort_newest_btn);
        sortAlphabeticalButton = findViewById(R.id.sort_alphabetical_btn);
        sortBestSellsButton = findViewById(R.id.sort_best_sells_btn);
        sortMostExpensiveButton = findViewById(R.id.sort_most_expensive_btn);
        sortCheapestButton = findViewById(R.id.sort_cheapest_btn);
        sortMostPopularButton = findViewById(R.id.sort_most_popular_btn);
        sortMostVisitedButton = findViewById(R.id.sort_most_visited_btn);
        closeSortPageButton = findViewById(R.id.close_sort_page_btn);

        backButton = findViewById(R.id.back_btn);
        toolbarTitle = findViewById(R.id.toolbar_title);

        ////ticks
        tickIcons.add(findViewById(R.id.newest_tick_ic));
        tickIcons.add(findViewById(R.id.alphabetical_tick_ic));
        tickIcons.add(findViewById(R.id.best_sells_tick_ic));
        tickIcons.add(findViewById(R.id.most_expensive_tick_ic));
        tickIcons.add(findViewById(R.id.cheapest_tick_ic));
        tickIcons.add(findViewById(R.id.most_popular_tick_ic));
        tickIcons.add(findViewById(R.id.most_visited_tick_ic));
    }

    public final void populateViews() {
        toolbarTitle.setText(store.store_name);

        productAdapter = new ProductAdapter(this, products);
        productsList.setAdapter(productAdapter);

        customFilterAdapter = new FilterAdapter(this, filters);
        customFiltersList.setAdapter(customFilterAdapter);

        // When called from onCreate the list is still empty, so the first page is requested; the
        // other branch only shows counts for products already held.
        if (products.size() <= 0) {
            loadProducts(true);
        } else {
            resultCount.setText(getResources().getString(R.string.product_stock_text_format, products.size()));
            resultCountFooter.setText(getResources().getString(R.string.product_stock_text_format, products.size()));
            showContent();
        }

        setupInfiniteScroll();

        setupListeners();

        // Syncs the sort button label and tick with whatever sort type the params hold at start.
        applySortType(productsParams.sortType);
    }

    /**
     * isFirstTime chooses between the full-screen loading state and the small footer spinner. Each
     * call takes a new number from requestCount, and both callbacks ignore a reply whose number is
     * no longer the latest. For example, if a scroll load sends request 3 and the user then flips
     * the stock switch, resetAndReload sends request 4; when reply 3 arrives, 3 != 4, so it
     * neither appends products nor advances the page.
     */
    public final void loadProducts(final boolean isFirstTime) {
        if (isFirstTime) {
            showLoading();
        } else {
            moreItemProgressBar.setVisibility(View.VISIBLE);
        }

        // Set before sending so that a scroll during the call is ignored; cleared in onError and
        // in onProductsLoaded.
        loadingMore = true;
        final int request = ++requestCount;
        ApiRequests.getProducts(this, productsParams, new ProductsCallback() {
            @Override
            public void onError() {
                // A stale failure is ignored too, so it cannot hide the spinner or clear
                // loadingMore while a newer request is still out.
                if (request != requestCount) return;
                if (isFirstTime) {
                    showContent();
                }
                loadingMore = false;
                moreItemProgressBar.setVisibility(View.GONE);
                ToastUtils.showErrorToast(VendorProductsActivity.this);
            }

            @Override
            public void onResponse(GetProductsResponse results) {
                // A reply to a request that a reset has replaced is dropped.
                if (request != requestCount) return;
                if (isFirstTime) {
                    showContent();
                }

                // The page counter advances only on an accepted reply, so after page 1 loads, the
                // next scroll load asks for page 2; a failed request leaves the page unchanged,
                // and a later scroll asks for that same page again.
                productsParams.setPage(productsParams.getPage() + 1);
                if (productsParams.getPage() <= 1 && results.products.size() == 0) products.clear();

                onProductsLoaded(results);
            }

        });
    }

    /**
     * Hides the content and footer count behind both loading indicators; showContent reverses each
     * of these four changes.
     */
    public final void showLoading() {
        dotsLoadingBar.showNow();
        secondLoadingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        resultCountFooter.setVisibility(View.GONE);
    }

    public final void showContent() {
        dotsLoadingBar.hideNow();
        secondLoadingBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        resultCountFooter.setVisibility(View.VISIBLE);
    }

    public final void setupInfiniteScroll() {
        // All paging checks live in loadNextPageIfNeeded, the callback passed here.
        AppUtils.setOnScrollToBottomListener(contentScroll, this::loadNextPageIfNeeded);
    }

    /**
     * Loads the next page only when the list has items, no request is out and the page counter has
     * not passed totalPage. Example after a reset: page 1 loads and its reply sets page to 2 and
     * totalPage to 3. Scrolling then loads page 2 (page becomes 3) and page 3 (page becomes 4).
     * After that 4 > 3, so scrolling loads nothing more. An empty list never triggers a scroll
     * load.
     */
    private void loadNextPageIfNeeded() {
        if (products.size() > 0)
            if (!loadingMore) {
                moreItemProgressBar.setVisibility(View.GONE);
                if (productsParams.getPage() <= productsParams.getTotalPage()) {
                    loadProducts(false);
                }
            }
    }

    public final void setupListeners() {
        setupSortListeners();
        //products click listeners
        productAdapter.setOnProductClickListener(product -> openProduct(product));

        ///filters click listeners
        showListButton.setOnClickListener(this::onShowListClick);

        onlyInStockSwitch.setOnCheckedChangeListener(this::onOnlyInStockChanged);

        backButton.setOnClickListener(this::onBackClick);
    }

    private void openProduct(Product product) {
        AppUtils.openProductDetail(this,product, "");
    }

    private void onShowListClick(View v) {
        setSortingPageVisible(false);
    }


    /**
     * Stores 1 or 0 in the params, then restarts from page 1 because the current list was fetched
     * under the old stock flag.
     */
    private void onOnlyInStockChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            productsParams.setOnlyInStock(1);
        else
            productsParams.setOnlyInStock(0);
        resetAndReload();
    }

    private void onBackClick(View v) {
        finish();
    }


    /**
     * Returning false leaves the editor action unhandled, so the widget's default behaviour runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }


    /**
     * Maps a sort option to its tick index and button label; tickIndex starts at 0, so NEWEST,
     * which sets only the label, shows the first tick. Example: CHEAPEST gives index 4, the button
     * shows the cheapest string, tick 4 is made visible and every other tick is hidden.
     */
    public final void applySortType(SortOption type) {
        int tickIndex = 0;
        switch (type) {
            case ALPHABETICAL:
                tickIndex = 1;
                sortButton.setText(getString(R.string.alphabetical));
                break;
            case BEST_SELLS:
                tickIndex = 2;
                sortButton.setText(getString(R.string.best_sells));
                break;
            case MOST_EXPENSIVE:
                tickIndex = 3;
                sortButton.setText(getString(R.string.most_expensive));
                break;
            case CHEAPEST:
                tickIndex = 4;
                sortButton.setText(getString(R.string.cheapest));
                break;
            case MOST_POPULAR:
                tickIndex = 5;
                sortButton.setText(getString(R.string.most_popular));
                break;
            case MOST_VISITED:
                tickIndex = 6;
                sortButton.setText(getString(R.string.most_visited));
                break;
            case NEWEST:
                sortButton.setText(getString(R.string.newest));
                break;
        }

        tickIcons.get(tickIndex).setVisibility(View.VISIBLE);

        for (int i = 0; i < tickIcons.size(); i++) {
            if (i != tickIndex)
                tickIcons.get(i).setVisibility(View.GONE);
        }

    }

    /**
     * Applies an accepted reply: it clears the loading flag, stores results.pages as the paging
     * limit, appends the new products rather than replacing the list, and shows the reply's
     * totalCount instead of the list size in both count labels.
     */
    public final void onProductsLoaded(GetProductsResponse results) {
        loadingMore = false;

        productsParams.setTotalPage(results.pages);

        // Appending relies on resetAndReload having emptied the list before each fresh first load.
        products.addAll(results.products);

        productAdapter.notifyDataSetChanged();
        moreItemProgressBar.setVisibility(View.GONE);

        resultCount.setText(getResources().getString(R.string.product_stock_text_format, results.totalCount));
        resultCountFooter.setText(getResources().getString(R.string.product_stock_text_format, results.totalCount));

        Integer.parseInt(results.maxPrice);
    }


    private void onSortClick(View v) {
        setSortingPageVisible(true);
    }

    public final void setupSortListeners() {
        sortButton.setOnClickListener(this::onSortClick);

        closeSortPageButton.setOnClickListener(this::onCloseSortClick);

        sortNewestButton.setOnClickListener(this::onSortNewestClick);
        sortAlphabeticalButton.setOnClickListener(this::onSortAlphabeticalClick);
        sortBestSellsButton.setOnClickListener(this::onSortBestSellsClick);
        sortMostExpensiveButton.setOnClickListener(this::onSortMostExpensiveClick);
        sortCheapestButton.setOnClickListener(this::onSortCheapestClick);
        sortMostPopularButton.setOnClickListener(this::onSortMostPopularClick);
        sortMostVisitedButton.setOnClickListener(this::onSortMostVisitedClick);
    }

    private void onCloseSortClick(View v) {
        setSortingPageVisible(false);
    }

    private void onSortNewestClick(View v) {
        sortBy(SortOption.NEWEST);
    }

    private void onSortAlphabeticalClick(View v) {
        sortBy(SortOption.ALPHABETICAL);
    }

    private void onSortBestSellsClick(View v) {
        sortBy(SortOption.BEST_SELLS);
    }

    private void onSortMostExpensiveClick(View v) {
        sortBy(SortOption.MOST_EXPENSIVE);
    }

    private void onSortCheapestClick(View v) {
        sortBy(SortOption.CHEAPEST);
    }

    private void onSortMostPopularClick(View v) {
        sortBy(SortOption.MOST_POPULAR);
    }

    private void onSortMostVisitedClick(View v) {
        sortBy(SortOption.MOST_VISITED);
    }

    /**
     * Opening the sort page also shows the show-list button and calls disableScroll on
     * contentScroll; closing reverses all three steps.
     */
    public final void setSortingPageVisible(boolean visible) {
        if (visible) {
            ViewUtils.fadeIn(sortingPage);
            ViewUtils.disableScroll(contentScroll);
            ViewUtils.fadeIn(showListButtonLayout);
        } else {
            ViewUtils.fadeOut(sortingPage);
            ViewUtils.fadeOut(showListButtonLayout);
            ViewUtils.enableScroll(contentScroll);
        }
    }

    /**
     * The page is set back to 1, and the list is emptied and the adapter notified before the
     * request, so the old rows disappear at once and onProductsLoaded appends to an empty list.
     * loadProducts(true) takes a new request number, so any reply still pending for the old
     * settings is dropped.
     */
    public final void resetAndReload() {
        productsParams.setPage(1);
        products.clear();
        productAdapter.notifyDataSetChanged();
        loadProducts(true);
    }

    /**
     * The choice is stored in the params before reloading so the new request carries it;
     * applySortType only updates the button and the ticks.
     */
    public final void sortBy(SortOption sortType) {
        productsParams.setSortType(sortType);

        applySortType(sortType);

        resetAndReload();
    }

}
