/*
 * Drives the category tab, which holds a category list and a popular-category strip fed from the
 * activity-scoped HomeViewModel, a four-column grid of popular brands fetched per category, and a
 * search box. onCreateView inflates the layout, findViews binds the widgets, and setupAdapters
 * wires adapters over the shared categories and brands lists, starts observing categories and
 * attaches listeners. When categories arrive, the content is revealed and brands for the first
 * category are requested; onPopularCategorySelected reloads brands for another category. Category
 * taps, brand taps, searches and a pending notification category on resume each navigate to
 * another destination.
 */
package com.ixmera.android.digikalatheme.views.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import irecommerce.ixmera.sandbox.android.R;

import app.adapters.BrandAdapter;
import app.adapters.CategoryAdapter;
import app.adapters.PopularCategoryAdapter;
import app.network.ApiRequests;
import app.network.callbacks.BrandListCallback;
import app.misc.AppUtils;
import app.misc.BottomDividerDecoration;
import app.misc.RightDividerDecoration;
import app.helpers.ToastUtils;
import app.home.HomeViewModel;
import app.category.CategoryItemListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements TextView.OnEditorActionListener {
    public RecyclerView categoriesRecyclerView;
    public CategoryAdapter categoryAdapter;
    /**
     * Both category adapters hold this list by reference, and onCategoriesLoaded fills it in
     * place. Assigning a new list here would leave the adapters showing the old one.
     */
    public List<Category> categories = new ArrayList<>();
    /**
     * The brand adapter reads this list, and loadBrands clears and refills it in place rather than
     * replacing it.
     */
    public List<Brand> brands = new ArrayList<>();
    public BrandAdapter brandAdapter;
    public RecyclerView popularBrandsCatsRecyclerView;
    public PopularCategoryAdapter popularCategoryAdapter;
    public RecyclerView brandsRecyclerView;
    public EditText searchEditText;
    /**
     * Set in onAttach, which runs before onCreateView, so the adapters and API calls created later
     * receive a non-null context.
     */
    public Context context;
    public DilatingDotsProgressBar dilatingDotsProgressBar;
    public LinearLayout wholeView;
    public ProgressBar popularBrandsProgressBar;
    public HomeViewModel viewModel;
    public View rootView;
    // the category whose brands were asked for last
    public int brandsCatId;

    public CategoryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the object returned by requireActivity(), so the categories it holds
        // outlive this fragment's view and the observer in loadCategories can fire again after the
        // view is recreated.
        viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        findViews();
        setupAdapters();
        return rootView;
    }

    /**
     * Must run before setupAdapters, because every step there dereferences these view fields.
     */
    public final void findViews() {
        dilatingDotsProgressBar = rootView.findViewById(R.id.doted_loading);
        wholeView = rootView.findViewById(R.id.whole_view);
        categoriesRecyclerView = rootView.findViewById(R.id.categories_rv);
        popularBrandsCatsRecyclerView = rootView.findViewById(R.id.popular_brands_cats_rv);
        brandsRecyclerView = rootView.findViewById(R.id.brands_rv);
        popularBrandsProgressBar = rootView.findViewById(R.id.popularBrandsPb);
        searchEditText = rootView.findViewById(R.id.search_et);
    }

    /**
     * Adapters are created before setListeners, which calls setters on both of them, and before
     * loadCategories, whose observer notifies them.
     */
    public final void setupAdapters() {
        categoryAdapter = new CategoryAdapter(categories, context);
        categoriesRecyclerView.setAdapter(categoryAdapter);
        // Both adapters receive the same categories list, so one addAll followed by the two notifyDataSetChanged()
        // calls updates both views.
        popularCategoryAdapter = new PopularCategoryAdapter(context, categories, 0);
        popularBrandsCatsRecyclerView.setAdapter(popularCategoryAdapter);
        loadCategories();
        setListeners();
        // The bottom and right divider decorations draw the same drawable under and beside each
        // cell of the four-column brand grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        BottomDividerDecoration eightItemGridHorizontalDividerItemDecorator = new BottomDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        RightDividerDecoration eightItemGridVerticalDividerItemDecorator = new RightDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        brandsRecyclerView.setLayoutManager(gridLayoutManager);
        brandsRecyclerView.addItemDecoration(eightItemGridHorizontalDividerItemDecorator);
        brandsRecyclerView.addItemDecoration(eightItemGridVerticalDividerItemDecorator);
        brandAdapter = new BrandAdapter(context, brands);
        brandsRecyclerView.setAdapter(brandAdapter);
        brandAdapter.setOnBrandClickListener(this::onBrandClick);
    }

    /**
     * A brand tap leaves this screen and opens the search destination for that brand through
     * AppUtils.
     */
    private void onBrandClick(Brand brand, int position) {
        AppUtils.navigateToBrand(this, brand, R.id.action_global_searchFragment);
    }

    private void onCategoryItemSelected(View view, Category category, int position) {
        openCategory(category);

    }

    public final void setListeners() {
        categoryAdapter.setCategoryClickListener(this::onCategoryItemSelected);
        popularCategoryAdapter.setOnCategoryClickListener(new CategoryItemListener(this));
        searchEditText.setOnEditorActionListener(this);
    }

    /**
     * Unlike openCategory, this does not navigate; it only swaps the brand grid to the tapped
     * category's brands.
     */
    private void handleCategoryClick(View view, Category category, int position) {
        loadBrands(category.term_id);
    }

    /**
     * Routes on two tests: whether the category has a parent (parent != 0) and whether it has
     * sub-categories. For example, parent 5 with two subs opens subCatDetailFragment by the id
     * string, and parent 0 with subs opens subCategoryFragment2 with the Category object. Any
     * category without subs opens the search screen with its term_id as the category filter.
     */
    public final void openCategory(Category category) {
        if (category.parent != 0) {
            if (category.sub != null && category.sub.size() > 0) {
                AppUtils.navigateToCategory(this, R.id.action_global_subCatDetailFragment, null, String.valueOf(category.term_id));
            } else {
                GetProductsParams getProductsParams = new GetProductsParams();
                getProductsParams.setCatId(category.term_id,null);
                Bundle b = new Bundle();
                b.putSerializable("params", getProductsParams);
                NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, b);
            }


        } else {
            if (category.sub != null && category.sub.size() > 0) {
                AppUtils.navigateToCategory(this, R.id.action_categoryFragment_to_subCategoryFragment2, category, null);
            } else {
                GetProductsParams getProductsParams = new GetProductsParams();
                getProductsParams.setCatId(category.term_id,null);
                Bundle b = new Bundle();
                b.putSerializable("params", getProductsParams);
                NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, b);
            }
        }

    }

    /**
     * Keeps the content hidden behind the dots until the first delivery. The observer is bound to
     * the view lifecycle, so it is dropped when the view is destroyed, and a recreated view
     * registers a fresh one.
     */
    public final void loadCategories() {
        hideWholeView();
        viewModel.categories.observe(getViewLifecycleOwner(), this::onCategoriesLoaded);

    }

    /**
     * The fragment's list outlives its view, so the size check keeps repeated deliveries from
     * appending duplicates. Once the list is filled, later deliveries leave it unchanged but still
     * reload brands. The brand request takes the first delivered category, so this expects a
     * non-empty list.
     */
    private void onCategoriesLoaded(List<Category> categories) {
        if (this.categories.size() == 0) {
            this.categories.addAll(categories);
            categoryAdapter.notifyDataSetChanged();
            popularCategoryAdapter.notifyDataSetChanged();
        }
        showWholeView();
        loadBrands(categories.get(0).term_id);
    }

    /**
     * Each call clears and replaces the brand list in onResponse. When calls overlap, only the
     * response for the category asked for last is shown.
     */
    public final void loadBrands(int catId) {
        // The progress bar replaces the grid until a matching response arrives.
        showBrandsLoading();
        // Recorded before the request starts, so the callback compares against the latest
        // requested id.
        brandsCatId = catId;
        ApiRequests.getPopularBrands(context, catId, new BrandListCallback() {
            @Override
            public void onResponse(List<Brand> brands) {
                // Suppose loadBrands(3) is followed by loadBrands(7). brandsCatId becomes 7, so
                // when the response for 3 arrives, 3 != 7 and it is dropped, and the grid stays on
                // loading until the response for 7 arrives.
                if (catId != brandsCatId)
                    return;
                CategoryFragment.this.brands.clear();
                CategoryFragment.this.brands.addAll(brands);
                CategoryFragment.this.brandAdapter.notifyDataSetChanged();
                showBrands();
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(context);
            }
        });
    }

    public final void showBrandsLoading() {
        popularBrandsProgressBar.setVisibility(View.VISIBLE);
        brandsRecyclerView.setVisibility(View.GONE);
    }

    public final void showBrands() {
        popularBrandsProgressBar.setVisibility(View.GONE);
        brandsRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * hideWholeView and showWholeView are a pair: one screen-wide dots indicator stands in for the
     * content while categories are pending.
     */
    public final void hideWholeView() {
        wholeView.setVisibility(View.GONE);
        dilatingDotsProgressBar.showNow();
    }

    public final void showWholeView() {
        wholeView.setVisibility(View.VISIBLE);
        dilatingDotsProgressBar.hideNow();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after MainActivity.onResume has selected this tab for a pending category.
        App app = ((App) requireActivity().getApplication());
        // The flag is cleared before navigating so the pending notification category opens only
        // once, not on every later resume.
        if (app.isNeedToOpenCategory()) {
            app.setNeedToOpenCategory(false);
            AppUtils.navigateToCategory(this, R.id.action_categoryFragment_to_subCategoryFragment2, null, app.getNotificationCategoryId());

        }
    }

    /**
     * Each filter is set only when present. An empty string skips the search text and id 0 skips
     * the category, so search("shoes", 12) sets both. The editor action passes 0, so it sends text
     * only.
     */
    public final void search(String search, int id) {
        GetProductsParams filteredProductParams = new GetProductsParams();
        if (!search.equals("")) {
            filteredProductParams.setSearch(search);
        }
        if (id != 0) {
            filteredProductParams.setCatId(id,null);
        }
        Bundle b = new Bundle();
        b.putSerializable("params", filteredProductParams);
        NavHostFragment.findNavController(this).navigate(R.id.action_global_searchFragment, b);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(context, searchEditText);
            search(searchEditText.getText().toString(), 0);
            // The box is cleared after navigation starts, so returning to this tab shows an empty
            // field.
            searchEditText.setText("");
            handled = true;
        }
        return handled;
    }

    /**
     * A popular-category tap does not navigate; it routes to handleCategoryClick, which refreshes
     * the brand grid for that category.
     */
    public void onPopularCategorySelected(View view, Category category, int position) {
        handleCategoryClick(view, category, position);
    }
}
