/*
 * Relays the checking or unchecking of a filter value to the search fragment's
 * onCustomFilterToggled. The checked flag tells the fragment which of the two happened.
 */
package app.ui;

import com.ixmera.android.digikalatheme.models.Filter;
import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import app.adapters.FilterValuesAdapter;

public final class SearchFilterValueListener implements FilterValuesAdapter.OnFilterValueSelectListener {

	public final SearchFragment fragment;

	public SearchFilterValueListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFilterValueSelected(Filter.FilterValue value, boolean checked) {
		fragment.onCustomFilterToggled(value, checked);
	}
}
