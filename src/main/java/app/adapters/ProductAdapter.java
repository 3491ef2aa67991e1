/*
 * Shows products in a vertical list with an image, name, rating and prices, and forwards taps on a
 * row to a ProductCallback. bindProduct takes the product at the position and gives the row's
 * price views and special-sale layout to a new PriceViewHelper. It then binds the product to that
 * helper, loads the first image with Glide and attaches a click handler. The helper is given its
 * views before the product is bound to it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Product;

import app.callbacks.ProductCallback;
import app.helpers.PriceViewHelper;
import com.bumptech.glide.Glide;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Adapter Class to bind several Products to show them as
 * Items in a Vertical RecyclerView
 */

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private final Context context;
    private final List<Product> products;
    /**
     * Optional; while null, taps on rows are ignored.
     */
    private ProductCallback productClickListener;


    public void setOnProductClickListener(ProductCallback productClickListener) {
        this.productClickListener = productClickListener;
    }

    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    public ProductViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.vertical_product_list_item_layout, parent, false);
        return new ProductViewHolder(view);
    }

    public void bindProduct(ProductViewHolder holder, final int position) {
        final Product product = products.get(position);

        holder.nameView.setText(product.name);
        holder.rateView.setText(product.average_rating);

        // A new helper is created on each bind, so this adapter shares no helper instance between
        // rows.
        PriceViewHelper priceViewHelper = new PriceViewHelper(context);
        priceViewHelper.bindPriceViewsWithLayout(holder.discountView,
                holder.priceWithoutDiscountView,
                holder.priceView,
                holder.specialSaleLayout);

        priceViewHelper.bindProduct(product);

        // Loads the first image; with none, a null model clears what a recycled row showed.
        Glide.with(context)
                .load(product.images.isEmpty() ? null : product.images.get(0).src)
                .fitCenter()
                .into(holder.imageView);

        // The lambda captures the product object rather than the position, so a tap reports the
        // product that was bound to this row.
        holder.parentLayout.setOnClickListener(view -> notifyProductClicked(product,view));
    }

    private void notifyProductClicked(Product product, View view) {
        // Only the product is reported; the tapped view is not passed on.
        if(productClickListener != null)
            productClickListener.onProductSelected(product);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public  ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        bindProduct(holder, position);
    }

    /**
     * Fields are read directly by bindProduct, which the inner class allows without getters.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private ImageView imageView;

        /**
         * The discount, price-without-discount and price views, together with the special-sale
         * layout, are handed to PriceViewHelper on each bind.
         */
        private TextView nameView, rateView, priceView, discountView, priceWithoutDiscountView;
        private LinearLayout specialSaleLayout;

        ProductViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_lyt);
            imageView = itemView.findViewById(R.id.product_img);
            nameView = itemView.findViewById(R.id.product_name);
            rateView = itemView.findViewById(R.id.rate_tv);
            priceView = itemView.findViewById(R.id.price_tv);
            discountView = itemView.findViewById(R.id.discount_tv);
            priceWithoutDiscountView = itemView.findViewById(R.id.price_without_discount_tv);
            specialSaleLayout = itemView.findViewById(R.id.special_sale_lyt);
        }
    }
}
