/*
 * Feeds banner images to an auto image slider and reports taps to an optional listener. The
 * constructor supplies the banner list, context and scale type, and each bind reads them. Each
 * bind loads the banner's image URL into the page's ImageView with Glide. Because every tap reads
 * the listener field when it fires, the listener can be set or replaced at any time.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixmera.android.digikalatheme.models.BaseBanner;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Slider adapter: onCreateViewHolder creates holders, onBindViewHolder binds them and getCount returns the count.
 */
public class BannerSliderAdapter extends SliderViewAdapter<BannerSliderAdapter.SliderViewHolder> {

    /**
     * Read by index in onBindViewHolder and by size in getCount. The field holds the caller's list
     * itself, so any change to that list must be followed by a notify.
     */
    public List<BaseBanner> banners;
    public Context context;
    public OnSliderClickListener sliderClickListener;
    /**
     * Applied to every page on each bind, before Glide loads the image.
     */
    public ImageView.ScaleType scaleType;

    public void setSliderClickListener(OnSliderClickListener sliderClickListener) {
        this.sliderClickListener = sliderClickListener;
    }

    public BannerSliderAdapter(Context context, List<BaseBanner> sliderItems, ImageView.ScaleType scaleType) {
        this.context = context;
        this.banners = sliderItems;
        this.scaleType = scaleType;

    }

    @Override
    public BannerSliderAdapter.SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null root, so the item view comes back on its own, not attached to any
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new BannerSliderAdapter.SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        BaseBanner banner = banners.get(position);
        viewHolder.imageView.setScaleType(scaleType);
        // The placeholder drawable shows until the image arrives, and fitCenter then scales the
        // image to fit inside the view.
        Glide.with(context).load(banner.image.url).fitCenter().placeholder(R.drawable.ic_baseline_image_24).into(viewHolder.imageView);
        // The lambda captures this position's banner, so a tap reports the banner bound here even
        // after the holder is reused and rebound.
        viewHolder.parentLayout.setOnClickListener(v -> onSliderItemClicked(banner, v));
    }

    private void onSliderItemClicked(BaseBanner sliderItem, View v) {
        // Taps that arrive before a listener is set are dropped.
        if (sliderClickListener != null) {
            sliderClickListener.onSliderClick(sliderItem);
        }

    }

    @Override
    public int getCount() {
        return banners.size();
    }

    public class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        public ImageView imageView;
        public FrameLayout parentLayout;

        public SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_view);
            parentLayout = itemView.findViewById(R.id.parent_lyt);

        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseBanner sliderItem);
    }
}
