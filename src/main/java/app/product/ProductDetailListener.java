/*
 * Turns a tap on the horizontal comments list into a call to the product detail activity's
 * showAllComments. The event carries no item or position.
 */
package app.product;

import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;

import app.adapters.CommentsHorizontalAdapter;

public final class ProductDetailListener implements CommentsHorizontalAdapter.OnCommentClickListener {

	public final ProductDetailActivity activity;

	public ProductDetailListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCommentsClicked() {
		activity.showAllComments();
	}
}
