/*
 * Sends a comment tap on a product in an order's product list to the order details activity's
 * onCommentClick, passing that product through unchanged.
 */
package app.product;

import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.views.activities.OrderDetailsActivity;

import app.adapters.OrderProductAdapter;

public final class OrderProductListener implements OrderProductAdapter.OnCommentClickListener {

	public final OrderDetailsActivity activity;

	public OrderProductListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCommentClick(Product product) {
		activity.onCommentClick(product);
	}
}
