/*
 * When the variation picker adapter reports that its selection was reset, this calls the product
 * detail activity's onVariationReset. No data travels with the event.
 */
package app.product;

import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;

import app.adapters.VariationPickerAdapter;

public final class VariationResetListener implements VariationPickerAdapter.OnSelectionResetListener {

	public final ProductDetailActivity activity;

	public VariationResetListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelectionReset() {
		activity.onVariationReset();
	}
}
