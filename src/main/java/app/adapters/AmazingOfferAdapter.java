/*
 * Builds the rows of an offers list from products. setProducts keeps only items whose sale has
 * started and that are in stock, and replaces a product that has variations with its variations of
 * distinct price. onBindViewHolder draws each kept item as a card with its name, first image,
 * prices, a countdown to the sale end and, for stock-managed items, a sold-percentage bar. The
 * items list mixes Product and Variation entries with an Integer marker for a loading row. An
 * extra trailing see-all cell exists only while a see-all listener is set.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Variation;

import app.callbacks.ProductCallback;
import app.helpers.DateUtils;
import app.helpers.PriceViewHelper;
import app.misc.AppUtils;

import com.bumptech.glide.Glide;

import ir.samanjafari.easycountdowntimer.EasyCountDownTextview;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AmazingOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Holds Product and Variation offers plus, while loading, one Integer marker; setProducts
     * replaces the whole list object rather than editing it.
     */
    public List<Object> items = new ArrayList<>();
    public ProductCallback clickListener;
    public SeeAllClickListener seeAllClickListener;

    /**
     * Keeps showProgress from adding a second marker and lets hideProgress act only after one was
     * added.
     */
    public boolean progressVisible = false;

    /**
     * Font for the countdown text, loaded once in the constructor and set on every offer row's
     * countdown during binding.
     */
    public Typeface offerTypeface;


    public AmazingOfferAdapter(Context context) {
        this.context = context;
        offerTypeface = ResourcesCompat.getFont(context, R.font.iran_yekan_reqular_mobile_fa_num);
    }

    public void setProductClickListener(ProductCallback listener) {
        this.clickListener = listener;
    }

    /**
     * With a see-all listener set, a trailing "see all" cell calls it.
     */
    public void setSeeAllClickListener(SeeAllClickListener listener) {
        this.seeAllClickListener = listener;
    }

    public interface SeeAllClickListener {
        void onSeeAllClicked();
    }

    /**
     * An empty input empties the list, and the rows already on screen are cleared with it.
     */
    public void setProducts(List<Product> products) {
        if (products.size() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                final Product p = products.get(i);
                // A product with variations is never listed itself; each qualifying variation
                // stands in for it and carries its parent, so binding can read the name, images
                // and total sales from there.
                if (p.variations.size() > 0) {
                    String sale_price = "";
                    for (Variation v : p.variations) {
                        // A variation qualifies only if it is on sale, its sale start is before
                        // now and it is in stock.
                        if (v.on_sale && DateUtils.isBeforeNow(v.date_on_sale_from) && v.in_stock) {
                            // A qualifying variation is added only when its sale price differs
                            // from the last qualifying one before it, so runs of equal prices show
                            // once; for qualifying prices 100, 100, 80 the first and third are
                            // added, and non-qualifying variations in between do not break a run.
                            if (!sale_price.equals(v.sale_price)) {
                                v.parentProduct = p;
                                items.add(v);
                            }
                            sale_price = v.sale_price;
                        }
                    }
                } else if (p.on_sale && DateUtils.isBeforeNow(p.date_on_sale_from) && p.in_stock) {
                    items.add(p);
                }
            }

            // A full refresh, since the rebuilt list may differ in length and order at any
            // position.
            notifyDataSetChanged();
        } else {
            items = new ArrayList<>();
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is an offer row, type 2 the see-all cell; the Integer item gets the progress row.
        if (viewType == 0)
            return new OfferViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_amazing_offer_lyt, parent, false));
        if (viewType == 2) {
            View seeAll = LayoutInflater.from(context).inflate(R.layout.amazing_offer_see_all_lyt, parent, false);
            // getItemCount adds this cell only while seeAllClickListener is set, so the listener
            // is present when this view type is created.
            seeAll.setOnClickListener(v -> seeAllClickListener.onSeeAllClicked());
            return new ProgressViewHolder(seeAll);
        }
        // ProgressViewHolder has no fields to fill, so onBindViewHolder leaves both non-offer
        // types as inflated.
        return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.progress_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every text, visibility and click listener is set again on each bind, so a recycled row
        // keeps nothing from the item it showed before.
        if (holder instanceof OfferViewHolder) {
            OfferViewHolder offerHolder = (OfferViewHolder) holder;
            final Object o = items.get(position);
            if (o instanceof Product) {
                offerHolder.nameView.setText(((Product) o).name);
                // With no images a null model clears the image a recycled row may still show.
                Glide.with(context).load(((Product) o).images.isEmpty() ? null : ((Product) o).images.get(0).src).into(offerHolder.image);


                // A fresh helper per bind writes the discount, regular and final price views for
                // this product.
                PriceViewHelper priceViewHelper = new PriceViewHelper(context);
                priceViewHelper.bindPriceViews(offerHolder.discountView, offerHolder.regularPriceView, offerHolder.priceView);
                priceViewHelper.bindProduct((Product) o);

                // The countdown runs to the sale end date parsed from the item; the sale start was
                // already checked when the list was built.
                Calendar remainedTime = DateUtils.parseCalendar(((Product) o).date_on_sale_to);
                offerHolder.countdownView.setTypeFace(offerTypeface);
                offerHolder.countdownView.setTime(remainedTime);
                offerHolder.container.setOnClickListener((v) -> {
                    onProductClicked(o, v);
                });
                int sellPercent = AppUtils.getSalesPercentage(((Product) o).stock_quantity, ((Product) o).total_sales);
                // INVISIBLE keeps the progress bar's space in the layout, while the two text views
                // collapse with GONE.
                if (((Product) o).manage_stock) {

                    offerHolder.sellProgress.setProgress(sellPercent);
                    offerHolder.sellPercentView.setText(context.getString(R.string.discount_format, sellPercent));
                    offerHolder.sellProgress.setVisibility(View.VISIBLE);
                    offerHolder.sellPercentView.setVisibility(View.VISIBLE);
                    offerHolder.sellsTagView.setVisibility(View.VISIBLE);
                } else {
                    offerHolder.sellProgress.setVisibility(View.INVISIBLE);
                    offerHolder.sellPercentView.setVisibility(View.GONE);
                    offerHolder.sellsTagView.setVisibility(View.GONE);
                }


            } else if (o instanceof Variation) {
                // Variations take name and image from the parent set in setProducts, but the sale
                // end, stock quantity and manage_stock come from the variation itself; total sales
                // still come from the parent.
                offerHolder.nameView.setText(((Variation) o).parentProduct.name);
                Glide.with(context).load(((Variation) o).parentProduct.images.isEmpty() ? null : ((Variation) o).parentProduct.images.get(0).src).into(offerHolder.image);


                PriceViewHelper priceViewHelper = new PriceViewHelper(context);
                priceViewHelper.bindPriceViews(offerHolder.discountView, offerHolder.regularPriceView, offerHolder.priceView);
                priceViewHelper.bindVariation((Variation) o);


                Calendar remainedTime = DateUtils.parseCalendar(((Variation) o).date_on_sale_to);
                offerHolder.countdownView.setTypeFace(offerTypeface);
                offerHolder.countdownView.setTime(remainedTime);

                offerHolder.container.setOnClickListener((v) -> {
                    onVariationClicked(o, v);
                });


                int sellPercent = AppUtils.getSalesPercentage(((Variation) o).stock_quantity, ((Variation) o).parentProduct.total_sales);
                if (((Variation) o).manage_stock) {
                    offerHolder.sellProgress.setProgress(sellPercent);
                    offerHolder.sellPercentView.setText(context.getString(R.string.discount_format, sellPercent));
                    offerHolder.sellProgress.setVisibility(View.VISIBLE);
                    offerHolder.sellPercentView.setVisibility(View.VISIBLE);
                    offerHolder.sellsTagView.setVisibility(View.VISIBLE);
                } else {
                    offerHolder.sellProgress.setVisibility(View.INVISIBLE);
                    offerHolder.sellPercentView.setVisibility(View.GONE);
                    offerHolder.sellsTagView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The callback always receives a Product; with no listener set, taps do nothing.
     */
    private void onProductClicked(final Object o, View v) {
        if (clickListener != null)
            clickListener.onProductSelected(((Product) o));
    }

    /**
     * A tapped variation is reported as its parent product, so the listener cannot tell which
     * variation was shown.
     */
    private void onVariationClicked(final Object o, View v) {
        if (clickListener != null)
            clickListener.onProductSelected(((Variation) o).parentProduct);
    }

    /**
     * With three offers and a see-all listener, positions 0 to 2 return 0 and position 3 returns
     * 2; the Integer loading marker returns 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == items.size())
            return 2;
        if (items.get(position) instanceof Product || items.get(position) instanceof Variation)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        // The extra position is the see-all cell that getItemViewType reports for index
        // items.size().
        return seeAllClickListener == null ? items.size() : items.size() + 1;
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView image;
        public TextView nameView, discountView, priceView, regularPriceView, sellPercentView, sellsTagView;
        public EasyCountDownTextview countdownView;
        public ProgressBar sellProgress;

        public OfferViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.parent_lyt);
            image = v.findViewById(R.id.product_img);
            nameView = v.findViewById(R.id.product_name);
            discountView = v.findViewById(R.id.product_discount_tv);
            priceView = v.findViewById(R.id.price_tv);
            regularPriceView = v.findViewById(R.id.regular_price_tv);
            countdownView = v.findViewById(R.id.amazing_offer_cd);
            sellProgress = v.findViewById(R.id.sell_progress);
            sellPercentView = v.findViewById(R.id.sell_percentage);
            sellsTagView = v.findViewById(R.id.sells_tag);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }


    public void showProgress() {
        if (!progressVisible) {
            progressVisible = true;
            // an Integer item stands for the loading row
            items.add(1);
            notifyItemInserted(items.size() - 1);
        }
    }


    public void hideProgress() {
        if (progressVisible && items.size() > 0) {
            progressVisible = false;
            // The first Integer found is removed; notifying the removal and then the range after
            // it shifts the following rows without a full refresh.
            int item_pos = 0;
            for (int i = 0; i < items.size(); i++) {
                Object e = items.get(i);
                if (e instanceof Integer) {
                    item_pos = i;
                    break;
                }
            }

            items.remove(item_pos);
            notifyItemRemoved(item_pos);
            notifyItemRangeChanged(item_pos, items.size());
        }
    }

}
