/*
 * Passes a sub-category tap from the adapter to the sub-category detail fragment's
 * openSubCategory, handing over the chosen category and its list position without change.
 */
package app.category;

import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.views.ui.category.SubCatDetailFragment;

import app.adapters.SubCategoryAdapter;

public final class SubCategoryListener implements SubCategoryAdapter.OnSubCategoryClickListener {

	public final SubCatDetailFragment fragment;

	public SubCategoryListener(SubCatDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSubCategoryClick(Category category, int position) {
		fragment.openSubCategory(category, position);
	}
}
