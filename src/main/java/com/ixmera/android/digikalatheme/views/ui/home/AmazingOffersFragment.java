/*
 * Shows a paged grid of on-sale products from ApiRequests.getOnSaleProducts, loading the first
 * page behind a full-screen spinner and each later page when the list is scrolled to its last
 * visible child. The scroll listener and the request callbacks share currentPage, totalPages,
 * hasMore and loading: the listener advances the page only while no request is running, and the
 * callbacks clear the flag and then append results, mark the end of data, or step the page back.
 * The products list belongs to the fragment rather than the view, so a rebuilt view reuses items
 * already loaded. The status bar is tinted while the screen is shown and restored in
 * onDestroyView.
 */
package com.ixmera.android.digikalatheme.views.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.navigation.fragment.NavHostFragment;

import app.adapters.AmazingOfferAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.shop.theme.core.misc.ItemDividerDecoration;
import app.misc.SectionDividerDecoration;
import app.network.ApiRequests;
import app.network.callbacks.ProductsCallback;

import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class AmazingOffersFragment extends Fragment {

    private View rootView;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private AmazingOfferAdapter adapter;

    /**
     * Holds every page received so far. The same list is handed to the adapter again after each
     * append, and a non-empty list stops initialize from requesting page 1 again.
     */
    private List<Product> products = new ArrayList<>();

    /**
     * Stays true from the moment a request is sent until its callback runs, so repeated onScrolled
     * calls during a request do not start another one.
     */
    private boolean loading = false;
    private int currentPage = 1;
    /**
     * Holds the page count from the last non-empty response. It starts at 1 so the first scroll
     * check can pass before any reply arrives.
     */
    private int totalPages = 1;
    /**
     * Becomes false once a page comes back empty, and from then on this fragment instance requests
     * no more pages.
     */
    private boolean hasMore = true;

    private ImageButton backButton;

    public AmazingOffersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_amazing_offers, container, false);
        // Gives the status bar the screen's base color with light icons; onDestroyView undoes
        // both.
        AppUtils.setStatusBarColor(requireActivity(), R.color.base_color);
        AppUtils.clearLightStatusBar(requireActivity());
        bindViews();
        initialize();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the white status bar with dark icons that this screen replaced in onCreateView.
        AppUtils.setStatusBarColor(requireActivity(), R.color.white);
        AppUtils.setLightStatusBar(requireActivity());
    }


    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.amazing_offers_rv);
        progressBar = rootView.findViewById(R.id.amazing_offers_pb);
        backButton = rootView.findViewById(R.id.back_btn);
    }

    private void initialize() {
        setupBackButton();
        setupRecycler();
        setupScrollListener();

        // Only the first view creation loads data. When the view is rebuilt with products already
        // held, the new adapter simply receives the existing list.
        if (products.size() <= 0) {
            loadProducts(true);
        }
    }

    private void setupBackButton() {
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        NavHostFragment.findNavController(this).navigateUp();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getChildCount() > 0) {
                    View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    // diff is how far the last laid-out child reaches below the visible bottom.
                    // With height 1200, scrollY 0 and a last child bottom of 1180, diff is -20 and
                    // the end counts as reached; a bottom of 1500 gives 300 and nothing happens.
                    int diff =
                            (view.getBottom() - (recyclerView.getHeight() + recyclerView.getScrollY()));
                    if (diff <= 0) {
                        if (hasMore) {
                            if (!loading) {
                                // The page after the last known one is still requested. With
                                // currentPage 3 and totalPages 3 the check passes and page 4 is
                                // asked for; an empty reply then sets hasMore to false.
                                if (currentPage <= totalPages) {
                                    currentPage++;

                                    adapter.showProgress();
                                    loadProducts(false);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void setupRecycler() {
        adapter = new AmazingOfferAdapter(requireContext());
        adapter.setProducts(products);

        recyclerView.addItemDecoration(new ItemDividerDecoration(ContextCompat.getDrawable(requireContext(),
                R.drawable.divider)));
        recyclerView.addItemDecoration(new SectionDividerDecoration(ContextCompat.getDrawable(requireContext(), R.drawable.divider)));
        recyclerView.setAdapter(adapter);

        // The layout manager comes from the layout XML and must be a GridLayoutManager for the
        // cast to succeed; if there is none, an AssertionError is thrown.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null)
            throw new AssertionError();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take two spans, and all other items take one.
                if (adapter.getItemViewType(position) == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        adapter.setProductClickListener(this::onProductClick);
    }

    private void onProductClick(Product product) {
        AppUtils.openProductDetail(requireContext(), product, "");
    }

    /**
     * firstTime picks the indicator: the full-screen progress bar for page 1, or the adapter's
     * inline progress item for later pages. Both callbacks hide the matching one.
     */
    private void loadProducts(boolean firstTime) {
        if (firstTime) {
            showLoading();
        } else {
            adapter.showProgress();
        }

        loading = true;

        ApiRequests.getOnSaleProducts(requireContext(), currentPage, new ProductsCallback() {
            @Override
            public void onResponse(GetProductsResponse response) {
                loading = false;
                if (firstTime) {
                    hideLoading();
                } else {
                    adapter.hideProgress();
                }

                // An empty page ends paging without touching the list. A non-empty page is
                // appended and refreshes totalPages.
                if (response.products.size() > 0) {
                    products.addAll(response.products);
                    adapter.setProducts(products);
                    totalPages = response.pages;
                } else {
                    hasMore = false;
                }
            }

            @Override
            public void onError() {
                if (firstTime) {
                    hideLoading();
                } else {
                    adapter.hideProgress();
                    // the page was advanced before the call; step back so it is asked for again
                    currentPage--;
                }
                loading = false;
                // The reply can arrive after the fragment is detached, when requireContext would
                // throw, so the toast is shown only while attached.
                if (isAdded())
                    ToastUtils.showErrorToast(requireContext());
            }
        });
    }

    /**
     * Replaces the list with the centered progress bar during the first load.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
