/*
 * Builds a category detail screen with a grid of subcategories, popular brands and four product
 * rails (popular, newest, best-selling and on-sale), each filled by its own API request. The
 * category comes either from the fragment arguments or from loadCategory, which fetches it by id
 * before populateViews runs. populateViews needs initViews to have run and category to be
 * non-null, because every setup method reads the category's id or its subcategories. The list
 * fields belong to the fragment instance rather than to its view, so when the view is created
 * again a section with data already loaded skips its request. Clicks lead to a search screen with
 * filter params, to a product or brand, or to another instance of this fragment.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.BrandAdapter;
import app.adapters.ProductAdapter;
import app.adapters.SubCategoryAdapter;
import app.callbacks.ProductCallback;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.store.client.core.misc.VerticalDividerItemDecorator;
import app.network.ApiRequests;
import app.network.callbacks.BrandListCallback;
import app.network.callbacks.CategoryListCallback;
import app.network.callbacks.ProductsCallback;
import app.network.sort.SortOption;
import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the click listener for all four product adapters and the editor-action
 * listener for the search field.
 */
public class SubCatDetailFragment extends Fragment implements ProductCallback, TextView.OnEditorActionListener {
    /**
     * Stays null when no "category" argument is given, until loadCategory stores the first fetched
     * entry here.
     */
    public Category category;
    /**
     * Set in onAttach and used for adapters, API calls and toasts.
     */
    public Context context;
    public DilatingDotsProgressBar loadingProgressBar;
    public LinearLayout wholeView;
    public EditText searchEditText;
    public AppCompatImageButton backButton;
    public View rootView;
    /**
     * Used only by loadCategory, when no category object was passed in the arguments.
     */
    public String catId = null;

    //category
    public RecyclerView subCatGridRv;
    public SubCategoryAdapter subCategoryAdapter;
    /**
     * Each section has its own spinner, hidden when that section's request succeeds or fails, so
     * one failed request does not block the others.
     */
    public ProgressBar brandsProgressBar, popularProgressBar, newestProgressBar, bestSellerProgressBar, onSaleProgressBar;

    // brands
    public RecyclerView brandsRv;
    public BrandAdapter brandAdapter;
    /**
     * Passed to BrandAdapter and filled in place by the response callback, then refreshed with
     * notifyDataSetChanged; an empty list means brands have not been loaded yet.
     */
    public List<Brand> brands = new ArrayList<>();

    //popular products
    public RecyclerView popularProductsRv;
    public ProductAdapter popularProductsAdapter;
    public List<Product> popularProducts = new ArrayList<>();

    //newest products
    public RecyclerView newestProductsRv;
    public ProductAdapter newestProductsAdapter;
    public List<Product> newestProducts = new ArrayList<>();

    // best seller products
    public RecyclerView bestSellerProductsRv;
    public ProductAdapter bestSellerAdapter;
    public List<Product> bestSellerProducts = new ArrayList<>();

    // on sale products
    public RecyclerView specialSaleRv;
    public LinearLayout onSaleLayout;
    public ProductAdapter specialSaleAdapter;
    public List<Product> onSaleProducts = new ArrayList<>();

    // see all buttons
    public Button popularSeeAllButton, newestSeeAllButton, bestSellerSeeAllButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; a caller supplies either a "category" object or a "catId" string
        // for loading.
        if (getArguments() != null) {
            category = (Category) getArguments().getSerializable("category");
            catId = getArguments().getString("catId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, since the fragment manager
        // adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_sub_cat_detail, container, false);
        // Must run before populateViews or loadCategory, because both use the view fields it
        // assigns.
        initViews();
        // Without a category object, populateViews is deferred until loadCategory's response
        // arrives.
        if (category == null) {
            loadCategory();
        } else {
            populateViews();
        }
        return rootView;
    }

    /**
     * Runs on every view creation, so the fields never point at views from an earlier inflation.
     */
    public final void initViews() {
        subCatGridRv = rootView.findViewById(R.id.sub_cat_grid_rv);
        brandsRv = rootView.findViewById(R.id.subCatPopularBrands);
        popularProductsRv = rootView.findViewById(R.id.subCatPopularProducts);
        newestProductsRv = rootView.findViewById(R.id.subCatNewestProductsRv);
        bestSellerProductsRv = rootView.findViewById(R.id.subCatBestSellerProductsRv);
        specialSaleRv = rootView.findViewById(R.id.specialSaleRv);
        wholeView = rootView.findViewById(R.id.whole_view);
        loadingProgressBar = rootView.findViewById(R.id.loadingPb);
        popularSeeAllButton = rootView.findViewById(R.id.popular_products_see_all_btn);
        newestSeeAllButton = rootView.findViewById(R.id.newest_products_see_all_btn);
        bestSellerSeeAllButton = rootView.findViewById(R.id.subCat_best_seller_see_all_btn);
        backButton = rootView.findViewById(R.id.action_back_btn);
        searchEditText = rootView.findViewById(R.id.search_et);
        onSaleLayout = rootView.findViewById(R.id.on_sale_products_lyt);
        brandsProgressBar = rootView.findViewById(R.id.brands_pb);
        popularProgressBar = rootView.findViewById(R.id.popular_products_pb);
        newestProgressBar = rootView.findViewById(R.id.newest_products_pb);
        bestSellerProgressBar = rootView.findViewById(R.id.best_seller_pb);
        onSaleProgressBar = rootView.findViewById(R.id.on_sale_product_pb);
    }

    /**
     * setClickListeners comes last because it registers on subCategoryAdapter, which
     * setupSubCategories creates.
     */
    public final void populateViews() {
        // The search hint is formatted with the current category's name.
        searchEditText.setHint(getString(R.string.search_title_format, category.name));
        setupSubCategories();
        setupBrands();
        setupPopularProducts();
        setupNewestProducts();
        setupBestSellerProducts();
        setupOnSaleProducts();
        setClickListeners();
    }

    public final void setClickListeners() {
        popularSeeAllButton.setOnClickListener(this::onPopularSeeAllClick);
        newestSeeAllButton.setOnClickListener(this::onNewestSeeAllClick);
        bestSellerSeeAllButton.setOnClickListener(this::onBestSellerSeeAllClick);
        backButton.setOnClickListener(this::onBackClick);
        searchEditText.setOnEditorActionListener(this);
        subCategoryAdapter.setOnCategoryClickListener(this::openSubCategory);
    }

    private void onPopularSeeAllClick(View view) {
        openSearchWithSort(SortOption.MOST_POPULAR);
    }

    private void onNewestSeeAllClick(View view) {
        openSearchWithSort(SortOption.NEWEST);
    }

    private void onBestSellerSeeAllClick(View view) {
        openSearchWithSort(SortOption.BEST_SELLS);
    }

    private void onBackClick(View view) {
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * A subcategory with children opens another detail screen through the global action; a leaf
     * goes to search filtered by its term_id. For example, an item whose sub is null or has size 0
     * opens the search screen.
     */
    public void openSubCategory(Category item, int position) {
        List<Category> sub = item.sub;
        if (sub != null && sub.size() > 0) {
            AppUtils.navigateToCategory(this, R.id.action_global_subCatDetailFragment, item, null);
        } else {
            GetProductsParams params = new GetProductsParams();
            params.setCatId(item.term_id, null);
            Bundle bundle = new Bundle();
            bundle.putSerializable("params", params);
            NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, bundle);
        }
    }

    /**
     * The grid shows category.sub directly, so it is not loaded separately like the other
     * sections.
     */
    public final void setupSubCategories() {
        subCategoryAdapter = new SubCategoryAdapter(context, category.sub);
        subCatGridRv.setAdapter(subCategoryAdapter);
    }

    public final void setupBrands() {
        brandAdapter = new BrandAdapter(context, brands);
        brandsRv.setAdapter(brandAdapter);
        // Adds a divider drawable between brand items in the brands list.
        VerticalDividerItemDecorator normalVerticalDividerItemDecorator = new VerticalDividerItemDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.divider));
        brandsRv.addItemDecoration(normalVerticalDividerItemDecorator);
        // Only an empty list triggers a request; on a recreated view the brands already held are
        // shown at once.
        if (brands.size() <= 0) {
            ApiRequests.getPopularBrands(context, category.term_id, new BrandListCallback() {
                @Override
                public void onResponse(List<Brand> brands) {
                    // The response can arrive after the fragment has gone; the isAdded() check keeps it
                    // from touching views that may no longer be attached.
                    if (isAdded()) {
                        // The field is qualified with the outer class because the callback
                        // parameter named brands shadows it.
                        SubCatDetailFragment.this.brands.addAll(brands);
                        brandAdapter.notifyDataSetChanged();
                        brandsProgressBar.setVisibility(View.GONE);
                        brandsRv.setVisibility(View.VISIBLE);
                    }
                }

                // On failure an error toast is shown
                // and the progress bar is taken down.
                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                    if (isAdded()) {
                        brandsProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Cached path: no request is made, so the spinner is hidden and the list shown
            // directly.
            brandsProgressBar.setVisibility(View.GONE);
            brandsRv.setVisibility(View.VISIBLE);
        }
        // Tapping a brand opens the search screen for that brand through AppUtils.
        brandAdapter.setOnBrandClickListener(this::onBrandClick);
    }

    private void onBrandClick(Brand brand, int position) {
        AppUtils.navigateToBrand(this, brand, R.id.action_global_searchFragment);
    }

    /**
     * Loads the category's products sorted by popularity; the same pattern as setupBrands, with
     * the fragment as product click listener.
     */
    public final void setupPopularProducts() {
        popularProductsAdapter = new ProductAdapter(context, popularProducts);
        popularProductsAdapter.setOnProductClickListener(this);
        popularProductsRv.setAdapter(popularProductsAdapter);
        if (popularProducts.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setSortType(SortOption.MOST_POPULAR);
            params.setCatId(category.term_id, null);
            ApiRequests.getProducts(context, params, new ProductsCallback() {
                @Override
                public void onResponse(GetProductsResponse response) {
                    if (isAdded()) {
                        // New products are appended to the shared list, and the adapter is
                        // refreshed before the spinner is swapped for the list.
                        popularProducts.addAll(response.products);
                        popularProductsAdapter.notifyDataSetChanged();
                        popularProgressBar.setVisibility(View.GONE);
                        popularProductsRv.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                    if (isAdded()) {
                        popularProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Cached path for popular products, taken when the fragment instance already holds
            // results from an earlier view.
            popularProgressBar.setVisibility(View.GONE);
            popularProductsRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as setupPopularProducts, but sorted by SortOption.NEWEST.
     */
    public final void setupNewestProducts() {
        newestProductsAdapter = new ProductAdapter(context, newestProducts);
        newestProductsAdapter.setOnProductClickListener(this);
        newestProductsRv.setAdapter(newestProductsAdapter);
        if (newestProducts.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setSortType(SortOption.NEWEST);
            params.setCatId(category.term_id, null);
            ApiRequests.getProducts(context, params, new ProductsCallback() {
                @Override
                public void onResponse(GetProductsResponse response) {
                    if (isAdded()) {
                        newestProducts.addAll(response.products);
                        newestProductsAdapter.notifyDataSetChanged();
                        newestProgressBar.setVisibility(View.GONE);
                        newestProductsRv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                    if (isAdded()) {
                        newestProgressBar.setVisibility(View.GONE);
                    }
                }

            });
        } else {
            newestProgressBar.setVisibility(View.GONE);
            newestProductsRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as setupPopularProducts, but sorted by SortOption.BEST_SELLS.
     */
    public final void setupBestSellerProducts() {
        bestSellerAdapter = new ProductAdapter(context, bestSellerProducts);
        bestSellerAdapter.setOnProductClickListener(this);
        bestSellerProductsRv.setAdapter(bestSellerAdapter);
        if (bestSellerProducts.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setSortType(SortOption.BEST_SELLS);
            params.setCatId(category.term_id, null);
            ApiRequests.getProducts(context, params, new ProductsCallback() {
                @Override
                public void onResponse(GetProductsResponse response) {
                    if (isAdded()) {
                        bestSellerProducts.addAll(response.products);
                        bestSellerAdapter.notifyDataSetChanged();
                        bestSellerProgressBar.setVisibility(View.GONE);
                        bestSellerProductsRv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                    if (isAdded()) {
                        bestSellerProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            bestSellerProgressBar.setVisibility(View.GONE);
            bestSellerProductsRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests only on-sale products of this category, ordered by best sales.
     */
    public final void setupOnSaleProducts() {
        specialSaleAdapter = new ProductAdapter(context, onSaleProducts);
        specialSaleAdapter.setOnProductClickListener(this);
        specialSaleRv.setAdapter(specialSaleAdapter);
        if (onSaleProducts.size() <= 0) {
            GetProductsParams params = new GetProductsParams();
            params.setCatId(category.term_id, null);
            params.setOnlyOnSale(true);
            params.setSortType(SortOption.BEST_SELLS);
            ApiRequests.getProducts(context, params, new ProductsCallback() {
                @Override
                public void onResponse(GetProductsResponse response) {
                    if (isAdded()) {
                        // When totalCount is 0 the whole on-sale layout, spinner included, is
                        // hidden and nothing is added. For example, a category with no discounted
                        // items shows no on-sale section at all.
                        if (response.totalCount > 0) {
                            onSaleProducts.addAll(response.products);
                            specialSaleAdapter.notifyDataSetChanged();
                            specialSaleRv.setVisibility(View.VISIBLE);
                            onSaleProgressBar.setVisibility(View.GONE);
                        } else {
                            onSaleLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                    if (isAdded()) {
                        onSaleProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Since an empty result leaves onSaleProducts empty, a later view creation requests
            // the on-sale products again instead of taking this path.
            onSaleProgressBar.setVisibility(View.GONE);
            specialSaleRv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProductSelected(Product product) {
        AppUtils.openProductDetail(context, product, "");
    }

    /**
     * The whole content is hidden while the category is fetched. On success, the first returned
     * category is used to fill the screen before the content is shown. On error only the dots
     * indicator is hidden, so the content stays gone.
     */
    public final void loadCategory() {
        showLoading();
        ApiRequests.getCategory(context, catId, new CategoryListCallback() {
            @Override
            public void onResponse(List<Category> categories) {
                if (isAdded()) {
                    // Only the first entry of the returned list is used as this screen's category.
                    category = categories.get(0);
                    populateViews();
                    hideLoading();
                }
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(context);
                if (isAdded()) {
                    loadingProgressBar.hideNow();
                }
            }
        });
    }

    /**
     * Backs the three "see all" buttons: opens the search screen filtered by this category's
     * term_id and the given sort option.
     */
    public final void openSearchWithSort(SortOption sortType) {
        GetProductsParams params = new GetProductsParams();
        params.setCatId(category.term_id, null);
        params.setSortType(sortType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, bundle);
    }

    /**
     * Hides the content and shows the dots indicator while the category is being loaded.
     */
    public final void showLoading() {
        wholeView.setVisibility(View.GONE);
        loadingProgressBar.showNow();
    }

    /**
     * Reverses showLoading after populateViews has filled the sections.
     */
    public final void hideLoading() {
        wholeView.setVisibility(View.VISIBLE);
        loadingProgressBar.hideNow();
    }

    /**
     * The query is not tied to this category: params carry only the search text. An empty string
     * leaves the search unset, so the search screen opens with default params.
     */
    public final void openSearchWithQuery(String query) {
        GetProductsParams params = new GetProductsParams();
        if (!query.equals("")) {
            params.setSearch(query);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, bundle);
    }

    /**
     * The context is stored here because onAttach runs before onCreate and onCreateView, where the
     * adapters and requests need it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Only the keyboard's search action is handled. The text is read, the field is cleared so it
     * is empty on return, and true consumes the event. Any other action returns false for default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(context, searchEditText);
            String query = searchEditText.getText().toString();
            searchEditText.setText("");
            openSearchWithQuery(query);
            return true;
        }
        return false;
    }
}
