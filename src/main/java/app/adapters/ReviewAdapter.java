package app.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Adapter class for ProductReview
 */

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    private final Context context;
    private final List<String> reviews;


    public ReviewAdapter(Context context, List<String> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    /**
     * Generating the ViewHolder
     * @param parent ViewGroup
     * @return ReviewViewHolder
     */
    public ReviewViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.review_list_item_layout, parent, false);
        return new ReviewViewHolder(view);
    }

    /**
     * Binding the ProductReview Data to the ViewHolder
     * @param holder ReviewViewHolder
     */
    public void bindReview(ReviewViewHolder holder, final int position) {
        // Reviews are plain strings holding HTML markup, not review objects.
        String review = reviews.get(position);
        // From Android N the two-argument form with compact mode is used; older versions only have
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.getReviewView().setText(Html.fromHtml(review,Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.getReviewView().setText(Html.fromHtml(review));
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        bindReview(holder, position);
    }

    /**
     * ViewHolder class for ReviewViewHolder (Extends RecyclerView.ViewHolder)
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        private TextView reviewView;

        /**
         * Holds references from the review layout to be set for the item
         * @param itemView the view of the ProductReview
         */
        ReviewViewHolder(View itemView) {
            super(itemView);
            reviewView = itemView.findViewById(R.id.review_tv);
        }

        public TextView getReviewView() {
            return reviewView;
        }

    }
}
