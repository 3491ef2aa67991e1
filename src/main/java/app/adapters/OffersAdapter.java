/*
 * Binds a list of banners to image rows. Each bind loads the banner's image URL with Glide,
 * cropped to fill the view. It also sets a click handler that passes that banner to the listener,
 * if one is set when the tap happens. The adapter stores a reference to the list it was given.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmera.android.digikalatheme.models.BaseBanner;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Offer banners of a category page, one image each; a tap reports the banner.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {

    private final Context context;
    private final List<BaseBanner> offers;
    /**
     * May be set after binding. The handlers read this field when tapped, so a listener set later
     * still gets the clicks.
     */
    private OnOfferClickListener offerClickListener;

    public OffersAdapter(Context context, List<BaseBanner> offers) {
        this.context = context;
        this.offers = offers;
    }

    public void setOfferClickListener(OnOfferClickListener offerClickListener) {
        this.offerClickListener = offerClickListener;
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(context).inflate(R.layout.offer_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        BaseBanner offer = offers.get(position);
        // centerCrop fills the whole view and trims whatever part of the image overflows.
        Glide.with(context).load(offer.image.url).centerCrop().into(holder.imageView);
        // The banner is captured at bind time, so a recycled view reports the banner it was last
        // bound to.
        holder.imageView.setOnClickListener(view -> {
            if (offerClickListener != null)
                offerClickListener.onOfferClick(offer);
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    public interface OnOfferClickListener {
        void onOfferClick(BaseBanner offer);
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        OfferViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.offer_img);
        }
    }
}
