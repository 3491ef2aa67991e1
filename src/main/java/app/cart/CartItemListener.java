package app.cart;

import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.views.ui.cart.CartFragment;

import app.adapters.CartAdapter;

/**
 * increase says whether the quantity goes up or down by one. position is the item's row in the
 * cart list.
 */
public final class CartItemListener implements CartAdapter.CartItemsListener {

	public final CartFragment fragment;

	public CartItemListener(CartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onQuantityChanged(Cart cart, boolean increase, int position) {
		fragment.updateCartItem(cart, increase, position);
	}
}
