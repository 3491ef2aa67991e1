package app.product;

import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;

import app.adapters.VariationPickerAdapter;

/**
 * Tells the product detail screen when the variation picker resets its selection, so the screen
 * can clear the chosen variation.
 */
public final class ProductDetailDialogListener implements VariationPickerAdapter.OnSelectionResetListener {

	public final ProductDetailActivity activity;

	public ProductDetailDialogListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelectionReset() {
		activity.onVariationReset();
	}
}
