/*
 * Shows special items as image buttons with titles and reports taps to an optional listener. Each
 * bind loads the banner's image with Glide. The list starts empty and is replaced as a whole
 * through setSpecialItems, which rebinds every row. There is no per-item insert or remove.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.BaseBanner;


import com.bumptech.glide.Glide;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show special items
 */
public class SpecialItemsAdapter extends RecyclerView.Adapter {

    public Context context;
    public OnSpecialItemClickListener specialItemClickListener;
    /**
     * Starting as an empty list keeps getItemCount at 0 before data arrives.
     */
    public List<BaseBanner> specialItems = new ArrayList<>();

    /**
     * The items start as an empty list, so the list shows nothing until setSpecialItems.
     */
    public SpecialItemsAdapter(Context context) {
        this.context = context;
    }

    public void setSpecialItemClickListener(OnSpecialItemClickListener specialItemClickListener) {
        this.specialItemClickListener = specialItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The adapter creates only one row type, whatever the view type is.
        return createViewHolder(viewGroup);
    }

    public SpecialItemViewHolder createViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.special_item_layout, viewGroup, false);
        return new SpecialItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only makes SpecialItemViewHolder rows.
        bindViewHolder((SpecialItemViewHolder) viewHolder, i);
    }

    public void bindViewHolder(SpecialItemViewHolder specialItemViewHolder, int i) {
        BaseBanner specialItem = specialItems.get(i);
        specialItemViewHolder.titleTv.setText(specialItem.name);
        // fitCenter scales the image to fit inside the button.
        Glide.with(context).load(specialItem.image.url).fitCenter().into(specialItemViewHolder.imageButton);
        // Captures this row's banner, so a tap reports the item shown here even after the holder
        // is recycled.
        specialItemViewHolder.imageButton.setOnClickListener(v -> onSpecialItemClicked(specialItem, v));
    }

    /**
     * Without a listener, clicks are ignored.
     */
    private void onSpecialItemClicked(BaseBanner specialItem, View v) {
        if (specialItemClickListener != null)
            specialItemClickListener.onBannerClick(specialItem);
    }

    @Override
    public int getItemCount() {
        return specialItems.size();
    }

    public void setSpecialItems(List<BaseBanner> banners) {
        // Keeps the caller's list itself, so later outside changes show only after another notify.
        // Passing null makes getItemCount throw.
        this.specialItems = banners;
        notifyDataSetChanged();
    }

    public interface OnSpecialItemClickListener {
        void onBannerClick(BaseBanner baseBanner);
    }

    /**
     * Holds the title and image button, looked up once when the holder is created.
     */
    public class SpecialItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv;
        public ImageButton imageButton;

        public SpecialItemViewHolder(View itemView) {
            super(itemView);
            this.titleTv = itemView.findViewById(R.id.titleTv);
            this.imageButton = itemView.findViewById(R.id.image_btn);
        }
    }
}
