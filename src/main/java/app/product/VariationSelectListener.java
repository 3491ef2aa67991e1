/*
 * When the variation picker adapter reports a found variation, this hands that variation to the
 * product detail activity's onVariationSelect. The activity held in the field is the only
 * receiver.
 */
package app.product;

import com.ixmera.android.digikalatheme.models.Variation;
import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;

import app.adapters.VariationPickerAdapter;

public final class VariationSelectListener implements VariationPickerAdapter.OnVariationFoundListener {

	public final ProductDetailActivity activity;

	public VariationSelectListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFound(Variation variation) {
		activity.onVariationSelect(variation);
	}
}
