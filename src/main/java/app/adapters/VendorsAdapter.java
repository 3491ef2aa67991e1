/*
 * Lists the sellers of a product, each row showing store name, rating, stock, price and an
 * add-to-cart button whose meaning depends on the cart. setVendors swaps the list and calls
 * loadCart; while cartItems is null every row shows a spinner, and any cart reply, failure
 * included, fills cartItems and rebinds. A button tap opens the cart when the product is already
 * in it, adds simple products through addToCart with an AddToCartCallback that reloads the cart
 * afterward, and sends other types to the product page through actionListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Vendor;
import com.ixmera.android.digikalatheme.network.networkModels.AddCartItemRequest;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;

import app.callbacks.VendorActionListener;
import app.helpers.CartHelper;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;
import app.network.callbacks.ModifyCartCallback;
import app.network.callbacks.ProductsCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class VendorsAdapter extends RecyclerView.Adapter<VendorsAdapter.VendorViewHolder>
{
    public final Context context;
    /**
     * Read only by addToCart, to choose between the server cart and the local one.
     */
    public UserPreferences session;
    /**
     * Null means the cart has not arrived yet, which keeps rows in their spinner state and makes
     * isInCart return false.
     */
    public List<Cart> cartItems;
    /**
     * Called without a null check on every tap, so it must be set before rows can be tapped.
     */
    public VendorActionListener actionListener;
    public List<Vendor> vendors = new ArrayList<>();

    public VendorsAdapter(Context context)
    {
        this.context = context;
        this.session = new UserPreferences(context);
    }

    public void setActionListener(VendorActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Rows bind at once with cartItems as it stands, then bind again when loadCart's reply
     * arrives.
     */
    public void setVendors(List<Vendor> vendors) {
        this.vendors = vendors;

        notifyDataSetChanged();

        //now load cart items if exist

        loadCart();
    }

    /**
     * Every outcome replaces cartItems and rebinds all rows; failures store an empty list so
     * spinners stop and nothing counts as in the cart. An unauthorized reply only shows a toast
     * here and does not sign the user out.
     */
    public final void loadCart() {
        AppUtils.loadCart(context, new CartCallback() {
            @Override
            public void onResponse(GetCartResponse response) {
                cartItems = response.cartItemList;
                notifyDataSetChanged();
            }

            @Override
            public void onError() {
                cartItems = new ArrayList<>();
                ToastUtils.showErrorToast(context);
                notifyDataSetChanged();
            }

            @Override
            public void onUnauthorized() {
                cartItems = new ArrayList<>();
                ToastUtils.showSignInAgainToast(context);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull VendorViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default implementation calls the two-argument bind below, so payloads never lead to
        // a partial update.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    @Override
    public void onViewRecycled(@NonNull VendorViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @NonNull
    @Override
    public VendorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VendorViewHolder(LayoutInflater.from(context).inflate(R.layout.vendors_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VendorViewHolder holder, int position) {
        // Each branch below only sets views when its condition holds, so the in-cart label, the
        // discount and the price start as in a new row: a recycled holder would keep them from an
        // earlier row.
        final Vendor vendor = vendors.get(position);
        holder.inCartView.setVisibility(View.GONE);
        holder.discountLayout.setVisibility(View.GONE);
        holder.priceView.setText("");

        // hideProgress also restores the add-to-cart label, which the branches below may then
        // replace.
        if(cartItems == null) {
            holder.showProgress();
        } else {
            holder.hideProgress();
        }

        holder.storeNameView.setText(vendor.seller_info.store_name);

        // Leaves the rating text empty when there are no ratings.
        if(vendor.seller_info.rating.count > 0) {
            holder.ratingView.setText(context.getResources().getString(R.string.store_rating_text,
                    vendor.seller_info.rating.rating, vendor.seller_info.rating.count));
        } else {
            holder.ratingView.setText("");
        }

        if(vendor.in_stock) {
            holder.stockStatusView.setText(context.getResources().getString(R.string.store_in_stock));
        } else {
            holder.stockStatusView.setText("");
        }

        // Checked first, so a simple product already in the cart shows the in-cart label and
        // view-cart text with no price. A simple product not in the cart keeps the label set by
        // hideProgress, or none while the spinner shows.
        if(isInCart(vendor.product_id, vendor.type)) {
            holder.inCartView.setVisibility(View.VISIBLE);
            holder.addToCartText.setText(context.getResources().getString(R.string.view_cart));
        }
        else if(vendor.type.equals("simple")) {
            holder.priceView.setText(context.getResources().getString(R.string.price_format, vendor.price));
            if(vendor.on_sale) {
                // With regular price 200 and sale price 150 the discount is (50 × 100) / 200 = 25
                // percent.
                int discountPercent = calculateDiscount(vendor.regular_price, vendor.sale_price);
                holder.discountView.setText(context.getResources().getString(R.string.discount_format, discountPercent));
                holder.discountView.getBackground().setColorFilter(context.getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_ATOP);
                holder.regularPriceView.setText(AppUtils.formatPrice(context, vendor.regular_price));
                holder.regularPriceView.setPaintFlags(holder.regularPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if(holder.discountLayout != null) {
                    // setRegularPrice also makes the struck-through regular price visible, which
                    // the lines above do not.
                    setRegularPrice(AppUtils.formatPrice(context, vendor.regular_price), holder.regularPriceView);
                }
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.discountView.setVisibility(View.VISIBLE);
            }
        } else if(vendor.type.equals("variable")) {
            // Both bounds must be integer text: "100" and "250" pass as 100 and 250, while a
            // decimal such as "99.5" throws NumberFormatException.
            holder.priceView.setText(context.getResources().getString(R.string.ranged_price_format,
                    Integer.parseInt(vendor.min_price), Integer.parseInt(vendor.max_price)));
            //if product is variable prompt user to take a visit in order to buy product
            holder.addToCartText.setText(context.getResources().getString(R.string.visit_and_buy_product));
        }
        else {
            holder.priceView.setText("");
            //other product types also need a visit in order to buy product
            holder.addToCartText.setText(context.getResources().getString(R.string.visit_and_buy_product));
        }

        // Handlers are set on every bind so they capture this row's vendor and holder, not those
        // of an earlier row.
        holder.addToCartButton.setOnClickListener(v -> onVendorClicked(vendor, holder, v));
        holder.showStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onStoreSelected(vendor.seller_info);
            }
        });
    }

    /**
     * In-cart products open the cart, simple products are added here, and any other type opens its
     * product page instead.
     */
    private void onVendorClicked(Vendor vendor, @NonNull VendorViewHolder holder, View v) {
        if(isInCart(vendor.product_id, vendor.type)) {
            actionListener.onOpenCartRequested();
        } else {
            if (vendor.type.equals("simple")) {
                // The spinner stays until AddToCartCallback hides it in whichever outcome arrives.
                holder.showProgress();
                addToCart(vendor, new AddToCartCallback(this, holder, vendor));
            } else {
                actionListener.onProductSelected(vendor.product_id);
            }
        }
    }

    /**
     * Only simple products can count as in the cart. A probe Cart with just productId set is
     * matched with contains, which uses Cart.equals, so the result depends on how that class
     * compares carts; id "42" becomes probe 42, and a non-numeric id throws NumberFormatException.
     * Returns false while the cart is not loaded.
     */
    public final boolean isInCart(String productId, String type) {
        boolean result = false;
        if(cartItems != null && type.equals("simple")) {
            Cart sampleCart = new Cart();
            sampleCart.productId = Integer.parseInt(productId);
            result = cartItems.contains(sampleCart);
        }
        return result;
    }

    /**
     * Signed in, it sends a one-item request to the server and forwards each outcome unchanged.
     * Signed out, it fetches the product, stores the first one returned in the local cart through
     * CartHelper and reports success with a null response; the fetch must return at least one
     * product, and a failed fetch shows a toast before forwarding the error.
     */
    public final void addToCart(Vendor vendor, final ModifyCartCallback callback) {
        if(session.isLoggedIn()) {
            AddCartItemRequest request = buildCartRequest(vendor);
            ApiRequests.addCartItem(context, request, new ModifyCartCallback() {
                @Override
                public void onResponse(ModifyCartResponse response) {
                    callback.onResponse(response);
                }

                @Override
                public void onError() {
                    callback.onError();
                }

                @Override
                public void onUnauthorized() {
                    callback.onUnauthorized();
                }
            });
        } else {
            ApiRequests.getProduct(context, vendor.product_id, new ProductsCallback() {
                @Override
                public void onResponse(GetProductsResponse response) {
                    CartHelper.addToCart(context, response.products.get(0), null, null);
                    callback.onResponse(null);
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(context);
                    callback.onError();
                }
            });
        }
    }

    /**
     * Always one line with quantity 1, keyed by the vendor's numeric product id.
     */
    public final AddCartItemRequest buildCartRequest(Vendor vendor) {
        AddCartItemRequest request = new AddCartItemRequest();
        AddCartItemRequest.CartItemProduct cartProduct = new AddCartItemRequest.CartItemProduct();
        cartProduct.productId = Integer.parseInt(vendor.product_id);
        cartProduct.quantity = 1;
        request.products.add(cartProduct);
        return request;
    }

    /**
     * Prices arrive as text and the cast truncates: regular 199 and sale 150 give 4900 / 199 =
     * 24.6, returned as 24. A regular price of 0 divides by zero in double arithmetic, so no
     * exception is thrown and the cast turns the Infinity or NaN into an extreme int or 0.
     */
    public int calculateDiscount(String regularPrice, String salePrice) {
        double regularPriceValue = Double.parseDouble(regularPrice);
        double salePriceValue = Double.parseDouble(salePrice);
        return (int) (((regularPriceValue - salePriceValue) * 100) / regularPriceValue);
    }

    /**
     * A null price leaves the view as it was.
     */
    public final void setRegularPrice(String regularPrice, TextView regularPriceTv) {
        if (regularPrice != null) {

            regularPriceTv.setText(regularPrice);
            regularPriceTv.setPaintFlags(regularPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            regularPriceTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner class so hideProgress can read the adapter's context for its label.
     */
    public class VendorViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView storeNameView;
        public final TextView stockStatusView;
        public final TextView ratingView;
        public final TextView priceView;
        public final RelativeLayout addToCartButton;
        public final TextView addToCartText;
        public final ProgressBar progressBar;
        public final TextView discountView;
        public final RelativeLayout discountLayout;
        public final TextView regularPriceView;
        public final RelativeLayout showStoreButton;
        public final TextView inCartView;

        public VendorViewHolder(View itemView) {
            super(itemView);

            storeNameView = itemView.findViewById(R.id.store_name_tv);
            stockStatusView = itemView.findViewById(R.id.store_stock_status_tv);
            ratingView = itemView.findViewById(R.id.store_rate_tv);
            priceView = itemView.findViewById(R.id.price_tv);
            addToCartButton = itemView.findViewById(R.id.add_to_cart_btn);
            addToCartText = itemView.findViewById(R.id.add_to_cart_txt);
            progressBar = itemView.findViewById(R.id.button_progress);
            discountView = itemView.findViewById(R.id.product_discount_tv);
            discountLayout = itemView.findViewById(R.id.discount_lyt);
            regularPriceView = itemView.findViewById(R.id.regular_price_tv);
            showStoreButton = itemView.findViewById(R.id.show_store_btn);
            inCartView = itemView.findViewById(R.id.in_cart_tv);
        }

        /**
         * Clears the label so the spinner shows alone inside the button.
         */
        public void showProgress() {
            addToCartText.setText("");
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Restores the default label; callers wanting another label must set it afterward, as
         * onBindViewHolder and AddToCartCallback do.
         */
        public void hideProgress() {
            progressBar.setVisibility(View.GONE);
            addToCartText.setText(context.getResources().getString(R.string.add_to_cart));
        }
    }
}
