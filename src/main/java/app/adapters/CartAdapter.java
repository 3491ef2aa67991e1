package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.CartVariation;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.ProductImage;
import com.ixmera.android.digikalatheme.models.Variation;

import app.helpers.PriceViewHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irecommerce.ixmera.sandbox.android.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for CartItems
 */

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private final Context context;
    private final List<Cart> cartItems;
    private CartItemsListener cartListener;

    public void setCartItemsListener(CartItemsListener cartListener) {
        this.cartListener = cartListener;
    }

    public CartAdapter(Context context, List<Cart> cartItems) {
        this.context = context;
        this.cartItems = cartItems;
    }

    /**
     * Generating the view holder
     * @param parent ViewGroup
     * @return CartViewHolder
     */
    public CartViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_product_list_item_layout, parent, false);
        return new CartViewHolder(view);
    }

    /**
     * Binding CartItem to ViewHolder
     * @param holder CartViewHolder
     * @param position Position of CartItem
     */
    public void bindCartItem(CartViewHolder holder, final int position) {
        final Cart item = cartItems.get(position);
        final Product itemProduct = item.product;

        holder.getNameView().setText(itemProduct.name);
        holder.getQuantityView().setText(String.valueOf(item.quantity));
        PriceViewHelper priceViewHelper = new PriceViewHelper(context);
        priceViewHelper.bindPriceViews(holder.getDiscountView(), holder.getRegularPriceView(), holder.getPriceView());

        // Bind the price views with the correct price
        // based on selected variations
        if (item.variation_id != 0) {

            Variation selectedVariation = item.variationModel;

            // The attached variation model wins; otherwise the product's variations are searched
            // by id and the first match is bound.
            if (selectedVariation == null) {
                // When no variation matches, the price views stay unbound
                for (Variation variation : item.product.variations) {
                    if (variation.variation_id == item.variation_id) {
                        priceViewHelper.bindVariation(variation);
                        break;
                    }
                }
            } else {
                priceViewHelper.bindVariation(selectedVariation);
            }

        } else {
            priceViewHelper.bindProduct(item.product);
        }


        // The list of variations that the user selected for this product
        Type listType = new TypeToken<List<CartVariation>>(){}.getType();
        List<CartVariation> selectedVariations = new ArrayList<>();

        // Populating the variations list with the parsed
        // list of CartVariation objects from the item.selectedVariations string
        if(! item.selectedVariations.equals(""))
            selectedVariations.addAll(
                    new Gson()
                            .fromJson(item.selectedVariations, listType)
            );


        // Removing all the views from the main options conatiner
        // to add them again later manually
        holder.getOptionsLayout().removeAllViews();

        for (CartVariation selVariation : selectedVariations) {

            // Inflating the attribute row view
            View attrContainer = LayoutInflater.from(context).inflate(R.layout.cart_item_attr_row_layout, holder.getOptionsLayout(), false);

            TextView attrName = attrContainer.findViewById(R.id.attribute_name_tv);
            TextView attrOptionName = attrContainer.findViewById(R.id.attr_option_name_tv);


            // Binding each attribute option selection with an attribute
            attrName.setText(selVariation.name);

            // Binding each attribute option with a
            // view and adding it to the view group (options_lyt)
            attrOptionName.setText(selVariation.value);

            // Adding the attr container to the main layout
            holder.getOptionsLayout().addView(attrContainer);

        }

        // Falls back to the product's first image when the entry has no image of its own; with
        // none, a null model clears what a recycled row showed.
        ProductImage imgModel = item.productImage != null ? item.productImage : item.product.images.isEmpty() ? null : item.product.images.get(0);
        final String imgSrc = imgModel == null ? null : imgModel.src;
        // Loading Product img
        Glide.with(context)
                .load(imgSrc)
                .fitCenter()
                .into(holder.getImageView());

        holder.getAddButton().setOnClickListener(view -> notifyAddClicked(item,position,view));
        holder.getRemoveButton().setOnClickListener(view -> notifyRemoveClicked(item,position,view));

        // While a quantity update is in flight the spinner replaces the count, and both branches
        // set visibility so recycled rows never keep a stale state.
        if(item.quantityLoading) {
            holder.getProgressBar().setVisibility(View.VISIBLE);
            holder.getQuantityView().setVisibility(View.GONE);
        } else {
            holder.getProgressBar().setVisibility(View.GONE);
            holder.getQuantityView().setVisibility(View.VISIBLE);
        }

        // A row whose product has no store hides the seller line instead of showing an empty
        // label.
        if (itemProduct.store != null) {
            holder.getSellerNameView().setVisibility(View.VISIBLE);
            holder.getSellerNameView().setText(context.getResources().getString(R.string.seller_name,itemProduct.store.store_name));
        } else {
            holder.getSellerNameView().setVisibility(View.GONE);
        }
    }

    private void notifyAddClicked(Cart item, int position, View view) {
        // Taps during a pending update are dropped, so one change cannot be sent twice.
        if(cartListener != null && !item.quantityLoading)
            cartListener.onQuantityChanged(item,true,position);
    }

    private void notifyRemoveClicked(Cart item, int position, View view) {
        if(cartListener != null && !item.quantityLoading)
            cartListener.onQuantityChanged(item,false,position);
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        bindCartItem(holder, position);
    }

    /**
     * ViewHolder class CartViewHolder (Extends RecyclerView.ViewHolder)
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, quantityView, sellerNameView;
        private ImageView imageView;
        private ImageButton addButton, removeButton;
        private TextView discountView, priceView, regularPriceView;

        private LinearLayout optionsLayout;
        private ProgressBar progressBar;

        /**
         * Holds references from the CartItemView to be set for the item
         * @param itemView the view of the cartItem
         */
        CartViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.product_name);
            quantityView = itemView.findViewById(R.id.quantity_tv);
            imageView = itemView.findViewById(R.id.product_img);
            addButton = itemView.findViewById(R.id.add_btn);
            removeButton = itemView.findViewById(R.id.remove_btn);
            discountView = itemView.findViewById(R.id.discount_tv);
            // This second lookup overwrites the first, so the discount view is the one found by
            // the product discount id.
            discountView = itemView.findViewById(R.id.product_discount_tv);
            priceView = itemView.findViewById(R.id.price_tv);
            regularPriceView = itemView.findViewById(R.id.regular_price_tv);
            optionsLayout = itemView.findViewById(R.id.options_lyt);
            progressBar = itemView.findViewById(R.id.quantity_pb);
            sellerNameView = itemView.findViewById(R.id.seller_name);
        }

        public TextView getNameView() {
            return nameView;
        }

        TextView getQuantityView() {
            return quantityView;
        }

        public TextView getSellerNameView() {
            return sellerNameView;
        }

        public TextView getDiscountView() {
            return discountView;
        }

        public TextView getRegularPriceView() {
            return regularPriceView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public LinearLayout getOptionsLayout() {
            return optionsLayout;
        }

        ImageView getImageView() {
            return imageView;
        }

        public ImageButton getAddButton() {
            return addButton;
        }

        public ImageButton getRemoveButton() {
            return removeButton;
        }

        ProgressBar getProgressBar() {
            return progressBar;
        }
    }


    public interface CartItemsListener {
        void onQuantityChanged(Cart item, boolean increase, int position);
    }
}
