/*
 * Runs a product search screen. A GetProductsParams object from the fragment arguments holds the
 * query, category, price range, stock flag, custom filter choices, sort order and page. Most
 * search, sort and filter controls edit that object and then call reloadProducts, which resets the
 * page and the list and requests the first page again. Each product answer is appended to the
 * shared products list and sets the total page count, result counts and price seekbar bounds. When
 * the filter list is empty, the answer also builds a brand filter and fetches the category's
 * filters. Scrolling to the bottom requests later pages, and a request counter drops answers to
 * requests that have been replaced.
 */
package com.ixmera.android.digikalatheme.views.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.Filter;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.CategoryPickerAdapter;
import app.adapters.FilterAdapter;
import app.adapters.FilterValuesAdapter;
import app.adapters.ProductAdapter;
import app.network.ApiRequests;
import app.network.callbacks.CategoryListCallback;
import app.network.callbacks.ProductsCallback;
import app.network.callbacks.FilterListCallback;
import app.network.sort.SortOption;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.ViewUtils;
import app.ui.SearchCategoryListener;
import app.ui.SearchFilterListener;
import app.ui.SearchFilterValueListener;
import app.ui.SearchRangeChangeListener;
import app.ui.SearchRangeListener;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the search box's editor-action listener in setupContent, so pressing the
 * keyboard's search key runs the query.
 */
public class SearchFragment extends Fragment implements TextView.OnEditorActionListener
{
	public View rootView;
	public RecyclerView catRecyclerView, productsRecycler;
	public EditText searchEditText;
	public Button filtersButton, sortButton;
	public Button cleanFiltersButton;
	public RelativeLayout filtersPage;

	public DilatingDotsProgressBar dottedLoadingBar;
	public LinearLayout contentLayout;
	public ProgressBar moreItemsBar, secondLoadingBar;
	public NestedScrollView scrollContent;
	public TextView resultCountText, resultCountText2;
	public AppCompatImageButton clearTextButton;
	public RelativeLayout showListButton, showListButtonLayout;
	public RecyclerView filterCatsRecycler;

	/**
	 * Shared request state that is changed in place by the search box, sort page, category, price,
	 * stock and custom filters; the page field also drives paging.
	 */
	public GetProductsParams params;
	/**
	 * Top of the price range, taken from the latest product answer; it bounds the seekbar and
	 * marks a selection of 0 to maxPrice as no price filter.
	 */
	public int maxPrice;

	// Filters
	public LinearLayout filterByCatPage;
	public RelativeLayout filterByCatsButton;
	public View catSelectionStatus;
	public Button cleanCategoryButton;

	public CategoryPickerAdapter categoryAdapter;

	public LinearLayout filterByPricePage;
	public RelativeLayout filterByPriceButton;
	public CrystalRangeSeekbar priceRangeSeekbar;
	public TextView minPriceText, maxPriceText, selectedPriceRangeText;
	public Button cleanPriceButton;
	public View priceRangeSelectionStatus;
	public SwitchCompat onlyInStockSwitch;

	public RecyclerView customFiltersRecycler, filterItemsRecycler;
	public LinearLayout customFilterPage;
	public Button cleanCustomFilterButton;

	public FilterAdapter customFilterAdapter;
	public FilterValuesAdapter filterItemAdapter;

	// Filter headers
	public TextView selectedCategoryText;

	public AppCompatImageButton filterByCatBackButton;
	public AppCompatImageButton filterByPriceBackButton;
	public AppCompatImageButton customFilterBackButton;

	public RelativeLayout sortingPage;
	public RelativeLayout sortNewestButton;
	public RelativeLayout sortAlphabeticalButton;
	public RelativeLayout sortBestSellsButton;
	public RelativeLayout sortMostExpensiveButton;
	public RelativeLayout sortCheapestButton;
	public RelativeLayout sortMostPopularButton;
	public RelativeLayout sortMostVisitedButton;
	public AppCompatImageButton closeSortButton;
	/**
	 * While true, the next product answer moves both seekbar thumbs to the ends of the range. It
	 * starts true and is set again by the clean-price button.
	 */
	public boolean priceNeedsReset = true;
	public ImageButton backButton;
	/**
	 * Filled in initViews in sort order, from newest at index 0 to most visited at 6;
	 * updateSortLabel relies on that order.
	 */
	public List<AppCompatImageView> tickIcons = new ArrayList<>();

	// Adapter
	public ProductAdapter productAdapter;

	// Data
	public final List<Product> products = new ArrayList<>();
	/**
	 * The three data lists are final and outlive the view, so a recreated view reuses them instead
	 * of fetching again.
	 */
	public final List<Category> categories = new ArrayList<>();
	public final List<Filter> customFilters = new ArrayList<>();


	/**
	 * True from the moment a product request is sent until the latest request answers or fails;
	 * while true, scrolling to the bottom starts no new page request.
	 */
	public boolean isLoadingFlag = false;
	// Counts product requests; only the answer to the latest one is applied.
	public int productsRequest = 0;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the adapters and
	 * requests made during view creation can use it.
	 */
	public Context hostContext;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_search, container, false);
		// The arguments must carry a GetProductsParams under the key params; getArguments returns
		// null when no bundle was set.
		params = (GetProductsParams) getArguments().getSerializable("params");
		initViews();
		setupContent();
		return rootView;
	}

	public final void initViews()
	{
		catRecyclerView = rootView.findViewById(R.id.cat_rv);
		// This list stays hidden; categories are picked in the filter page's filterCatsRecycler
		// instead.
		catRecyclerView.setVisibility(View.GONE);
		productsRecycler = rootView.findViewById(R.id.productsRv);
		searchEditText = rootView.findViewById(R.id.search_et);

		filtersButton = rootView.findViewById(R.id.filters_btn);
		sortButton = rootView.findViewById(R.id.sort_btn);
		filtersPage = rootView.findViewById(R.id.filters_page);
		cleanFiltersButton = rootView.findViewById(R.id.clean_filters);
		dottedLoadingBar = rootView.findViewById(R.id.doted_loading);
		contentLayout = rootView.findViewById(R.id.contentLyt);
		moreItemsBar = rootView.findViewById(R.id.moreItemPb);
		scrollContent = rootView.findViewById(R.id.nestedScrollContent);
		resultCountText = rootView.findViewById(R.id.result_count_tv);
		resultCountText2 = rootView.findViewById(R.id.result_count_tv2);
		clearTextButton = rootView.findViewById(R.id.clear_text_btn);
		showListButton = rootView.findViewById(R.id.showListBtn);
		showListButtonLayout = rootView.findViewById(R.id.showListBtnLyt);
		filterCatsRecycler = rootView.findViewById(R.id.filter_cats_recyclerview);

		// cat
		filterByCatPage = rootView.findViewById(R.id.filter_by_cat_page);
		filterByCatsButton = rootView.findViewById(R.id.filter_by_cats_btn);
		secondLoadingBar = rootView.findViewById(R.id.second_loading_pb);
		selectedCategoryText = rootView.findViewById(R.id.selected_category_tv);
		catSelectionStatus = rootView.findViewById(R.id.cat_selection_status);
		cleanCategoryButton = rootView.findViewById(R.id.clean_cat_filter_btn);

		// price range
		filterByPricePage = rootView.findViewById(R.id.filter_by_price_page);
		filterByPriceButton = rootView.findViewById(R.id.filter_by_price_btn);
		priceRangeSeekbar = rootView.findViewById(R.id.price_range_seekbar);
		minPriceText = rootView.findViewById(R.id.min_price_tv);
		maxPriceText = rootView.findViewById(R.id.max_price_tv);
		cleanPriceButton = rootView.findViewById(R.id.clean_price_filter_btn);

		// custom filter
		customFilterPage = rootView.findViewById(R.id.custom_filter_page);
		customFiltersRecycler = rootView.findViewById(R.id.custom_filters_rv);
		customFiltersRecycler.setHasFixedSize(true);
		filterItemsRecycler = rootView.findViewById(R.id.filter_items_rv);
		cleanCustomFilterButton = rootView.findViewById(R.id.clean_custom_filter_btn);
		selectedPriceRangeText = rootView.findViewById(R.id.selected_price_range_tv);
		priceRangeSelectionStatus = rootView.findViewById(R.id.price_range_selection_status);
		onlyInStockSwitch = rootView.findViewById(R.id.only_instock_switch);

		filterByCatBackButton = rootView.findViewById(R.id.filter_by_cat_action_back);
		filterByPriceBackButton = rootView.findViewById(R.id.filter_by_price_range_action_back);
		customFilterBackButton = rootView.findViewById(R.id.custom_filter_page_action_back);

		sortingPage = rootView.findViewById(R.id.sorting_page);
		sortNewestButton = rootView.findViewById(R.id.sort_newest_btn);
		sortAlphabeticalButton = rootView.findViewById(R.id.sort_alphabetical_btn);
		sortBestSellsButton = rootView.findViewById(R.id.sort_best_sells_btn);
		sortMostExpensiveButton = rootView.findViewById(R.id.sort_most_expensive_btn);
		sortCheapestButton = rootView.findViewById(R.id.sort_cheapest_btn);
		sortMostPopularButton = rootView.findViewById(R.id.sort_most_popular_btn);
		sortMostVisitedButton = rootView.findViewById(R.id.sort_most_visited_btn);
		closeSortButton = rootView.findViewById(R.id.close_sort_page_btn);
		backButton = rootView.findViewById(R.id.back_btn);

		// The add order must match the index chosen for each sort option in updateSortLabel.
		tickIcons.add(rootView.findViewById(R.id.newest_tick_ic));
		tickIcons.add(rootView.findViewById(R.id.alphabetical_tick_ic));
		tickIcons.add(rootView.findViewById(R.id.best_sells_tick_ic));
		tickIcons.add(rootView.findViewById(R.id.most_expensive_tick_ic));
		tickIcons.add(rootView.findViewById(R.id.cheapest_tick_ic));
		tickIcons.add(rootView.findViewById(R.id.most_popular_tick_ic));
		tickIcons.add(rootView.findViewById(R.id.most_visited_tick_ic));
	}

	public final void setupContent()
	{
		// Adapters are created before setupListeners runs, because the listeners are attached to
		// them.
		productAdapter = new ProductAdapter(hostContext, products);
		productsRecycler.setAdapter(productAdapter);
		customFilterAdapter = new FilterAdapter(hostContext, customFilters);
		customFiltersRecycler.setAdapter(customFilterAdapter);

		// The list is non-empty only when the view is recreated with the old list kept; the count
		// then shows the number of rows held, not the server's total.
		if (products.size() <= 0)
		{
			loadProducts(true);
		}
		else
		{
			resultCountText.setText(hostContext.getResources()
					.getString(R.string.product_stock_text_format, products.size()));
			resultCountText2.setText(hostContext.getResources()
					.getString(R.string.product_stock_text_format, products.size()));

			showContent();
		}

		// When the list is empty, loadCategories creates categoryAdapter. That must happen before
		// setupListeners, because setupCategoryFilter uses the adapter.
		if (categories.size() <= 0)
		{
			loadCategories();
		}
		else
		{
			filterCatsRecycler.setAdapter(categoryAdapter);
			// The first element of getCatId is taken as the selected category.
			categoryAdapter.setCategories(categories, params.getCatId().get(0));
		}

		setupScrollLoading();
		setupListeners();
		// The text watcher is already registered at this point, so setting a saved query below
		// also shows the clear button. Setting text fires no editor action, so no extra search
		// runs.
		searchEditText.setOnEditorActionListener(this);
		if (!params.getSearch().isEmpty())
		{
			searchEditText.setText(params.getSearch());
		}
		// A null sortType would make the switch in updateSortLabel throw a NullPointerException.
		updateSortLabel(params.sortType);
	}

	/**
	 * With isFirstTime set, the whole content is swapped for the loading bars; otherwise only the
	 * small bar under the list shows.
	 */
	public final void loadProducts(final boolean isFirstTime)
	{
		if (isFirstTime)
		{
			showLoading();
		}
		else
		{
			moreItemsBar.setVisibility(View.VISIBLE);
		}

		isLoadingFlag = true;
		// The counter is raised before it is captured. Any later call, such as reloadProducts,
		// raises it again, so this request's callbacks no longer match and are ignored.
		final int request = ++productsRequest;
		ApiRequests.getProducts(hostContext, params, new ProductsCallback()
		{
			@Override
			public void onError()
			{
				// A failed request ends its loading state, so the screen shows and scrolling loads again.
				if (isAdded() && request == productsRequest)
				{
					if (isFirstTime)
					{
						showContent();
					}
					isLoadingFlag = false;
					moreItemsBar.setVisibility(View.GONE);
				}
				// The error toast shows even for a replaced request or after the fragment is
				// detached.
				ToastUtils.showErrorToast(hostContext);
			}

			@Override
			public void onResponse(GetProductsResponse response)
			{
				// An answer to a request that a reload has since replaced is dropped, so it neither
				// mixes into the new list nor advances the page.
				if (isAdded() && request == productsRequest)
				{
					if (isFirstTime)
					{
						showContent();
					}
					// The page is advanced only on a successful answer. For example, with three
					// total pages, pages 1, 2 and 3 are requested; after the third answer the page
					// is 4, and setupScrollLoading stops asking.
					params.setPage(params.getPage() + 1);
					if (params.getPage() <= 1 && response.products.size() == 0)
					{
						products.clear();
					}
					onProductsLoaded(response);
				}
			}
		});
	}

	/**
	 * Applies one page of results. Rows are appended, so reloadProducts must clear the list first
	 * for a fresh search.
	 */
	public final void onProductsLoaded(GetProductsResponse response)
	{
		// The flag is cleared on a response, or in onError when the request fails.
		isLoadingFlag = false;
		params.setTotalPage(response.pages);
		products.addAll(response.products);
		productAdapter.notifyDataSetChanged();
		moreItemsBar.setVisibility(View.GONE);
		// Runs on every page, but buildBrandFilter only acts while customFilters is empty.
		buildBrandFilter(response.brands);

		resultCountText.setText(hostContext.getResources()
				.getString(R.string.product_stock_text_format, response.totalCount));
		resultCountText2.setText(hostContext.getResources()
				.getString(R.string.product_stock_text_format, response.totalCount));
		// parseInt throws NumberFormatException if the server's maxPrice is not a plain integer
		// string.
		maxPrice = Integer.parseInt(response.maxPrice);
		// Runs on every page so the bounds follow the latest answer; the thumbs move only when
		// priceNeedsReset is set.
		setupPriceSeekbar();
	}

	/**
	 * Builds the brand filter once per empty filter list. customFilters is cleared on a category
	 * change or when all filters are cleared, so the next answer rebuilds it. The brand filter is
	 * added before loadCustomFilters appends the category's filters, so it always comes first in
	 * the list.
	 */
	public final void buildBrandFilter(List<Brand> brands)
	{
		if (brands.size() > 0 && customFilters.size() == 0)
		{
			Filter brandFilter = new Filter();
			// The filter's slug is taken from the first brand's taxonomy;
			// params.modifyFilterParams and clearCustomFilter match selections by this slug.
			brandFilter.slug = brands.get(0).taxonomy;
			brandFilter.name = getString(R.string.brand);

			for (Brand brand : brands)
			{
				Filter.FilterValue filterValue = new Filter.FilterValue();
				filterValue.name = brand.name;
				filterValue.term_id = brand.term_id;
				filterValue.taxonomy = brand.taxonomy;
				// A value is marked selected when any filter param with the same slug lists its
				// term id. The labelled break leaves both loops at the first match.
				findIsSelected:
				{
					for (GetProductsParams.FilterParam filterParam : params.getFilterParams())
					{
						if (filterParam.slug.equals(filterValue.taxonomy))
						{
							for (int brandId : filterParam.ids)
							{
								if (brandId == filterValue.term_id)
								{
									filterValue.isSelected = true;
									break findIsSelected;
								}
							}
						}
					}
				}
				brandFilter.filterValues.add(filterValue);
			}
			customFilters.add(brandFilter);
			// Category filters are requested only from here, so an answer with no brands loads
			// none of them either.
			loadCustomFilters();
			customFilterAdapter.notifyDataSetChanged();
		}
	}

	public final void loadCustomFilters()
	{
		if (params.getCatId() != null)
		{
			int catId = params.getCatId().get(0);
			// A category id of 0 means no category is chosen; setCatId(0, null) is used elsewhere
			// to clear it, and no filters are requested for it.
			if (catId != 0)
			{
				ApiRequests.getFilters(hostContext, catId, new FilterListCallback()
				{
					@Override
					public void onError()
					{
						ToastUtils.showErrorToast(hostContext);
					}

					@Override
					public void onResponse(List<Filter> filters)
					{
						if (filters.size() > 0)
						{
							// Category filters are appended after the brand filter; an empty
							// answer leaves the list as it is.
							customFilters.addAll(filters);
							customFilterAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	public final void loadCategories()
	{
		// The empty adapter is attached before the request returns, so the list exists and
		// setupCategoryFilter can attach its listener right away.
		categoryAdapter = new CategoryPickerAdapter(hostContext);
		filterCatsRecycler.setAdapter(categoryAdapter);
		ApiRequests.getProductCategories(hostContext, new CategoryListCallback()
		{
			@Override
			public void onError()
			{
				ToastUtils.showErrorToast(hostContext);
			}

			@Override
			public void onResponse(List<Category> categories)
			{
				SearchFragment.this.categories.addAll(categories);
				// The answer is copied into the fragment's own list, which survives a recreated
				// view.
				categoryAdapter.setCategories(SearchFragment.this.categories, params.getCatId().get(0));
			}
		});
	}

	public final void setupScrollLoading()
	{
		// A page is requested only when rows are already shown, no request is in flight and the
		// next page number does not pass the total.
		AppUtils.setOnScrollToBottomListener(scrollContent, () ->
		{
			if (products.size() > 0)
			{
				// load more items
				if (!isLoadingFlag)
				{
					// This hides the small bar; loadProducts(false) shows it again if a page is
					// requested.
					moreItemsBar.setVisibility(View.GONE);
					if (params.getPage() <= params.getTotalPage())
					{
						loadProducts(false);
					}
				}
			}
		});
	}

	public final void setupListeners()
	{
		setupFilterListeners();
		setupSortListeners();

		clearTextButton.setOnClickListener(v -> {
			// Clearing an already empty box does nothing. Otherwise the empty text is applied as
			// the query, which reloads without a search term.
			if (!searchEditText.getText().toString().isEmpty())
			{
				searchEditText.setText("");
				AppUtils.hideKeyboard(hostContext, searchEditText);
				applySearchText();
			}
		});

		productAdapter.setOnProductClickListener(product -> AppUtils.openProductDetail(hostContext, product, ""));

		// Closes whichever overlay is open and turns list scrolling back on.
		showListButton.setOnClickListener(v -> {
			toggleFiltersPage(false);
			toggleSortPage(false);
		});

		searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					clearTextButton.setVisibility(View.VISIBLE);
					// The clear button and its word label are shown and hidden together, based on
					// the text length.
					rootView.findViewById(R.id.clear_text_word).setVisibility(View.VISIBLE);
				}
				else
				{
					clearTextButton.setVisibility(View.GONE);
					rootView.findViewById(R.id.clear_text_word).setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// Each toggle reloads, including a change made in code; clearAllFilters relies on this
		// when it unchecks the switch.
		onlyInStockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked)
			{
				params.setOnlyInStock(1);
			}
			else
			{
				params.setOnlyInStock(0);
			}
			reloadProducts();
		});
		customFilterAdapter.setFilterClickListener(new SearchFilterListener(this));
		backButton.setOnClickListener(v -> requireActivity().onBackPressed());
	}

	public final void setupSortListeners()
	{
		sortButton.setOnClickListener(v -> toggleSortPage(true));
		closeSortButton.setOnClickListener(v -> toggleSortPage(false));
		sortNewestButton.setOnClickListener(v -> onSortSelected(SortOption.NEWEST));
		sortAlphabeticalButton.setOnClickListener(v -> onSortSelected(SortOption.ALPHABETICAL));
		sortBestSellsButton.setOnClickListener(v -> onSortSelected(SortOption.BEST_SELLS));
		sortMostExpensiveButton.setOnClickListener(v -> onSortSelected(SortOption.MOST_EXPENSIVE));
		sortCheapestButton.setOnClickListener(v -> onSortSelected(SortOption.CHEAPEST));
		sortMostPopularButton.setOnClickListener(v -> onSortSelected(SortOption.MOST_POPULAR));
		sortMostVisitedButton.setOnClickListener(v -> onSortSelected(SortOption.MOST_VISITED));
	}

	public final void setupFilterListeners()
	{
		setupCategoryFilter();
		setupPriceFilter();
		setupCustomFilters();

		filtersButton.setOnClickListener(v -> toggleFiltersPage(true));
		cleanFiltersButton.setOnClickListener(v -> clearAllFilters());

		filterByCatsButton.setOnClickListener(v -> ViewUtils.fadeIn(filterByCatPage));
		filterByPriceButton.setOnClickListener(v -> ViewUtils.fadeIn(filterByPricePage));
	}

	public final void setupCustomFilters()
	{
		cleanCustomFilterButton.setOnClickListener(v -> clearCustomFilter());
		customFilterBackButton.setOnClickListener(v -> {
			ViewUtils.fadeOut(customFilterPage);
		});
	}

	public final void setupPriceFilter()
	{
		priceRangeSeekbar.setOnRangeSeekbarChangeListener(new SearchRangeChangeListener(this));
		priceRangeSeekbar.setOnRangeSeekbarFinalValueListener(new SearchRangeListener(this));
		// The list reloads only when the selection is not the full range of 0 to maxPrice. Setting
		// priceNeedsReset makes the next answer move the thumbs back to the ends.
		cleanPriceButton.setOnClickListener(v -> {
			if (priceRangeSeekbar.getSelectedMinValue().intValue() != 0 || priceRangeSeekbar
					.getSelectedMaxValue().intValue() != maxPrice)
			{
				params.setPriceRange();
				priceNeedsReset = true;
				reloadProducts();
			}
			hidePriceRange();
			ViewUtils.fadeOut(filterByPricePage);
		});
		filterByPriceBackButton.setOnClickListener(v -> ViewUtils.fadeOut(filterByPricePage));
	}

	public final void setupCategoryFilter()
	{
		categoryAdapter.setCategoryClickListener(new SearchCategoryListener(this));
		// Clearing the category also drops its filters, because the category chosen next brings
		// its own filters.
		cleanCategoryButton.setOnClickListener(v -> {
			if (params.getCatId() != null)
			{
				params.setCatId(0, null);
				categoryAdapter.clearSelection();
				customFilters.clear();
				customFilterAdapter.notifyDataSetChanged();
				reloadProducts();
			}
			ViewUtils.fadeOut(filterByCatPage);
		});
		filterByCatBackButton.setOnClickListener(v -> ViewUtils.fadeOut(filterByCatPage));
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		hostContext = context;
	}

	public final void applySearchText()
	{
		String searchString = searchEditText.getText().toString();
		params.setSearch(searchString);
		reloadProducts();
	}

	public final void reloadProducts()
	{
		params.setPage(1);
		products.clear();
		productAdapter.notifyDataSetChanged();
		loadProducts(true);
	}

	/**
	 * Filter params and their views are reset and the list reloads once: through the stock
	 * switch's listener when it was checked, else directly.
	 */
	public final void clearAllFilters()
	{
		params.setCatId(0, null);
		params.clearFilterParam(null);
		params.setOnlyInStock(0);
		params.setPriceRange();

		categoryAdapter.clearSelection();
		// The category's filters go with it; the reload's answer builds the filter list again.
		customFilters.clear();
		customFilterAdapter.clearSelections();
		hidePriceRange();
		selectedCategoryText.setVisibility(View.GONE);
		catSelectionStatus.setVisibility(View.GONE);
		// Unchecking a checked switch fires its listener, which already reloads; calling
		// reloadProducts as well would send a second request that replaces the first.
		if (onlyInStockSwitch.isChecked())
			onlyInStockSwitch.setChecked(false);
		else
			reloadProducts();

		toggleFiltersPage(false);
	}

	public final void onSortSelected(SortOption sortType)
	{
		params.setSortType(sortType);
		updateSortLabel(sortType);
		reloadProducts();
	}


	/**
	 * Maps the sort option to a button label and a tick index. For example, CHEAPEST gives index
	 * 4, so the fifth tick shows and the other six are hidden. NEWEST, and any option not listed,
	 * uses index 0.
	 */
	public final void updateSortLabel(SortOption sortType)
	{
		int selectedSortIndex = 0;
		switch(sortType)
		{
			case NEWEST:
				sortButton.setText(getString(R.string.newest));
				break;
			case ALPHABETICAL:
				sortButton.setText(getString(R.string.alphabetical));
				selectedSortIndex = 1;
				break;
			case BEST_SELLS:
				sortButton.setText(getString(R.string.best_sells));
				selectedSortIndex = 2;
				break;
			case MOST_EXPENSIVE:
				sortButton.setText(getString(R.string.most_expensive));
				selectedSortIndex = 3;
				break;
			case CHEAPEST:
				sortButton.setText(getString(R.string.cheapest));
				selectedSortIndex = 4;
				break;
			case MOST_POPULAR:
				sortButton.setText(getString(R.string.most_popular));
				selectedSortIndex = 5;
				break;
			case MOST_VISITED:
				sortButton.setText(getString(R.string.most_visited));
				selectedSortIndex = 6;
				break;
		}
		tickIcons.get(selectedSortIndex).setVisibility(View.VISIBLE);
		for (int i = 0; i < tickIcons.size(); i++)
		{
			if (i != selectedSortIndex)
			{
				tickIcons.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the search action is consumed. Returning false lets other editor actions keep their
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			AppUtils.hideKeyboard(hostContext, searchEditText);
			applySearchText();
			return true;
		}
		return false;
	}

	/**
	 * Applies the selected price range and reloads the products
	 *
	 * @param minValue min selected value
	 * @param maxValue max selected value
	 */
	public void onSeekbarFinalValue(Number minValue, Number maxValue)
	{
		// The price filter is applied only on the seekbar's final value, so dragging alone does
		// not send requests.
		onPriceRangeChanged(minValue, maxValue);
	}

	/**
	 * Shows the selected values in the min and max price labels
	 *
	 * @param minValue min selected value
	 * @param maxValue max selected value
	 */
	public void onSeekbarValueChanged(Number minValue, Number maxValue)
	{
		// Runs while the thumbs move, so the labels follow the drag before the final value is
		// applied.
		showPriceLabels(minValue, maxValue);
	}

	private void showPriceLabels(Number min, Number max)
	{
		minPriceText.setText(AppUtils.formatPrice(hostContext, min.toString()));
		maxPriceText.setText(AppUtils.formatPrice(hostContext, max.toString()));
	}

	private void onPriceRangeChanged(Number minValue, Number maxValue)
	{
		// Bounds are stored as strings. Even the full range is sent as a filter; it only hides the
		// indicator.
		params.setPriceRange(minValue.toString(), maxValue.toString());
		reloadProducts();
		// For example, with a maxPrice of 500000, a range of 0 to 500000 hides the indicator,
		// while 0 to 200000 shows it.
		if (minValue.intValue() == 0 && maxValue.intValue() == maxPrice)
		{
			hidePriceRange();
		}
		else
		{
			showPriceRange();
		}
	}

	public final void hidePriceRange()
	{
		priceRangeSelectionStatus.setVisibility(View.GONE);
		selectedPriceRangeText.setVisibility(View.GONE);
	}

	public final void showPriceRange()
	{
		priceRangeSelectionStatus.setVisibility(View.VISIBLE);
		selectedPriceRangeText.setVisibility(View.VISIBLE);
		// The text uses the seekbar's current thumb values, not the values passed to
		// onPriceRangeChanged.
		selectedPriceRangeText.setText(getString(R.string.price_range_format, priceRangeSeekbar
				.getSelectedMinValue().intValue(), priceRangeSeekbar.getSelectedMaxValue().intValue()));
	}

	public final void onCustomFilterToggled(Filter.FilterValue filterValue, boolean isSelected)
	{
		// params records the choice for the request. Repainting the filter list lets its rows
		// reflect the change, and the reload applies it.
		params.modifyFilterParams(filterValue, isSelected);
		customFilterAdapter.notifyDataSetChanged();
		reloadProducts();
	}

	/**
	 * filterItemAdapter is set by openCustomFilter and is null before the first call. Only values
	 * of the filter whose slug matches its taxonomy are deselected, and only that filter's params
	 * are removed.
	 */
	public final void clearCustomFilter()
	{
		for (Filter customFilter : customFilters)
		{
			if (customFilter.slug.equals(filterItemAdapter.taxonomy))
			{
				for (Filter.FilterValue filterValue : customFilter.filterValues)
				{
					filterValue.isSelected = false;
				}
			}
		}
		params.clearFilterParam(filterItemAdapter.taxonomy);
		ViewUtils.fadeOut(customFilterPage);
		customFilterAdapter.notifyDataSetChanged();
		reloadProducts();
	}

	public final void onCategorySelected(Category category)
	{
		// This assumes getCatId returns a non-empty list whose first element is not null. The
		// same assumption holds wherever the selected category is read.
		int catId = params.getCatId().get(0);
		// Selecting the current category again does not reload the product list. A change made
		// while a request is in flight reloads too; the older request's answer is then dropped.
		// The old category's filters are dropped so the next answer builds the new one's.
		if (catId != category.term_id)
		{
			params.setCatId(category.term_id, null);
			customFilters.clear();
			customFilterAdapter.notifyDataSetChanged();
			reloadProducts();
		}
		// A term id of 0 means all categories, so the header text and status mark are hidden.
		if (category.term_id != 0)
		{
			selectedCategoryText.setText(category.name);
			selectedCategoryText.setVisibility(View.VISIBLE);
			catSelectionStatus.setVisibility(View.VISIBLE);
		}
		else
		{
			selectedCategoryText.setVisibility(View.GONE);
			catSelectionStatus.setVisibility(View.GONE);
		}
	}

	public final void setupPriceSeekbar()
	{
		priceRangeSeekbar.setMinValue(0.0F);
		priceRangeSeekbar.setMaxValue(maxPrice);
		// The range is split into 20 steps. For example, a maxPrice of 1000000 gives a step of
		// 50000.
		priceRangeSeekbar.setSteps(maxPrice / 20.0F);
		if (priceNeedsReset)
		{
			// Each thumb is set and applied on its own, and the flag is cleared so later pages
			// keep the user's range.
			priceRangeSeekbar.setMinStartValue(0.0F)
					.apply();
			priceRangeSeekbar.setMaxStartValue(maxPrice)
					.apply();
			priceNeedsReset = false;
		}
	}

	public final void toggleFiltersPage(boolean show)
	{
		if (show)
		{
			ViewUtils.fadeIn(filtersPage);
			ViewUtils.fadeIn(showListButtonLayout);
			ViewUtils.disableScroll(scrollContent);
		}
		else
		{
			// Closing also fades out the category, price and custom filter sub-pages, so the next
			// open starts at the main filter page.
			ViewUtils.fadeOut(filtersPage);
			ViewUtils.fadeOut(filterByCatPage);
			ViewUtils.fadeOut(filterByPricePage);
			ViewUtils.fadeOut(customFilterPage);
			ViewUtils.fadeOut(showListButtonLayout);
			ViewUtils.enableScroll(scrollContent);
		}
	}

	public final void toggleSortPage(boolean show)
	{
		if (show)
		{
			ViewUtils.fadeIn(sortingPage);
			// List scrolling is turned off while the overlay is shown, so scroll-to-bottom loading
			// cannot fire behind it.
			ViewUtils.disableScroll(scrollContent);
			ViewUtils.fadeIn(showListButtonLayout);
		}
		else
		{
			ViewUtils.fadeOut(sortingPage);
			ViewUtils.fadeOut(showListButtonLayout);
			ViewUtils.enableScroll(scrollContent);
		}
	}

	public final void openCustomFilter(Filter filter)
	{
		// A new adapter is made on each open, over the chosen filter's values, and it sets the
		// taxonomy that clearCustomFilter reads.
		filterItemAdapter = new FilterValuesAdapter(hostContext, filter.filterValues);
		filterItemsRecycler.setAdapter(filterItemAdapter);
		filterItemAdapter.setFilterValueSelectListener(new SearchFilterValueListener(this));
		ViewUtils.fadeIn(customFilterPage);
	}

	public final void showLoading()
	{
		// Used only for first-page loads; showContent reverses these four changes when the latest
		// request answers or fails.
		dottedLoadingBar.showNow();
		secondLoadingBar.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		resultCountText2.setVisibility(View.GONE);
	}

	public final void showContent()
	{
		dottedLoadingBar.hideNow();
		secondLoadingBar.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		resultCountText2.setVisibility(View.VISIBLE);
	}
}
