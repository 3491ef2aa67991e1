/*
 * Fills a product's or variation's price views: the price, a discount or on-sale badge, and the
 * regular price struck through. One of the two bind methods must first supply the TextViews. The
 * discount layout is optional and every use of it checks for null. priceView is also checked for
 * null, but discountView and regularPriceView must be set before bindProduct or bindVariation is
 * called.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Variation;

import app.misc.AppUtils;
import app.model.enums.ProductType;

import irecommerce.ixmera.sandbox.android.R;

public class PriceViewHelper {

    public TextView discountView;
    public TextView regularPriceView;
    public TextView priceView;
    public View discountLayout;
    public Context context;

    public PriceViewHelper(Context context) {
        this.context = context;
    }

    public void bindPriceViews(TextView discountTv, TextView regularPriceTv, TextView priceTv) {
        this.discountView = discountTv;
        this.regularPriceView = regularPriceTv;
        this.priceView = priceTv;
    }

    public void bindPriceViewsWithLayout(TextView discountTv, TextView regularPriceTv, TextView priceTv, View discountLyt) {
        this.discountView = discountTv;
        this.regularPriceView = regularPriceTv;
        this.priceView = priceTv;
        this.discountLayout = discountLyt;
    }

    // Product
    public void bindProduct(Product product) {
        // The price text for a product comes from AppUtils.formatProductPrice. For a variation,
        // bindVariation formats its single price instead.
        setPriceText(AppUtils.formatProductPrice(context, product));

        // Three cases. An on-sale simple or external product shows its discount percent and
        // regular price. An on-sale variable or grouped product shows only an on-sale label. A
        // product that is not on sale hides both views. Each case sets the visibility of both
        // views, so a view used earlier for an on-sale item is reset.
        if (product.on_sale && product.getType() != ProductType.VARIABLE && product.getType() != ProductType.GROUPED) {
            // simple product or external product

            if (discountLayout != null)
                discountLayout.setVisibility(View.VISIBLE);
            this.discountView.setVisibility(View.VISIBLE);
            this.discountView.setText(context.getResources().getString(R.string.discount_format, product.getDiscountPercent()));
            // Tints the badge background; SRC_ATOP paints the colour only over the drawable's
            // existing pixels.
            this.discountView.getBackground().setColorFilter(context.getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_ATOP);
            this.regularPriceView.setText(AppUtils.formatPrice(context, product.regular_price));
            // OR-ing in the strike-through flag keeps the paint flags the view already had.
            this.regularPriceView.setPaintFlags(this.regularPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.regularPriceView.setVisibility(View.VISIBLE);


            // With a layout present, setRegularPrice sets the regular price and its visibility
            // again.
            if (discountLayout != null) {
                setRegularPrice(AppUtils.formatPrice(context, product.regular_price));
            }

        } else if (product.on_sale) {
            // else variable product or grouped product

            if (discountLayout != null)
                discountLayout.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(context.getResources().getString(R.string.on_sale));
            // A different colour marks this label apart from the percentage badge used for simple
            // products.
            discountView.getBackground().setColorFilter(context.getResources().getColor(R.color.bestNumberColor), PorterDuff.Mode.SRC_ATOP);
            regularPriceView.setVisibility(View.GONE);

        } else {

            if (discountLayout != null)
                discountLayout.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            regularPriceView.setVisibility(View.GONE);

        }
    }


    /**
     * Works like the simple-product case of bindProduct, but uses the variation's own price,
     * regular price and discount percent.
     */
    public void bindVariation(Variation variation) {
        setPriceText(AppUtils.formatPrice(context, variation.price));

        if (variation.on_sale) {
            if (discountLayout != null)
                discountLayout.setVisibility(View.VISIBLE);

            this.discountView.setVisibility(View.VISIBLE);
            this.discountView.setText(context.getResources().getString(R.string.discount_format, variation.getDiscountPercent()));
            this.discountView.getBackground().setColorFilter(context.getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_ATOP);
            this.regularPriceView.setText(AppUtils.formatPrice(context, variation.regular_price));
            this.regularPriceView.setPaintFlags(this.regularPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.regularPriceView.setVisibility(View.VISIBLE);

        } else {
            if (discountLayout != null)
                discountLayout.setVisibility(View.GONE);

            this.discountView.setVisibility(View.GONE);
            this.regularPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no price view has been bound.
     */
    public final void setPriceText(String priceText) {
        if (this.priceView != null)
            this.priceView.setText(priceText);
    }

    /**
     * A null price leaves the view's text and visibility as they were.
     */
    public final void setRegularPrice(String regularPrice) {
        if (regularPrice != null) {
            this.regularPriceView.setText(regularPrice);
            this.regularPriceView.setPaintFlags(this.regularPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.regularPriceView.setVisibility(View.VISIBLE);
        }
    }
}
