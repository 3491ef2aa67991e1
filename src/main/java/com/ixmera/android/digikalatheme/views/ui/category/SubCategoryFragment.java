/*
 * Shows one category's page: its sub-categories, popular brands, three product lists sorted as
 * most popular, newest and best sellers, plus a banner slider and an offers row built from the
 * app's ads. The category comes either as an object in the arguments or as an id that is fetched
 * first; once it is set, setupContent builds every section. Brands and the three product lists are
 * kept in fields that outlive the view, so a recreated view refills its recyclers from them
 * instead of requesting again. Taps on products, brands, ads, "see all" buttons and the search box
 * navigate to detail, search or category screens.
 */
package com.ixmera.android.digikalatheme.views.ui.category;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Ad;
import com.ixmera.android.digikalatheme.models.BaseBanner;
import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.smarteist.autoimageslider.SliderView;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import irecommerce.ixmera.sandbox.android.R;

import app.adapters.BannerSliderAdapter;
import app.adapters.BrandAdapter;
import app.adapters.CategoryAdapter;
import app.adapters.OffersAdapter;
import app.adapters.ProductAdapter;
import app.callbacks.ProductCallback;
import app.home.HomeViewModel;
import app.misc.AppUtils;
import app.misc.DividerItemDecoration;
import app.network.ApiRequests;
import app.network.callbacks.BrandListCallback;
import app.network.callbacks.CategoryListCallback;
import app.network.callbacks.ProductsCallback;
import app.network.sort.SortOption;
import app.helpers.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryFragment extends Fragment implements ProductCallback, TextView.OnEditorActionListener {
    /**
     * Set from the arguments or by loadCategory; every setup method reads its name, sub list and
     * term_id, so it must be non-null before setupContent runs.
     */
    public Category category = null;
    /**
     * Only used when no category object was passed; onCreateView ignores it if category is already
     * set.
     */
    public String categoryId = null;
    public View rootView;
    public RecyclerView subCategoryRecycler,
            brandsRecycler, popularRecycler,
            newestRecycler, bestSellersRecycler,
            offersRecycler;
    public SliderView headerSlider;
    public CategoryAdapter categoryAdapter;
    /**
     * Kept across view recreation: a non-empty list makes setupBrands skip the network request and
     * show the stored brands.
     */
    public List<Brand> brands = new ArrayList<>();
    public BrandAdapter brandAdapter;
    /**
     * Like brands, each list is a cache that outlives the view; its size decides whether its setup
     * method fetches from the network.
     */
    public List<Product> bestSellers = new ArrayList<>(), popular = new ArrayList<>(),
            newest = new ArrayList<>();
    public ProductAdapter popularAdapter, newestAdapter, bestSellersAdapter;
    public DilatingDotsProgressBar loadingProgress;
    public LinearLayout wholeView;
    /**
     * Saved in onAttach, which runs before onCreate and onCreateView, so it is already set when
     * adapters and requests use it.
     */
    public Context attachedContext;
    public BannerSliderAdapter sliderAdapter;
    public Button popularSeeAllButton, newestSeeAllButton, bestSellerSeeAllButton;
    public AppBarLayout appBarLayout;
    public AppCompatImageButton backButton;
    public EditText searchEditText;
    public ProgressBar brandsProgressBar, popularProgressBar, newestProgressBar, bestSellerProgressBar;

    /**
     * read the category or its id from the fragment arguments
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeViewModel homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        // Both keys are read even though only one is expected to be used; a passed category object
        // takes precedence over the id.
        category = (Category) getArguments().getSerializable("category");
        categoryId = getArguments().getString("catId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view hierarchy is inflated on each call, so bindViews must run again before any
        // setup touches the widget fields.
        rootView = inflater.inflate(R.layout.fragment_sub_category, container, false);
        bindViews();
        // Without a category object the content is hidden and fetched by id; loadCategory calls
        // setupContent itself once the reply arrives.
        if (category == null) {
            loadCategory();
        } else {
            setupContent();
        }
        return rootView;
    }

    /**
     * find and bind ui views
     */
    public final void bindViews() {
        headerSlider = rootView.findViewById(R.id.headerSlider);
        offersRecycler = rootView.findViewById(R.id.offers_rv);
        subCategoryRecycler = rootView.findViewById(R.id.sub_cat_rv);
        brandsRecycler = rootView.findViewById(R.id.subCatPopularBrands);
        popularRecycler = rootView.findViewById(R.id.subCatPopularProducts);
        newestRecycler = rootView.findViewById(R.id.subCatNewestProductsRv);
        bestSellersRecycler = rootView.findViewById(R.id.subCatBestSellerProductsRv);
        wholeView = rootView.findViewById(R.id.whole_view);
        loadingProgress = rootView.findViewById(R.id.loadingPb);
        popularSeeAllButton = rootView.findViewById(R.id.popular_products_see_all_btn);
        newestSeeAllButton = rootView.findViewById(R.id.newest_products_see_all_btn);
        bestSellerSeeAllButton = rootView.findViewById(R.id.subCat_best_seller_see_all_btn);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        backButton = rootView.findViewById(R.id.action_back_btn);
        searchEditText = rootView.findViewById(R.id.search_et);
        brandsProgressBar = rootView.findViewById(R.id.brands_pb);
        popularProgressBar = rootView.findViewById(R.id.popular_products_pb);
        newestProgressBar = rootView.findViewById(R.id.newest_products_pb);
        bestSellerProgressBar = rootView.findViewById(R.id.best_seller_pb);
    }

    /**
     * setup all content
     */
    public final void setupContent() {
        searchEditText.setHint(getString(R.string.search_title_format, category.name));
        // setupCategories must run before setupListeners, since the sub-category click listener is
        // attached only when categoryAdapter was built.
        setupCategories();
        setupBrands();
        setupPopular();
        setupNewest();
        setupBestSellers();
        setupListeners();
        setupSliders();
        setupOffers();
    }

    /**
     * setup button clicks + sub category clicks
     */
    public final void setupListeners() {
        // categoryAdapter is only created when the category has sub-categories, so without them
        // there is no adapter to receive the listener.
        if (categoryAdapter != null)
            categoryAdapter.setCategoryClickListener(this::onCategoryClicked);
        popularSeeAllButton.setOnClickListener(this::onPopularClicked);
        newestSeeAllButton.setOnClickListener(this::onNewestClicked);
        bestSellerSeeAllButton.setOnClickListener(this::onBestSellersClicked);
        searchEditText.setOnEditorActionListener(this);
        backButton.setOnClickListener(this::onBackClicked);

    }


    /**
     * The view and position are unused; only the tapped category decides where to go.
     */
    private void onCategoryClicked(View view, Category category, int position) {
        openCategory(category);
    }

    /**
     * Each "see all" button opens the search screen for this category with its section's sort
     * option.
     */
    private void onPopularClicked(View view) {
        openProductList(SortOption.MOST_POPULAR);

    }

    private void onNewestClicked(View view) {
        openProductList(SortOption.NEWEST);

    }

    private void onBestSellersClicked(View view) {
        openProductList(SortOption.BEST_SELLS);
    }

    /**
     * Goes back one destination in the navigation graph rather than finishing the activity.
     */
    private void onBackClicked(View view) {
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * open sub categories if exist or open search with cat_id
     *
     * @param category cat object to open
     */
    public final void openCategory(Category category) {
        // A category with at least one sub-category opens another sub-category screen for it; a
        // null or empty sub list leads to a product search filtered by its term_id.
        if (category.sub != null && category.sub.size() > 0)
            AppUtils.navigateToCategory(this, R.id.action_global_subCatDetailFragment, category, null);
        else {
            GetProductsParams params = new GetProductsParams();
            params.setCatId(category.term_id, null);
            Bundle bundle = new Bundle();
            bundle.putSerializable("params", params);
            NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, bundle);
        }
    }

    /**
     * open a product list to show products by sort type
     *
     * @param sortType sort type
     */
    public final void openProductList(SortOption sortType) {
        // Same "params" bundle key as openCategory and search, so the search screen always
        // receives a GetProductsParams object.
        GetProductsParams params = new GetProductsParams();
        params.setCatId(category.term_id, null);
        params.setSortType(sortType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, bundle);

    }

    /**
     * fill the sliders with slides ads
     */
    public final void setupSliders() {
        // Slides and offers are split from one shared ad list: ads at the category position with
        // slide set go here, the rest go to setupOffers. Example: three category ads, one a slide,
        // gives one slide and two offers.
        List<BaseBanner> sliders = new ArrayList<>();
        List<Ad> ads = ((App) requireActivity().getApplication()).getAds();
        for (Ad ad : ads)
            if (ad.slide && ad.position == Ad.CAT_POSITION)
                sliders.add(ad);
        // With no matching slides the slider is removed from layout rather than left empty.
        if (sliders.size() > 0) {
            sliderAdapter = new BannerSliderAdapter(getContext(), sliders, ImageView.ScaleType.FIT_XY);
            headerSlider.setSliderAdapter(sliderAdapter);
            headerSlider.startAutoCycle();
            sliderAdapter.setSliderClickListener(this::onSliderClicked);
        } else
            headerSlider.setVisibility(View.GONE);

    }

    /**
     * Slides are ads like the offers, so a slide tap opens its target the same way.
     */
    private void onSliderClicked(BaseBanner slide) {
        onOfferClicked(slide);
    }

    /**
     * populate offers recycler view
     */
    public final void setupOffers() {
        // Takes the category-position ads whose slide flag is false, the complement of
        // setupSliders.
        List<BaseBanner> ads = new ArrayList<>();
        List<Ad> appAds = ((App) requireActivity().getApplication()).getAds();
        for (Ad ad : appAds)
            if (!ad.slide && ad.position == Ad.CAT_POSITION)
                ads.add(ad);
        if (ads.size() > 0) {
            OffersAdapter adapter = new OffersAdapter(attachedContext, ads);
            offersRecycler.setAdapter(adapter);
            adapter.setOfferClickListener(this::onOfferClicked);
        } else
            offersRecycler.setVisibility(View.GONE);
    }

    public final void onOfferClicked(BaseBanner ad) {
        // The link type picks the target; a type other than "cat", "prod" or "external" falls
        // through and nothing happens.
        switch (ad.option.link_type) {
            case "cat":
                openCategoryById(ad.option.getCat());
                break;
            case "prod":
                openProductById(ad.option.getProduct());
                break;
            case "external":
                openExternalLink(ad.option.getExternal());
        }
    }

    /**
     * Only an id is known here, so no category object is passed.
     */
    public final void openCategoryById(String catId) {
        AppUtils.navigateToCategory(this, 0, null, catId);
    }

    /**
     * Opens product detail by id with no product object, the reverse of onProductSelected, which
     * passes an object and an empty id.
     */
    public final void openProductById(String prodId) {
        AppUtils.openProductDetail(attachedContext, null, prodId);
    }

    public final void openExternalLink(String link) {
        AppUtils.openUrl(requireActivity(), link);
    }

    /**
     * show sub categories
     */
    public final void setupCategories() {
        if (category.sub != null && category.sub.size() > 0) {
            categoryAdapter = new CategoryAdapter(category.sub, attachedContext);
            subCategoryRecycler.setAdapter(categoryAdapter);
            subCategoryRecycler.setVisibility(View.VISIBLE);
        } else {
            subCategoryRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * load brands of category
     */
    public final void setupBrands() {
        // The adapter wraps the brands field, so cached brands appear immediately and fetched ones
        // are appended to that same list.
        brandAdapter = new BrandAdapter(attachedContext, brands);
        brandsRecycler.setAdapter(brandAdapter);
        // The divider drawable is resolved on each setup. Because the decoration is added with addItemDecoration()
        // each time the view is created, it is added to a fresh recycler.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        brandsRecycler.addItemDecoration(dividerItemDecoration);
        // Requests brands only when the cache is empty; otherwise the progress bar is hidden and
        // the stored list shown at once.
        if (brands.size() <= 0) {
            ApiRequests.getPopularBrands(attachedContext, category.term_id, new BrandListCallback() {
                @Override
                public void onResponse(@NonNull List<Brand> brands) {
                    // The response can arrive after the fragment is gone. Touching adapters or
                    // views is guarded by isAdded() so a late reply does not update a dead view.
                    if (isAdded()) {
                        // The callback parameter shadows the field, so the outer instance is named
                        // to append to the cached list.
                        SubCategoryFragment.this.brands.addAll(brands);
                        brandAdapter.notifyDataSetChanged();
                        brandsProgressBar.setVisibility(View.GONE);
                        brandsRecycler.setVisibility(View.VISIBLE);
                    }
                }

                // The toast tells of the failure and the
                // progress bar is taken down, so the section does not look as if still loading.
                @Override
                public void onError() {
                    ToastUtils.showErrorToast(attachedContext);
                    if (isAdded())
                        brandsProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            brandsProgressBar.setVisibility(View.GONE);
            brandsRecycler.setVisibility(View.VISIBLE);
        }
        // Attached after the request is started; clicks only happen once items exist, so the order
        // does not matter here.
        brandAdapter.setOnBrandClickListener(this::onBrandClicked);
    }

    private void onBrandClicked(Brand brand, int position) {
        AppUtils.navigateToBrand(this, brand, R.id.action_global_searchFragment);
    }

    /**
     * setup popular products
     */
    public final void setupPopular() {
        // Same pattern as setupBrands: the adapter wraps the cached list and a request is only
        // made while it is empty.
        popularAdapter = new ProductAdapter(attachedContext, popular);
        popularAdapter.setOnProductClickListener(this::onProductSelected);
        popularRecycler.setAdapter(popularAdapter);
        // The request is filtered by this category's term_id and sorted by popularity, matching
        // what the "see all" button opens.
        if (popular.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setSortType(SortOption.MOST_POPULAR);
            params.setCatId(category.term_id, null);
            ApiRequests.getProducts(attachedContext, params, new ProductsCallback() {
                @Override
                public void onResponse(@NonNull GetProductsResponse productsResponse) {
                    if (isAdded()) {
                        // Products are appended to the list the adapter was built with, then the
                        // adapter is notified; on error the recycler's visibility is left
                        // unchanged.
                        popular.addAll(productsResponse.products);
                        popularAdapter.notifyDataSetChanged();
                        popularProgressBar.setVisibility(View.GONE);
                        popularRecycler.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(attachedContext);
                    if (isAdded())
                        popularProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            popularProgressBar.setVisibility(View.GONE);
            popularRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setup newest products
     */
    public final void setupNewest() {
        // Identical flow to setupPopular, but with the newest list, adapter, progress bar and the
        // NEWEST sort.
        newestAdapter = new ProductAdapter(attachedContext, newest);
        newestAdapter.setOnProductClickListener(this::onProductSelected);
        newestRecycler.setAdapter(newestAdapter);
        if (newest.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setSortType(SortOption.NEWEST);
            params.setCatId(category.term_id, null);
            ApiRequests.getProducts(attachedContext, params, new ProductsCallback() {
                @Override
                public void onResponse(@NonNull GetProductsResponse productsResponse) {
                    if (isAdded()) {
                        newest.addAll(productsResponse.products);
                        newestAdapter.notifyDataSetChanged();
                        newestProgressBar.setVisibility(View.GONE);
                        newestRecycler.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(attachedContext);
                    if (isAdded())
                        newestProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            newestProgressBar.setVisibility(View.GONE);
            newestRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setup best sellers products
     */
    public final void setupBestSellers() {
        // Identical flow to setupPopular, but with the best-seller list, adapter, progress bar and
        // the BEST_SELLS sort.
        bestSellersAdapter = new ProductAdapter(attachedContext, bestSellers);
        bestSellersAdapter.setOnProductClickListener(this::onProductSelected);
        bestSellersRecycler.setAdapter(bestSellersAdapter);
        if (bestSellers.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setSortType(SortOption.BEST_SELLS);
            params.setCatId(category.term_id, null);
            ApiRequests.getProducts(attachedContext, params, new ProductsCallback() {
                @Override
                public void onResponse(@NonNull GetProductsResponse productsResponse) {
                    if (isAdded()) {
                        bestSellers.addAll(productsResponse.products);
                        bestSellersAdapter.notifyDataSetChanged();
                        bestSellerProgressBar.setVisibility(View.GONE);
                        bestSellersRecycler.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(attachedContext);
                    if (isAdded())
                        bestSellerProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            bestSellerProgressBar.setVisibility(View.GONE);
            bestSellersRecycler.setVisibility(View.VISIBLE);
        }

    }

    public final void loadCategory() {
        hideContent();
        // The page stays hidden behind the loading dots until the category arrives.
        ApiRequests.getCategory(attachedContext, categoryId, new CategoryListCallback() {
            @Override
            public void onResponse(List<Category> categories) {
                if (isAdded()) {
                    // Only the first category of the reply is used; setupContent must follow
                    // before showContent so sections are filled when revealed.
                    category = categories.get(0);
                    setupContent();
                    showContent();
                }
            }

            // A failed load leaves nothing to show: the dots stop and the error toast is shown.
            @Override
            public void onError() {
                ToastUtils.showErrorToast(attachedContext);
                if (isAdded())
                    loadingProgress.hideNow();
            }
        });
    }

    /**
     * Hides both the scrolling content and the app bar, since neither has a category to show yet.
     */
    public final void hideContent() {
        wholeView.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.GONE);
        loadingProgress.showNow();
    }

    /**
     * Reverses hideContent; called only after a successful load.
     */
    public final void showContent() {
        wholeView.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        loadingProgress.hideNow();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public void onProductSelected(Product product) {
        // Opens detail with the product object and an empty id, since the object already
        // identifies the product.
        AppUtils.openProductDetail(attachedContext, product, "");
    }

    public final void search(String query) {
        GetProductsParams params = new GetProductsParams();
        // An empty query leaves the search term unset, so the search screen still opens. No
        // category id is set, so the search is not limited to this category.
        if (!query.equals(""))
            params.setSearch(query);

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);

        NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, bundle);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; the text is read before the box is
        // cleared.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(attachedContext, searchEditText);
            search(searchEditText.getText().toString());
            searchEditText.setText("");
            return true;
        }
        // Returning false lets other editor actions keep their default handling.
        return false;
    }
}
