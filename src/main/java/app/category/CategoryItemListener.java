/*
 * Relays a popular-category tap from the adapter to the category fragment's
 * onPopularCategorySelected, passing along the tapped view, the category and its row position. The
 * fragment held in the field is the only receiver.
 */
package app.category;

import android.view.View;

import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.views.ui.category.CategoryFragment;

import app.adapters.PopularCategoryAdapter;

public final class CategoryItemListener implements PopularCategoryAdapter.OnCategoryClickListener {

	public final CategoryFragment fragment;

	public CategoryItemListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCategoryClick(View v, Category category, int position) {
		fragment.onPopularCategorySelected(v, category, position);
	}
}
