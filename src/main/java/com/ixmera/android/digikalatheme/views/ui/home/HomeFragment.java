/*
 * Builds the shop's home screen from independent sections: a banner slider, a special list, ads,
 * special offers, best sellers, most visited, brands, up to three category grids and a
 * selected-sale list. onCreateView inflates the layout and makes the divider decorations,
 * bindViews fills the view fields, and setupViews then runs each section's setup. Most sections
 * depend on an AppOptions flag; where a section has data already held in a fragment list or in
 * App, it is reused, and otherwise it is fetched through ApiRequests or HomeViewModel and appended
 * or stored. The ad and category requests share the pendingLoads counter that decides when the
 * dotted loading indicator hides. Taps on banners go through onBannerClicked, product taps open
 * product detail, and search or load-more taps navigate to the search screen with serialized
 * GetProductsParams.
 */
package com.ixmera.android.digikalatheme.views.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Ad;
import com.ixmera.android.digikalatheme.models.BaseBanner;
import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.SelectedCategory;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.smarteist.autoimageslider.SliderView;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.AmazingOfferAdapter;
import app.adapters.BannerSliderAdapter;
import app.adapters.BrandAdapter;
import app.adapters.ProductAdapter;
import app.adapters.SpecialItemsAdapter;
import app.helpers.ToastUtils;
import app.misc.AdGridBuilder;
import app.misc.AppUtils;
import app.misc.DividerItemDecoration;
import app.misc.HorizontalDividerItemDecoration;
import app.misc.SectionDividerDecoration;
import app.misc.VerticalDividerItemDecoration;
import app.network.ApiRequests;
import app.network.callbacks.BrandListCallback;
import app.network.callbacks.AdListCallback;
import app.network.callbacks.HomeOffersCallback;
import app.network.callbacks.HomeCategoriesCallback;
import app.network.callbacks.ProductsCallback;
import app.network.sort.SortOption;
import app.ui.home.HomeAdClickListener;
import app.ui.home.HomeSeeAllOffersListener;
import app.home.HomeViewModel;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements TextView.OnEditorActionListener {

    /**
     * Bundle key under which searchProducts stores the serialized GetProductsParams for the search
     * destination; anything reading that bundle needs this same key.
     */
    private static final String QUERY_PARAM = "params";

    /**
     * Static entry point for code that holds only a fragment reference; it forwards the banner
     * straight to onBannerClicked.
     */
    public static void routeBannerClick(HomeFragment fragment, BaseBanner model) {
        fragment.onBannerClicked(model);
    }

    /**
     * Ads arrive as BaseBanner too, so an ad tap ends up in the same link_type dispatch as a
     * slider or special-list tap.
     */
    public static void routeAdClick(HomeFragment fragment, BaseBanner model) {
        fragment.onBannerClicked(model);
    }

    /**
     * Assigned in onAttach rather than onCreateView; the network callbacks, adapters and helpers
     * below all read this field instead of calling getContext.
     */
    public Context context;
    /**
     * Read once in onCreate from the App; its flags decide, section by section, whether content is
     * built or the section is hidden.
     */
    public AppOptions appOptions;
    /**
     * Obtained from the activity's ViewModelProvider, so the instance is scoped to the activity
     * and outlives this fragment's view.
     */
    public HomeViewModel viewModel;

    public BannerSliderAdapter sliderAdapter;
    public SpecialItemsAdapter specialListAdapter;
    public AmazingOfferAdapter amazingOffersAdapter;
    public ProductAdapter firstGridAdapter;
    public ProductAdapter secondGridAdapter;
    public ProductAdapter thirdGridAdapter;
    public ProductAdapter bestSellAdapter;
    public ProductAdapter mostVisitedAdapter;
    public BrandAdapter brandAdapter;
    public ProductAdapter selectedSaleAdapter;

    /**
     * Created anew on every onCreateView from the same divider drawable; the category grids add
     * the first two and the selected-sale list adds the last two.
     */
    public RecyclerView.ItemDecoration gridDividerDecoration;
    public RecyclerView.ItemDecoration listDividerDecoration;
    public RecyclerView.ItemDecoration productDividerDecoration;
    public RecyclerView.ItemDecoration sectionDividerDecoration;

    public View rootView;
    public EditText searchEditText;
    public SliderView imageSlider;
    public RecyclerView amazingOfferRecyclerView, firstGridRecyclerView, secondGridRecyclerView, thirdGridRecyclerView,
            selectedSaleRecyclerView, bestSellRecyclerView, mostVisitedRecyclerView, specialListRecyclerView, brandsRecyclerView;
    public RelativeLayout amazingOfferLayout;
    public LinearLayout sliderLayout, firstGridCategoryLayout, secondGridCategoryLayout, thirdGridCategoryLayout, amazingOfferLoadingLayout,
            bestSellLayout, brandsLayout, selectedOffersLayout;
    public TextView firstGridTitle, secondGridTitle, thirdGridTitle;
    public Button firstGridLoadMoreButton, secondGridLoadMoreButton, thirdGridLoadMoreButton;
    public DilatingDotsProgressBar loadingProgressBar;
    public RelativeLayout dottedLoadingLayout;

    /**
     * Handed to BannerSliderAdapter by reference; onSliderItemsLoaded refills this same list in
     * place so the adapter sees the new items after notifyDataSetChanged.
     */
    public List<BaseBanner> sliderItems = new ArrayList<>();
    /**
     * The four ad slots in display order; bindViews rebuilds this list on each inflation so it
     * only ever holds views from the current layout.
     */
    public List<LinearLayout> adLayouts = new ArrayList<>();
    /**
     * These lists are fragment fields, not view state, so they outlive a destroyed view; each
     * setup method fetches only when its list is empty, so a rebuilt view reuses what was already
     * loaded. Adapters receive the lists by reference and the callbacks append to them.
     */
    public List<Product> firstGridProducts = new ArrayList<>();
    public List<Product> secondGridProducts = new ArrayList<>();
    public List<Product> thirdGridProducts = new ArrayList<>();
    public List<Product> bestSellProducts = new ArrayList<>();
    public List<Product> mostVisitedProducts = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    /**
     * Replaced, not appended, by the category callback; its size decides how many of the three
     * category grids appear, for example two categories show the first two grids and hide the
     * third.
     */
    public List<SelectedCategory> selectedCategories = new ArrayList<>();
    public List<Product> selectedSaleProducts = new ArrayList<>();

    /**
     * Counts the ad and selected-category requests still in flight. The shared dotted loading
     * indicator is hidden only when this is back to zero, so every increment must be matched by a
     * decrement when the same request answers, whether it succeeds or fails.
     */
    public int pendingLoads = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before any view exists, so the view model and options are ready when onCreateView
        // calls the setup methods.
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        appOptions = ((App)requireActivity().getApplication()).getAppOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The decorations are built before setupViews because the grid and selected-sale setup
        // methods add them to their recycler views.
        gridDividerDecoration = new HorizontalDividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        listDividerDecoration = new VerticalDividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        productDividerDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        sectionDividerDecoration = new SectionDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        // Order matters: bindViews assigns every view field that setupViews dereferences.
        bindViews();
        setupViews();
        return rootView;
    }

    public final void bindViews() {
        sliderLayout = rootView.findViewById(R.id.sliderLyt);
        imageSlider = rootView.findViewById(R.id.imageSlider);
        amazingOfferRecyclerView = rootView.findViewById(R.id.amazing_offer_rv);
        firstGridRecyclerView = rootView.findViewById(R.id.first_nine_item_grid_rv);
        secondGridRecyclerView = rootView.findViewById(R.id.second_nine_item_grid_rv);
        thirdGridRecyclerView = rootView.findViewById(R.id.third_nine_item_grid_rv);
        selectedSaleRecyclerView = rootView.findViewById(R.id.on_sale_products_rv);
        bestSellRecyclerView = rootView.findViewById(R.id.best_seller_rv);
        mostVisitedRecyclerView = rootView.findViewById(R.id.best_visit_rv);
        specialListRecyclerView = rootView.findViewById(R.id.specialListRv);
        brandsRecyclerView = rootView.findViewById(R.id.brands_rv);
        amazingOfferLayout = rootView.findViewById(R.id.amazing_offer_lyt);
        searchEditText = rootView.findViewById(R.id.search_et);
        firstGridCategoryLayout = rootView.findViewById(R.id.first_grid_cat);
        secondGridCategoryLayout = rootView.findViewById(R.id.second_grid_cat);
        thirdGridCategoryLayout = rootView.findViewById(R.id.third_grid_cat);
        firstGridTitle = rootView.findViewById(R.id.first_grid_title);
        secondGridTitle = rootView.findViewById(R.id.second_grid_title);
        thirdGridTitle = rootView.findViewById(R.id.third_grid_title);
        firstGridLoadMoreButton = rootView.findViewById(R.id.first_grid_load_more_btn);
        secondGridLoadMoreButton = rootView.findViewById(R.id.second_grid_load_more_btn);
        thirdGridLoadMoreButton = rootView.findViewById(R.id.third_grid_load_more_btn);
        selectedOffersLayout = rootView.findViewById(R.id.selected_offers_lyt);
        bestSellLayout = rootView.findViewById(R.id.best_seller_lyt);
        brandsLayout = rootView.findViewById(R.id.brands_lyt);
        loadingProgressBar = rootView.findViewById(R.id.doted_loading);
        dottedLoadingLayout = rootView.findViewById(R.id.dotted_loading_ly);
        amazingOfferLoadingLayout = rootView.findViewById(R.id.amazing_offer_loading_lyt);
        // A fresh list rather than a cleared one, filled in the fixed order first, second, third,
        // quad, which is the order AdGridBuilder receives the slots.
        adLayouts = new ArrayList<>();
        adLayouts.add(rootView.findViewById(R.id.first_ad_layout));
        adLayouts.add(rootView.findViewById(R.id.second_ad_layout));
        adLayouts.add(rootView.findViewById(R.id.third_ad_layout));
        adLayouts.add(rootView.findViewById(R.id.quad_ad_layout));
    }

    /**
     * Runs on every view creation, so it must cope both with a first visit (empty lists, requests
     * needed) and with a rebuilt view whose lists already hold data.
     */
    public final void setupViews() {
        setupAds();
        setupSliders();
        setupSpecialList();
        setupSpecialOffers();
        setupBestSells();
        setupMostVisited();
        setupBrands();

        // With no categories held yet, the grids are built later in the category callback; with
        // categories already held, no request is made and the grids are built at once.
        if (selectedCategories.size() < 1) {
            loadSelectedCategories();
        } else {
            // Example: a rebuilt view with ads and categories both cached leaves pendingLoads at
            // 0, so the dots hide here; if an ad request is still out (count 1), they stay until
            // its callback brings the count to 0.
            if (pendingLoads == 0) {
                hideLoadingIndicator();
            }
            setupFirstGrid();
            setupSecondGrid();
            setupThirdGrid();
        }

        // The selected-sale section follows the same choice between fetching and redrawing from
        // the held list.
        if (selectedSaleProducts.size() < 1) {
            loadSelectedSale();
        } else {
            refreshSelectedSaleList();
        }

        // Editor actions from the search box go to onEditorAction, which reacts only to the
        // keyboard's search action.
        searchEditText.setOnEditorActionListener(this);
    }

    /**
     * With the selectedCategory flag on, this shows the dots, counts one pending load and requests
     * the categories; the answer or error is counted off again. With the flag off there is nothing
     * to wait for from this source, so the dots hide unless another counted request is still out,
     * and the grid setup methods are not called.
     */
    public final void loadSelectedCategories() {
        if (appOptions.selectedCategory) {
            loadingProgressBar.showNow(); // show the loading dots
            dottedLoadingLayout.setVisibility(View.VISIBLE);
            pendingLoads++;
            ApiRequests.loadHomeCategories(getActivity(), new HomeCategoriesCallback() {
                @Override
                public void onResponse(List<SelectedCategory> response) {
                    // Decremented before the grids are built so the zero check at the end sees
                    // this request as finished.
                    pendingLoads--;
                    ((App) context.getApplicationContext()).setSelectedCategories(response);
                    // Reads the list back from App after storing it, so the field matches what the
                    // App now reports.
                    selectedCategories = ((App) context.getApplicationContext()).getSelectedCategories();
                    // The grids are built only now because each one reads selectedCategories by
                    // index.
                    setupFirstGrid();
                    setupSecondGrid();
                    setupThirdGrid();
                    if (pendingLoads == 0) {
                        hideLoadingIndicator();
                    }
                }

                // A failed request is counted off too, or the dots would never hide.
                @Override
                public void onError() {
                    pendingLoads--;
                    ToastUtils.showErrorToast(context);
                    if (pendingLoads == 0) {
                        hideLoadingIndicator();
                    }
                }
            });
        } else {
            if (pendingLoads == 0) {
                hideLoadingIndicator();
            }
        }
    }

    /**
     * Three paths: with the ads flag off, the dots may hide; with ads already stored in App, they
     * are shown and the dots hidden, but only when no counted request is pending; with an empty
     * stored list, a request is made and counted. An empty stored list therefore always triggers a
     * new request.
     */
    public final void setupAds() {
        if (appOptions.ads) {
            List<Ad> ads = ((App) requireActivity().getApplication()).getAds();
            if (ads.size() > 0) {
                if (pendingLoads == 0) {
                    showAds();
                    hideLoadingIndicator();
                }
            } else {
                loadingProgressBar.showNow(); // show the loading dots
                dottedLoadingLayout.setVisibility(View.VISIBLE);
                // Counted before the request is made, and matched by the decrement in both
                // callbacks below.
                pendingLoads++;
                ApiRequests.getAds(requireContext(), new AdListCallback() {
                    @Override
                    public void onResponse(List<Ad> ads) {
                        pendingLoads--;
                        ((App) context.getApplicationContext()).setAds(ads);
                        // a view left meanwhile gets the stored ads when it is built again
                        if (isAdded())
                            showAds();
                        if (pendingLoads == 0) {
                            hideLoadingIndicator();
                        }
                    }

                    @Override
                    public void onError() {
                        pendingLoads--;
                        ToastUtils.showErrorToast(context);
                        if (pendingLoads == 0) {
                            hideLoadingIndicator();
                        }
                    }
                });
            }
        } else {
            if (pendingLoads == 0) {
                hideLoadingIndicator();
            }
        }
    }

    /**
     * Keeps only the stored ads whose position equals Ad.HOME_POSITION, in their stored order, and
     * hands them with the four slot layouts to AdGridBuilder. Example: stored ads with positions
     * HOME, other, HOME give a list of two ads. The click listener is attached after distributeAds
     * has run.
     */
    public final void showAds() {
        List<Ad> ads = ((App) context.getApplicationContext()).getAds();
        List<Ad> preparedAd = new ArrayList<>();
        for (Ad ad: ads) {
            if (ad.position == Ad.HOME_POSITION) {
                preparedAd.add(ad);
            }
        }
        AdGridBuilder adViewManager = new AdGridBuilder(context, preparedAd, adLayouts);
        adViewManager.distributeAds();
        adViewManager.setOnAdClickListener(new HomeAdClickListener(this));
    }

    /**
     * This request is not counted in pendingLoads, so the dotted indicator never waits for it. An
     * error only shows a toast and leaves the section's visibility as the layout set it; with the
     * flag off the section is hidden.
     */
    public final void loadSelectedSale() {
        if (appOptions.selectedSale) {
            ApiRequests.getHomeOffers(getActivity(), new HomeOffersCallback() {
                @Override
                public void onResponse(List<Product> products) {
                    ((App) context.getApplicationContext()).setSelectedOffers(products);
                    // Read back from App after storing, as with the categories, before the list is
                    // redrawn.
                    selectedSaleProducts = ((App) context.getApplicationContext()).getSelectedOffers();
                    refreshSelectedSaleList();
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                }
            });
        } else {
            selectedOffersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list hides the whole section; otherwise it is shown and a new adapter wraps
     * selectedSaleProducts, the list the response was just read into or the one held from an
     * earlier view.
     */
    public final void refreshSelectedSaleList() {
        if (selectedSaleProducts.size() < 1) {
            selectedOffersLayout.setVisibility(View.GONE);
        } else {
            selectedOffersLayout.setVisibility(View.VISIBLE);
            selectedSaleAdapter = new ProductAdapter(context, selectedSaleProducts);
            selectedSaleRecyclerView.addItemDecoration(productDividerDecoration);
            selectedSaleRecyclerView.addItemDecoration(sectionDividerDecoration);
            selectedSaleRecyclerView.setAdapter(selectedSaleAdapter);
            selectedSaleAdapter.setOnProductClickListener(product -> onSelectedSaleProductClick(product));
        }
    }

    /**
     * The adapter is attached to the still-empty sliderItems before any data arrives, and
     * auto-cycling starts at once. The observer is tied to getViewLifecycleOwner, so it stops
     * receiving once this view is destroyed and a rebuilt view registers a fresh one. With the
     * flag off the slider area is hidden.
     */
    public final void setupSliders() {
        if (appOptions.sliders) {
            sliderAdapter = new BannerSliderAdapter(getContext(), sliderItems, ImageView.ScaleType.CENTER_CROP);
            imageSlider.setSliderAdapter(sliderAdapter);
            imageSlider.startAutoCycle();
            viewModel.loadSliders();
            viewModel.sliders.observe(getViewLifecycleOwner(), sliders -> onSliderItemsLoaded(sliders));
            sliderAdapter.setSliderClickListener(banner -> onBannerClicked(banner));
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty result hides the slider area. Example: three banners clear the old items,
     * add the three, notify the adapter and make the area visible.
     */
    private void onSliderItemsLoaded(List<BaseBanner> items) {
        if (items != null && items.size() > 0) {
            sliderItems.clear();
            sliderItems.addAll(items);
            sliderAdapter.notifyDataSetChanged();
            sliderLayout.setVisibility(View.VISIBLE);
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
    }

    public final void setupSpecialList() {
        if (appOptions.specialList) {
            specialListAdapter = new SpecialItemsAdapter(context);
            specialListRecyclerView.setAdapter(specialListAdapter);
            specialListAdapter.setSpecialItemClickListener(item -> onBannerClicked(item));
            viewModel.loadSpecialItems();
            viewModel.specialItems.observe(getViewLifecycleOwner(), specialItems -> onSpecialListLoaded(specialItems));
        } else specialListRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Only a non-empty list is pushed to the adapter and shown; an empty one leaves the list's
     * visibility unchanged.
     */
    private void onSpecialListLoaded(List<BaseBanner> specialListItems) {
        if (specialListItems.size() > 0) {
            specialListAdapter.setSpecialItems(specialListItems);
            specialListRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other product sections, this one keeps no held list and requests on-sale products
     * on every view creation, and the request is not counted in pendingLoads. The section is white
     * while it loads; a non-empty answer fills the adapter, switches to the base color and hides
     * its own loading layout, while an empty answer hides the whole section.
     */
    public final void setupSpecialOffers() {
        if (appOptions.special_offer) {
            amazingOfferLayout.setBackgroundColor(Color.WHITE);
            amazingOffersAdapter = new AmazingOfferAdapter(context);
            amazingOfferRecyclerView.setAdapter(amazingOffersAdapter);
            amazingOffersAdapter.setProductClickListener(product -> onSpecialOfferProductClick(product));
            amazingOffersAdapter.setSeeAllClickListener(new HomeSeeAllOffersListener(this));

            ApiRequests.getOnSaleProducts(context, 1, new ProductsCallback() {
                @Override
                public void onError() {
                    // An error only toasts, so the section keeps its white background and loading
                    // layout.
                    ToastUtils.showErrorToast(context);
                }

                @Override
                public void onResponse(GetProductsResponse response) {
                    // isAdded guards the view work, since requireContext would throw if the answer
                    // arrives after the fragment is detached.
                    if (isAdded()) {
                        if (response.products.size() > 0) {
                            amazingOffersAdapter.setProducts(response.products);
                            amazingOfferLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.base_color));
                            amazingOfferLoadingLayout.setVisibility(View.GONE);
                        } else {
                            amazingOfferLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else amazingOfferLayout.setVisibility(View.GONE);
    }

    /**
     * The adapter wraps bestSellProducts by reference, so the callback only appends and notifies.
     * A request sorted by BEST_SELLS is made only while the list is empty; a rebuilt view reuses
     * the held products.
     */
    public final void setupBestSells() {
        if (appOptions.best_sells) {
            bestSellAdapter = new ProductAdapter(getContext(), bestSellProducts);
            bestSellRecyclerView.setAdapter(bestSellAdapter);

            if (bestSellProducts.size() <= 0) {
                GetProductsParams params = new GetProductsParams();
                params.setSortType(SortOption.BEST_SELLS);
                ApiRequests.getProducts(context, params, new ProductsCallback() {
                    @Override
                    public void onError() {
                        ToastUtils.showErrorToast(context);
                    }

                    @Override
                    public void onResponse(GetProductsResponse response) {
                        // The emptiness check above is what keeps a rebuilt view from fetching and
                        // appending the same products a second time.
                        bestSellProducts.addAll(response.products);
                        bestSellAdapter.notifyDataSetChanged();
                    }
                });
            }

            bestSellAdapter.setOnProductClickListener(product -> onBestSellProductClick(product));
        } else bestSellLayout.setVisibility(View.GONE);
    }

    /**
     * No AppOptions flag is checked here, so this section is always set up. It uses the same
     * held-list pattern as best sellers, sorted by MOST_VISITED.
     */
    public final void setupMostVisited() {
        mostVisitedAdapter = new ProductAdapter(getContext(), mostVisitedProducts);
        mostVisitedRecyclerView.setAdapter(mostVisitedAdapter);

        if (mostVisitedProducts.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setSortType(SortOption.MOST_VISITED);
            ApiRequests.getProducts(context, params, new ProductsCallback() {
                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                }

                @Override
                public void onResponse(GetProductsResponse response) {
                    mostVisitedProducts.addAll(response.products);
                    mostVisitedAdapter.notifyDataSetChanged();
                }
            });
        }

        mostVisitedAdapter.setOnProductClickListener(product -> onMostVisitedProductClick(product));
    }

    /**
     * Needs at least one category and uses the one at index 0. The category's first id string is
     * parsed as an int, so a non-numeric id makes Integer.parseInt throw NumberFormatException.
     * Example: a category named "Phones" with ids ["12", "40"] gives the title "Phones", catId 12,
     * and load more opens search filtered to category 12.
     */
    public final void setupFirstGrid() {
        if (selectedCategories.size() < 1)
            firstGridCategoryLayout.setVisibility(View.GONE);
        else {
            firstGridCategoryLayout.setVisibility(View.VISIBLE);
            SelectedCategory category = selectedCategories.get(0);
            // Only the first id in the category's list is used, both for the product request and
            // for load more.
            int catId = Integer.parseInt(category.category.get(0));

            firstGridTitle.setText(category.name);
            firstGridAdapter = new ProductAdapter(getContext(), firstGridProducts);
            // Three spans, so for example nine products lay out as three rows of three.
            GridLayoutManager nineItemsLayoutManager = new GridLayoutManager(getContext(), 3);
            firstGridRecyclerView.setLayoutManager(nineItemsLayoutManager);
            firstGridRecyclerView.addItemDecoration(gridDividerDecoration);
            firstGridRecyclerView.addItemDecoration(listDividerDecoration);
            firstGridRecyclerView.setAdapter(firstGridAdapter);
            firstGridAdapter.setOnProductClickListener(product -> onFirstGridProductClick(product));
            // catId is captured by the lambda, so the button always searches the category this
            // grid was built for.
            firstGridLoadMoreButton.setOnClickListener(v -> onFirstGridLoadMore(catId, v));

            // Products are requested only while the grid's list is empty; a rebuilt view redraws
            // the held products.
            if (firstGridProducts.size() <= 0) {
                GetProductsParams params = new GetProductsParams();
                params.setCatId(catId, null);

                ApiRequests.getProducts(context, params, new ProductsCallback() {
                    @Override
                    public void onError() {
                        ToastUtils.showErrorToast(context);
                    }

                    @Override
                    public void onResponse(GetProductsResponse response) {
                        firstGridProducts.addAll(response.products);
                        firstGridAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Same as the first grid but for the category at index 1, so it needs at least two categories.
     */
    public final void setupSecondGrid() {
        if (selectedCategories.size() < 2)
            secondGridCategoryLayout.setVisibility(View.GONE);
        else {
            secondGridCategoryLayout.setVisibility(View.VISIBLE);
            SelectedCategory category = selectedCategories.get(1);
            int catId = Integer.parseInt(category.category.get(0));

            secondGridTitle.setText(category.name);
            secondGridAdapter = new ProductAdapter(getContext(), secondGridProducts);
            GridLayoutManager nineItemsLayoutManager = new GridLayoutManager(getContext(), 3);
            secondGridRecyclerView.setLayoutManager(nineItemsLayoutManager);
            secondGridRecyclerView.addItemDecoration(gridDividerDecoration);
            secondGridRecyclerView.addItemDecoration(listDividerDecoration);
            secondGridRecyclerView.setAdapter(secondGridAdapter);
            secondGridAdapter.setOnProductClickListener(product -> onSecondGridProductClick(product));
            secondGridLoadMoreButton.setOnClickListener(v -> onSecondGridLoadMore(catId, v));

            if (secondGridProducts.size() <= 0) {
                GetProductsParams params = new GetProductsParams();
                params.setCatId(catId, null);
                ApiRequests.getProducts(context, params, new ProductsCallback() {
                    @Override
                    public void onError() {
                        ToastUtils.showErrorToast(context);
                    }

                    @Override
                    public void onResponse(GetProductsResponse response) {
                        secondGridProducts.addAll(response.products);
                        secondGridAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Same as the first grid for the category at index 2; a fourth or later category is not shown
     * anywhere on this screen.
     */
    public final void setupThirdGrid() {
        if (selectedCategories.size() < 3)
            thirdGridCategoryLayout.setVisibility(View.GONE);
        else {
            thirdGridCategoryLayout.setVisibility(View.VISIBLE);
            SelectedCategory category = selectedCategories.get(2);
            int catId = Integer.parseInt(category.category.get(0));

            thirdGridTitle.setText(category.name);
            thirdGridAdapter = new ProductAdapter(getContext(), thirdGridProducts);
            GridLayoutManager nineItemsLayoutManager = new GridLayoutManager(getContext(), 3);
            thirdGridRecyclerView.setLayoutManager(nineItemsLayoutManager);
            thirdGridRecyclerView.addItemDecoration(gridDividerDecoration);
            thirdGridRecyclerView.addItemDecoration(listDividerDecoration);
            thirdGridRecyclerView.setAdapter(thirdGridAdapter);
            thirdGridAdapter.setOnProductClickListener(product -> onThirdGridProductClick(product));
            thirdGridLoadMoreButton.setOnClickListener(v -> onThirdGridLoadMore(catId, v));

            if (thirdGridProducts.size() <= 0) {
                GetProductsParams params = new GetProductsParams();
                params.setCatId(catId, null);
                ApiRequests.getProducts(context, params, new ProductsCallback() {
                    @Override
                    public void onError() {
                        ToastUtils.showErrorToast(context);
                    }

                    @Override
                    public void onResponse(GetProductsResponse response) {
                        thirdGridProducts.addAll(response.products);
                        thirdGridAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Same held-list pattern as the product sections: the adapter wraps brands by reference and
     * the request runs only while it is empty. With the brands flag off the section is hidden.
     */
    public final void setupBrands() {
        if (appOptions.brands) {
            brandAdapter = new BrandAdapter(context, brands);
            brandsRecyclerView.setAdapter(brandAdapter);

            if (brands.size() <= 0) {
                ApiRequests.getBrands(context, new BrandListCallback() {
                    @Override
                    public void onError() {
                        ToastUtils.showErrorToast(context);
                    }

                    @Override
                    public void onResponse(List<Brand> brands) {
                        // The callback's parameter is also named brands and shadows the field, so
                        // HomeFragment.this is needed to append to the fragment's list.
                        HomeFragment.this.brands.addAll(brands);
                        brandAdapter.notifyDataSetChanged();
                    }
                });
            }

            brandAdapter.setOnBrandClickListener((item, position) -> onBrandClick(item, position));
        } else {
            brandsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the dots animation and removes their container; both are needed because the container
     * and the progress bar are separate views.
     */
    public final void hideLoadingIndicator() {
        loadingProgressBar.hideNow();
        dottedLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Public wrapper around the private navigation, so code holding a reference to this fragment
     * can open the amazing-offers screen.
     */
    public void openAmazingOffers() {
        navigateToAmazingOffers();
    }

    private void navigateToAmazingOffers() {
        // findNavController looks up the controller from rootView's hierarchy, so it only works
        // while that view is attached under a navigation host.
        Navigation.findNavController(rootView).navigate(R.id.action_homeFragment_to_amazingOffersFragment);
    }

    private void onSpecialOfferProductClick(Product product) {
        // Passes an empty string in the third slot where the other product handlers pass null;
        // openProduct uses that slot for an id with no product object.
        AppUtils.openProductDetail(context, product, "");
    }

    private void onFirstGridProductClick(Product product) {
        AppUtils.openProductDetail(context, product, null);
    }

    /**
     * The View argument is ignored; an empty query makes searchProducts add only the category
     * filter.
     */
    private void onFirstGridLoadMore(int catId, View v) {
        searchProducts("", catId);
    }

    private void onSecondGridProductClick(Product product) {
        AppUtils.openProductDetail(context, product, null);
    }

    private void onSecondGridLoadMore(int catId, View v) {
        searchProducts("", catId);
    }

    private void onThirdGridProductClick(Product product) {
        AppUtils.openProductDetail(context, product, null);
    }

    private void onThirdGridLoadMore(int catId, View v) {
        searchProducts("", catId);
    }

    private void onBestSellProductClick(Product product) {
        AppUtils.openProductDetail(context, product, null);
    }

    private void onMostVisitedProductClick(Product product) {
        AppUtils.openProductDetail(context, product, null);
    }

    /**
     * The position is ignored; the brand helper is given this fragment and the same action id used
     * for search.
     */
    private void onBrandClick(Brand brand, int position) {
        AppUtils.navigateToBrand(this, brand, R.id.action_homeFragment_to_searchFragment2);
    }

    private void onSelectedSaleProductClick(Product product) {
        AppUtils.openProductDetail(context, product, null);
    }

    /**
     * Dispatches on link_type: only "external", "cat" and "prod" do anything, and any other value
     * is ignored. Each branch also skips an empty target. link_type must not be null, since a
     * switch on a null String throws NullPointerException.
     */
    public final void onBannerClicked(BaseBanner banner) {
        String type = banner.option.link_type;
        switch (type) {
            case "external":
                if (!banner.option.getExternal().equals("")){
                    openUrl(banner.option.getExternal());
                }
                break;
            case "cat":
                if (!banner.option.getCat().equals("")){
                    openCategory(banner.option.getCat());
                }
                break;
            case "prod":
                if (!banner.option.getProduct().equals("")) {
                    openProduct(banner.option.getProduct());
                }
                break;
        }
    }

    public final void openUrl(String url) {
        // Uses the activity rather than the stored context to open the link.
        AppUtils.openUrl(requireActivity(), url);
    }

    public final void openCategory(String catId) {
        AppUtils.navigateToCategory(this, 0, null, catId);
    }

    public final void openProduct(String productId) {
        // Opens product detail from an id alone, with no Product object, which is how banner links
        // reach a product.
        AppUtils.openProductDetail(context, null, productId);
    }

    /**
     * Adds only the filters that are set: an empty query and catId 0 both mean no filter. Example:
     * ("", 12) gives a category-only search, ("phone", 0) a text-only search, and ("", 0) an
     * unfiltered one. The params are serialized into a Bundle under QUERY_PARAM for the search
     * destination.
     */
    public final void searchProducts(String query, int catId) {
        GetProductsParams params = new GetProductsParams();

        // query must not be null, since equals is called on it.
        if (!query.equals(""))
            params.setSearch(query);

        if (catId != 0)
            params.setCatId(catId, null);

        Bundle bundle = new Bundle();
        bundle.putSerializable(QUERY_PARAM, params);
        Navigation.findNavController(rootView).navigate(R.id.action_homeFragment_to_searchFragment2, bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so this field is set before any setup method or callback
        // reads it.
        this.context = context;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is consumed: the keyboard is hidden, the typed text is searched
        // without a category, and the box is cleared. Example: typing "phone" and pressing search
        // calls searchProducts("phone", 0).
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                AppUtils.hideKeyboard(context, searchEditText);
                searchProducts(searchEditText.getText().toString(), 0);
                // Cleared only after the text was read into the search request.
                searchEditText.setText("");
                return true;
        }
        // Returning false for other actions leaves them to the default handling.
        return false;
    }
}
