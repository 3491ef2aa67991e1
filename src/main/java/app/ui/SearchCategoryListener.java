package app.ui;

import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import app.adapters.CategoryPickerAdapter;

/**
 * Sends the chosen category to the search screen, which applies it to
 * the search.
 */
public final class SearchCategoryListener implements CategoryPickerAdapter.OnCategorySelectListener {

	public final SearchFragment fragment;

	public SearchCategoryListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCategorySelected(Category category) {
		fragment.onCategorySelected(category);
	}
}
