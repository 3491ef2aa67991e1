/*
 * Shows the user's favorite products in a RecyclerView, each row with a name, rating, price block,
 * first image and remove button. The is_removing flag on each FavoriteListValue switches the row
 * between its content and a progress spinner, and it also blocks product taps. Product taps go to
 * a ProductCallback and remove taps go to an OnRemoveClickListener. Both listeners are optional
 * and are read when the tap happens. After changing the list or a flag, the caller must notify the
 * adapter before the rows show it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.FavoriteListValue;

import app.callbacks.ProductCallback;
import app.helpers.PriceViewHelper;

import com.bumptech.glide.Glide;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Adapter for user favorite list
 */

public class FavoritesAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<FavoriteListValue> favorites;
    public ProductCallback itemClickListener;
    public OnRemoveClickListener removeClickListener;

    public FavoritesAdapter(Context context, List<FavoriteListValue> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    public void setRemoveClickListener(OnRemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    public void setItemClickListener(ProductCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter creates only this one row type, whatever the view type is.
        return createViewHolder(parent);
    }

    public FavoriteViewHolder createViewHolder(ViewGroup viewGroup) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while the RecyclerView attaches it itself.
        return new FavoriteViewHolder(LayoutInflater.from(context).inflate(R.layout.fav_list_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes FavoriteViewHolder rows.
        bindViewHolder((FavoriteViewHolder) holder, position);
    }

    public void bindViewHolder(FavoriteViewHolder holder, int position) {
        FavoriteListValue favorite = favorites.get(position);
        Product product = favorite.product;
        holder.productName.setText(product.name);
        holder.rateTv.setText(product.average_rating);
        // Each bind creates a new helper, wires the four price views into it, and then fills them
        // from this product.
        PriceViewHelper priceHelper = new PriceViewHelper(context);
        priceHelper.bindPriceViewsWithLayout(holder.discountTv, holder.priceWithoutDiscountTv, holder.priceTv, holder.specialSaleLayout);
        priceHelper.bindProduct(product);
        // While removal is pending, the product area and the remove button are hidden and only the
        // spinner shows. Both branches set all three views, so a recycled row never keeps the
        // other state.
        if (favorite.is_removing) {
            holder.removingProgress.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.GONE);
            holder.parentLayout.setVisibility(View.GONE);
        } else {
            holder.removingProgress.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.parentLayout.setVisibility(View.VISIBLE);
        }
        // Loads the first product image; with none, a null model clears what a recycled row showed.
        Glide.with(context).load(product.images.isEmpty() ? null : product.images.get(0).src).fitCenter().into(holder.productImage);
        // Both listeners capture this row's favorite. The remove listener also captures position
        // as it was when the row was bound.
        holder.parentLayout.setOnClickListener(v -> onItemClicked(favorite, product, v));
        holder.removeButton.setOnClickListener(v -> onRemoveClicked(favorite, position, v));
    }

    private void onItemClicked(FavoriteListValue favorite, Product product, View v) {
        // Taps on a row whose removal is pending are ignored.
        if (itemClickListener != null && !favorite.is_removing)
            itemClickListener.onProductSelected(product);
    }

    /**
     * The listener receives the item and its bound index.
     */
    private void onRemoveClicked(FavoriteListValue favoriteListValue, int index, View view) {
        // With no listener set, taps on remove do nothing.
        if (removeClickListener != null) {
            removeClickListener.onRemoveClicked(favoriteListValue, index);
        }
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    public interface OnRemoveClickListener {
        void onRemoveClicked(FavoriteListValue value, int position);
    }

    /**
     * Holds the row's views, looked up once at creation so that binds skip findViewById.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parentLayout;
        public ImageView productImage;
        public TextView productName;
        public TextView rateTv;
        public TextView priceTv;
        public TextView discountTv;
        public TextView priceWithoutDiscountTv;
        public LinearLayout specialSaleLayout;
        public Button removeButton;
        public ProgressBar removingProgress;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            this.parentLayout = itemView.findViewById(R.id.parent_lyt);
            this.productImage = itemView.findViewById(R.id.product_img);
            this.productName = itemView.findViewById(R.id.product_name);
            this.rateTv = itemView.findViewById(R.id.rate_tv);
            this.priceTv = itemView.findViewById(R.id.price_tv);
            this.discountTv = itemView.findViewById(R.id.discount_tv);
            this.priceWithoutDiscountTv = itemView.findViewById(R.id.price_without_discount_tv);
            this.specialSaleLayout = itemView.findViewById(R.id.special_sale_lyt);
            this.removeButton = itemView.findViewById(R.id.remove_btn);
            this.removingProgress = itemView.findViewById(R.id.removing_pb);
        }
    }
}
