/*
 * Relays the image picked in the product images adapter to the image slider activity's
 * onImageSelected. Both the image and its position in the list are passed through as received.
 */
package app.product;

import com.ixmera.android.digikalatheme.models.ProductImage;
import com.ixmera.android.digikalatheme.views.activities.ProductImageSliderActivity;

import app.adapters.ProductImagesAdapter;

public final class ProductImageSelectListener implements ProductImagesAdapter.OnProductImageClickListener {

	public final ProductImageSliderActivity activity;

	public ProductImageSelectListener(ProductImageSliderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageSelected(ProductImage image, int position) {
		activity.onImageSelected(image, position);
	}
}
