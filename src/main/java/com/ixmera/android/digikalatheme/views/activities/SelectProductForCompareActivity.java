/*
 * Lists products from the base product's categories so the user can pick one to compare against
 * it, then opens CompareActivity with both products. The first page loads on create, and scrolling
 * to the bottom fetches further pages through the same GetProductsParams, whose page counter
 * appendProducts advances after each reply. A search from the keyboard or the clear button resets
 * the page to 1, empties the product list and loads again. The loading flag stops scroll events
 * from starting a second request while one is pending, and requestCount lets only the newest
 * request's reply touch the list.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.ProductAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.network.ApiRequests;
import app.network.callbacks.ProductsCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelectProductForCompareActivity extends BaseActivity implements TextView.OnEditorActionListener {


    public RecyclerView productsRecycler;
    public ProgressBar moreItemProgress;
    public LinearLayout contentLayout;
    public NestedScrollView contentScroll;
    public DilatingDotsProgressBar dotsProgressBar;
    public ProductAdapter productsAdapter;
    public GetProductsParams productsParams;
    public TextView resultCountText;
    /**
     * Final and only changed in place by clear and addAll, so the instance given to ProductAdapter
     * in setupViews is still the one being filled.
     */
    public final List<Product> products = new ArrayList<>();
    public Product baseProduct;
    public boolean loading = false;
    // Counts page requests, so a reply to one that a new search has replaced is ignored.
    public int requestCount = 0;
    public EditText searchEditText;
    public AppCompatImageButton clearTextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_for_compare);
        // The caller must put a Product under the "product" extra; its category ids go into the
        // request parameters.
        baseProduct = (Product) getIntent().getExtras().get("product");
        productsParams = new GetProductsParams();

        // Collects the term_id of each category of the base product; a product with no categories
        // gives an empty list.
        List<Integer> catIds = new ArrayList<>();
        for (Category cat : baseProduct.categories) {
            catIds.add(cat.term_id);
        }

        productsParams.setCatId(0, catIds);
        // Views are bound before setupViews, because setupViews registers listeners on them and
        // starts the first load.
        bindViews();
        setupViews();
    }

    public final void bindViews() {
        productsRecycler = findViewById(R.id.productsRv);
        moreItemProgress = findViewById(R.id.moreItemPb);
        dotsProgressBar = findViewById(R.id.doted_loading);
        resultCountText = findViewById(R.id.result_count_tv);
        contentLayout = findViewById(R.id.contentLyt);
        contentScroll = findViewById(R.id.nestedScrollContent);
        searchEditText = findViewById(R.id.search_et);
        clearTextButton = findViewById(R.id.clear_text_btn);

    }

    public final void setupViews() {
        productsAdapter = new ProductAdapter(this, products);
        productsRecycler.setAdapter(productsAdapter);
        loadProducts(true);
        searchEditText.setOnEditorActionListener(this);
        setupScrollLoading();
        // Tapping a listed product pairs it with baseProduct; this screen stays on the back stack
        // under the comparison.
        productsAdapter.setOnProductClickListener(product -> {
            openCompare(product);
        });

        clearTextButton.setOnClickListener(this::onClearClick);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button and its word only while there is text, so an empty field
                // never offers a clear that would do nothing.
                int shown = s.length() > 0 ? View.VISIBLE : View.GONE;
                clearTextButton.setVisibility(shown);
                findViewById(R.id.clear_text_word).setVisibility(shown);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void openCompare(Product product) {
        Intent compareActivity = new Intent(this, CompareActivity.class);
        compareActivity.putExtra("firstProduct", baseProduct);
        compareActivity.putExtra("secProduct", product);
        startActivity(compareActivity);
    }

    private void onClearClick(View clearBtn) {
        // Clearing stores an empty search term through performSearch and reloads the list from
        // page 1.
        if (!searchEditText.getText().toString().isEmpty()) {
            searchEditText.setText("");
            AppUtils.hideKeyboard(this, searchEditText);
            performSearch();
        }
    }

    public final void setupScrollLoading() {
        AppUtils.setOnScrollToBottomListener(contentScroll, this::onScrolledToEnd);
    }

    private void onScrolledToEnd() {
        // Ignores reaching the bottom before the first page has arrived or while a request is
        // pending, which stops duplicate page requests.
        if (products.size() > 0 && !loading) {
            moreItemProgress.setVisibility(View.GONE);
            // After each reply, page holds the next page to fetch, so with 3 total pages the reply
            // for page 3 sets page to 4, and 4 <= 3 stops further loading.
            if (productsParams.getPage() <= productsParams.getTotalPage())
                loadProducts(false);
        }
    }


    /**
     * isFirstTime chooses between two indicators: the full-screen dots that hide the content, used
     * for the first load and every new search, or the small indicator below the list for further
     * pages.
     */
    public final void loadProducts(final boolean isFirstTime) {
        if (isFirstTime)
            showLoading();
        else
            moreItemProgress.setVisibility(View.VISIBLE);

        // Cleared in appendProducts, or in onError when the request fails, so scrolling can load
        // again.
        loading = true;
        // Each call takes a new number. A reply whose number no longer equals requestCount belongs
        // to a replaced request and is dropped without clearing loading; the newer request clears
        // it instead.
        final int request = ++requestCount;
        ApiRequests.getProducts(this, productsParams, new ProductsCallback() {


            @Override
            public void onResponse(GetProductsResponse getProductsResponse) {
                if (request != requestCount)
                    return;
                if (isFirstTime)
                    showContent();
                appendProducts(getProductsResponse);
            }


            @Override
            public void onError() {
                if (request != requestCount)
                    return;
                if (isFirstTime)
                    showContent();
                loading = false;
                moreItemProgress.setVisibility(View.GONE);
                ToastUtils.showErrorToast(SelectProductForCompareActivity.this);
            }
        });

    }

    /**
     * Stores the server's page count and steps page forward by one before adding the products, so
     * the next scroll load asks for the following page. The count text shows the response's
     * totalCount, not the number of items listed so far.
     */
    public final void appendProducts(GetProductsResponse getProductsResponse) {
        loading = false;
        productsParams.setTotalPage(getProductsResponse.pages);
        productsParams.setPage(productsParams.getPage() + 1);
        products.addAll(getProductsResponse.products);
        productsAdapter.notifyDataSetChanged();
        moreItemProgress.setVisibility(View.GONE);
        resultCountText.setText(getResources().getString(R.string.product_stock_text_format, getProductsResponse.totalCount));

    }

    public final void showLoading() {
        dotsProgressBar.showNow();
        contentLayout.setVisibility(View.GONE);
    }

    public final void showContent() {
        dotsProgressBar.hideNow();
        contentLayout.setVisibility(View.VISIBLE);
    }


    public final void performSearch() {
        String searchString = searchEditText.getText().toString();
        productsParams.setSearch(searchString);
        resetAndSearch();
    }

    /**
     * Page 1 and an empty list make the next load a fresh first load, and the increased
     * requestCount drops any reply still pending for the previous search.
     */
    public final void resetAndSearch() {
        productsParams.setPage(1);
        products.clear();
        loadProducts(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search key starts a search; returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(this, searchEditText);
            performSearch();
            return true;
        }
        return false;
    }

    public void onBackClick(View view) {
        finish();
    }
}
