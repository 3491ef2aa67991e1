/*
 * Shows product image thumbnails, loaded with Glide, and marks the one at selectedIndex with a
 * selection overlay. Taps pass the image and its position to an optional listener but do not move
 * the mark; the caller must call setSelectedIndex, which rebinds every row so the old and new
 * marks both update.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.ProductImage;

import com.bumptech.glide.Glide;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class ProductImagesAdapter extends RecyclerView.Adapter<ProductImagesAdapter.ProductImageViewHolder> {

    public Context context;
    public OnProductImageClickListener listener;
    public List<ProductImage> productImages;
    /**
     * Starts at 0, so the first image is marked before any selection; an index outside the list
     * marks none.
     */
    public int selectedIndex = 0;

    public void setOnProductImageClickListener(OnProductImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnProductImageClickListener {
        void onImageSelected(ProductImage image, int position);
    }

    public ProductImagesAdapter(Context context, List<ProductImage> images) {
        this.context = context;
        this.productImages = images;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full refresh is used because both the previously marked row and the newly marked one
        // must redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productImages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductImageViewHolder holder, int position) {
        final ProductImage image = productImages.get(position);
        // Each bind starts a new Glide load into the recycled image view, which replaces any load
        // still pending on that view from an earlier row.
        Glide.with(context).load(image.src).into(holder.imageView);
        // Both branches set visibility, so a recycled row never keeps an old mark.
        if(position == selectedIndex) {
            holder.selectionView.setVisibility(View.VISIBLE);
        } else {
            holder.selectionView.setVisibility(View.GONE);
        }
        holder.parentLayout.setOnClickListener(v -> onImageClicked(image, position, v));
    }

    private void onImageClicked(ProductImage image, int position, View view) {
        if(listener != null) listener.onImageSelected(image, position);
    }

    @Override
    public ProductImageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ProductImageViewHolder(LayoutInflater.from(context).inflate(R.layout.image_list_scroller_item_layout, parent, false));
    }

    public class ProductImageViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView imageView;
        public RelativeLayout parentLayout;
        public AppCompatImageView selectionView;

        public ProductImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.product_image);
            selectionView = itemView.findViewById(R.id.selection_lyt);
            parentLayout = itemView.findViewById(R.id.parent_lyt);
        }
    }
}
