package app.cart;

import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.views.ui.cart.CartFragment;

import app.adapters.CartAdapter;

/**
 * deleted says whether the item was removed or only changed. position is the item's row in the
 * cart list.
 */
public final class CartItemListener implements CartAdapter.CartItemsListener {

	public final CartFragment fragment;

	public CartItemListener(CartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onQuantityChanged(Cart cart, boolean deleted, int position) {
		fragment.updateCartItem(cart, deleted, position);
	}
}
