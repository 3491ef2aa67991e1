package app.ui;

import com.ixmera.android.digikalatheme.models.Filter;
import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import app.adapters.FilterAdapter;

/**
 * Opens the value list for the tapped filter on the search screen.
 */
public final class SearchFilterListener implements FilterAdapter.OnFilterClickListener {

	public final SearchFragment fragment;

	public SearchFilterListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFilterClick(Filter filter) {
		fragment.openCustomFilter(filter);
	}
}
