/*
 * Shows the shopping cart, keeps its item list in step with the local database and, for a
 * signed-in user, with the server, then computes the price summary and starts checkout. Each time
 * the fragment resumes, loadCart shows the items stored locally. For a signed-in user with stored
 * items it pushes them to the server and then refetches. Otherwise a signed-in user's cart is
 * fetched directly. Quantity taps from the adapter pass a stock check, then go to the server or to
 * CartHelper depending on sign-in state. Every change ends in updateCartUi, which recomputes
 * totals from the shared cartItems list.
 */
package com.ixmera.android.digikalatheme.views.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Variation;
import com.ixmera.android.digikalatheme.network.networkModels.AddCartItemRequest;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.CheckoutData;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;
import com.ixmera.android.digikalatheme.views.activities.CheckoutWizardActivity;
import com.ixmera.android.digikalatheme.views.activities.MainActivity;

import app.adapters.CartAdapter;
import app.helpers.CartHelper;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;
import app.network.callbacks.CheckoutUrlCallback;
import app.network.callbacks.ModifyCartCallback;

import com.orm.SugarRecord;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment {
    /**
     * Mutated in place (clear, addAll, remove) and handed to the adapter once in setupListeners,
     * so each change here is followed by an adapter notify call.
     */
    public List<Cart> cartItems = new ArrayList<>();
    public TextView allPricesTv,profitPriceTv,totalPriceTv,emptyCartLabel,cartTotalPrice,cartItemsCount,buttonTxt;
    public RecyclerView cartItemsRecyclerView;
    /**
     * Set while a checkout URL request is pending so repeated taps on the button do not start a
     * second request.
     */
    public boolean isCheckingOut=false;
    public CartAdapter cartAdapter;
    public NestedScrollView wholeCart;
    public LinearLayout continueShoppingBtn,cartSummaryLyt;
    public  RelativeLayout continueShoppingLyt;
    public ProgressBar buttonProgress;
    public SwipeRefreshLayout swipeRefreshLyt;
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is available when the
     * preferences and adapter are built there.
     */
    public Context context;
    public UserPreferences userPreferences;
    /**
     * Snapshot of every Cart row read by loadCartFromDb; loadCart checks it to choose between a
     * sync and a plain fetch.
     */
    public List<Cart> savedCartItems;
    public AppOptions appOptions;
    public View rootView;
    public CartFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        appOptions = ((App) requireActivity().getApplication()).getAppOptions();

        // Built lazily from the attached context; an instance that is already set is kept.
        if (userPreferences == null) {
            userPreferences = new UserPreferences(context);
        }

        // Views must be looked up first because setupListeners attaches the adapter and listeners
        // to them.
        initViews();
        setupListeners();

        return rootView;
    }

    public final void initViews() {
        cartItemsRecyclerView = rootView.findViewById(R.id.cart_items_rv);
        wholeCart = rootView.findViewById(R.id.whole_cart);
        emptyCartLabel = rootView.findViewById(R.id.empty_cart_label);
        allPricesTv = rootView.findViewById(R.id.all_prices_tv);
        profitPriceTv = rootView.findViewById(R.id.profit_price_tv);
        totalPriceTv = rootView.findViewById(R.id.total_price_tv);
        cartTotalPrice = rootView.findViewById(R.id.cart_total_price);
        continueShoppingLyt = rootView.findViewById(R.id.continue_shopping_lyt);
        cartItemsCount = rootView.findViewById(R.id.cart_items_count);
        buttonTxt = rootView.findViewById(R.id.button_txt);
        buttonProgress = rootView.findViewById(R.id.button_progress);
        continueShoppingBtn = rootView.findViewById(R.id.continue_shopping_btn);
        cartSummaryLyt = rootView.findViewById(R.id.cart_summary_lyt);
        swipeRefreshLyt = rootView.findViewById(R.id.swipe_refresh_lyt);
    }

    public final void setupListeners() {

        // The adapter calls back into updateCartItem with the tapped item, the direction and its
        // row position.
        cartAdapter = new CartAdapter(context, cartItems);
        cartItemsRecyclerView.setAdapter(cartAdapter);
        cartAdapter.setCartItemsListener(this::updateCartItem);

        // Pull-to-refresh repeats the full load path: database first, then the server if signed
        // in.
        swipeRefreshLyt.setOnRefreshListener(this::loadCart);

        continueShoppingBtn.setOnClickListener(v -> {
            // A guest is sent to the profile tab, and the App flag asks for the cart to be
            // reopened. The cast requires the host activity to be MainActivity.
            if (!userPreferences.isLoggedIn()) {
                ToastUtils.showToast(context,getString(R.string.please_login_to_your_account_first));
                ((App) requireActivity().getApplication()).setNeedToOpenCart(true);
                ((MainActivity) requireActivity()).selectProfileTab();
            } else {
                onCheckoutClick();
            }
        });
    }

    /**
     * Only increases can be refused, since canIncreaseQuantity always allows a decrease.
     */
    public final void updateCartItem(Cart cartItem, boolean increase, int position) {
        if (!canIncreaseQuantity(cartItem, increase)) {
            ToastUtils.showToast(requireContext(), getResources().getString(R.string.stock_limit));
            return;
        }

        if(userPreferences.isLoggedIn()) {
            changeQuantity(cartItem,increase,position);
        }
        else updateLocalCart(cartItem,increase,position);
    }

    /**
     * Returns true when one more unit fits in stock. A stock_quantity of 0 on an in-stock item
     * counts as unlimited. For example, quantity 3 with stock 4 gives 4 >= 4 and is allowed, while
     * stock 3 is refused.
     */
    public final boolean canIncreaseQuantity(Cart cartItem, boolean increase) {
        if (!increase) return true;
        if (cartItem.variation_id != 0) {
            // The matching variation is cached on the item, so later checks and
            // calculateTotalPrice can skip this search.
            if (cartItem.variationModel == null) {
                for (Variation v : cartItem.product.variations) {
                    if (v.variation_id == cartItem.variation_id) {
                        cartItem.variationModel = v;
                        break;
                    }
                }
            }
            Variation variation = cartItem.variationModel;
            // With no matching variation the parent product's stock decides, as below.
            if (variation != null) {
                if (variation.in_stock && variation.stock_quantity == 0) return true;
                return variation.stock_quantity >= cartItem.quantity + 1;
            }
        }
        Product product = cartItem.product;
        if (product.in_stock && product.stock_quantity == 0) return true;
        return product.stock_quantity >= cartItem.quantity + 1;
    }


    public final void changeQuantity(Cart cartItem, boolean increase, int position) {
        // A decrease from quantity 1 gives 0, which takes the removal branch below instead of an
        // update.
        int updated_quantity = increase
                ? cartItem.quantity + 1
                : cartItem.quantity - 1;
        // Marks the row as busy before the request; every callback below clears the flag again.
        cartItem.quantityLoading=true;
        cartAdapter.notifyDataSetChanged();
        if (updated_quantity>0)
            updateQuantityOnServer(cartItem,updated_quantity,position);
        else removeCartItem(cartItem,position);
    }

    /**
     * The local quantity changes only after the server reports success. A refused or failed
     * request leaves it untouched and just redraws the row. The position captured at tap time is
     * reused in every callback.
     */
    public final void updateQuantityOnServer(Cart cartItem, int updated_quantity,int position) {
        ApiRequests.updateCartItem(context, cartItem.key, updated_quantity, new ModifyCartCallback() {
            @Override
            public void onResponse(ModifyCartResponse response) {
                ToastUtils.showToast(context, response.message);
                if (response.status){
                    cartItem.quantity = updated_quantity;
                    cartItem.quantityLoading = false;
                    cartAdapter.notifyItemChanged(position);
                    updateCartUi();
                } else {
                    cartItem.quantityLoading = false;
                    cartAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(context);
                cartItem.quantityLoading = false;
                cartAdapter.notifyItemChanged(position);
            }

            @Override
            public void onUnauthorized() {
                cartItem.quantityLoading = false;
                cartAdapter.notifyItemChanged(position);
                ToastUtils.showSignInAgainToast(context);
                // An unauthorized reply signs the user out after the row is restored.
                AppUtils.logout(context);
            }
        });
    }


    /**
     * The row is dropped from cartItems only when the server confirms the removal. Other outcomes
     * only clear the busy flag on that row.
     */
    public final void removeCartItem(Cart cartItem, int position) {
        ApiRequests.removeCartItem(context, cartItem.key, new ModifyCartCallback() {
            @Override
            public void onResponse(ModifyCartResponse response) {
                ToastUtils.showToast(context, response.message);
                if (response.status){
                    cartItems.remove(position);
                    cartAdapter.notifyItemRemoved(position);
                    // Rows after the removed one are rebound so the positions they pass back to
                    // updateCartItem stay current.
                    cartAdapter.notifyItemRangeChanged(position, cartItems.size());
                    updateCartUi();
                } else {
                    cartItem.quantityLoading = false;
                    cartAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(context);
                cartItem.quantityLoading = false;
                cartAdapter.notifyItemChanged(position);
            }

            @Override
            public void onUnauthorized() {
                cartItem.quantityLoading = false;
                cartAdapter.notifyItemChanged(position);
                ToastUtils.showSignInAgainToast(context);
                AppUtils.logout(context);
            }
        });
    }


    /**
     * Guest path: the new quantity comes from CartHelper.updateQuantity. A result of zero or less
     * removes the row, and anything else updates it in place.
     */
    public final void updateLocalCart(Cart cartItem, boolean increase, int position) {
        int updated_quantity = CartHelper.updateQuantity(cartItem, increase);

        if (updated_quantity > 0) {
            cartItem.quantity = updated_quantity;
            cartAdapter.notifyItemChanged(position);
        } else {
            cartItems.remove(position);
            cartAdapter.notifyItemRemoved(position);
            cartAdapter.notifyItemRangeChanged(position, cartItems.size());
        }
        updateCartUi();
    }

    /**
     * Local items are always shown first. A signed-in user then either pushes the stored items to
     * the server or simply fetches the server cart.
     */
    public final void loadCart() {
        showLoadingState();
        // loadCartFromDb hides the loading state itself, which is why syncCartWithServer and
        // fetchCartFromServer each show it again.
        loadCartFromDb();
        if (userPreferences.isLoggedIn()) {
            if (savedCartItems != null && savedCartItems.size() > 0) {
                syncCartWithServer();
            } else {
                fetchCartFromServer();
            }
        }
    }

    public final void loadCartFromDb() {
        // When no rows are stored, cartItems is left as it was, so items already on screen stay
        // visible.
        savedCartItems = SugarRecord.listAll(Cart.class);
        if (savedCartItems != null && savedCartItems.size() > 0) {
            cartItems.clear();
            cartItems.addAll(savedCartItems);
            cartAdapter.notifyDataSetChanged();
        }
        // Loading must be hidden before updateCartUi, because updateCartUi does nothing while the
        // refresh indicator is active.
        hideLoadingState();
        updateCartUi();
    }

    public final void syncCartWithServer() {
        showLoadingState();
        // The request is built from every stored local item so they can be merged into the server
        // cart.
        AddCartItemRequest request = AppUtils.buildCartRequest(savedCartItems);
        ApiRequests.addCartItem(context, request, new ModifyCartCallback() {
            @Override
            public void onResponse(ModifyCartResponse response) {
                ToastUtils.showToast(context, response.message);
                // A refused push keeps the local items, shown and stored, for the next sync.
                if (!response.status) {
                    hideLoadingState();
                    return;
                }
                // On success the displayed list and summary are cleared and CartHelper.clearCart
                // is called before the fetch. The list shown afterwards therefore comes only from
                // the server response.
                cartItems.clear();
                cartAdapter.notifyDataSetChanged();
                cartSummaryLyt.setVisibility(View.GONE);
                CartHelper.clearCart();
                fetchCartFromServer();
            }

            @Override
            public void onError() {
                hideLoadingState();
                ToastUtils.showErrorToast(context);
            }

            @Override
            public void onUnauthorized() {
                hideLoadingState();
                ToastUtils.showSignInAgainToast(context);
                AppUtils.logout(context);
            }
        });
    }


    /**
     * The server response replaces cartItems entirely, and any local rows shown before are
     * discarded.
     */
    public final void fetchCartFromServer() {
        showLoadingState();
        ApiRequests.getCart(context, new CartCallback() {
            @Override
            public void onResponse(GetCartResponse cartResponse) {
                // Hiding the loading state first lets the following updateCartUi run, since it
                // skips while refreshing.
                hideLoadingState();
                cartItems.clear();
                cartItems.addAll(cartResponse.cartItemList);
                cartAdapter.notifyDataSetChanged();
                updateCartUi();
            }

            @Override
            public void onError() {
                hideLoadingState();
                ToastUtils.showErrorToast(context);
            }

            @Override
            public void onUnauthorized() {
                hideLoadingState();
                ToastUtils.showSignInAgainToast(context);
                AppUtils.logout(context);
            }
        });
    }

    /**
     * Besides the spinner, this disables the checkout button and sets the refresh indicator. While
     * that indicator is active, updateCartUi changes nothing.
     */
    public final void showLoadingState() {
        emptyCartLabel.setVisibility(View.GONE);
        buttonTxt.setText(getString(R.string.synchronizing));
        buttonProgress.setVisibility(View.VISIBLE);
        continueShoppingBtn.setClickable(false);
        swipeRefreshLyt.setRefreshing(true);
    }

    public final void hideLoadingState() {
        buttonTxt.setText(getString(R.string.continue_shopping));
        buttonProgress.setVisibility(View.GONE);
        continueShoppingBtn.setClickable(true);
        swipeRefreshLyt.setRefreshing(false);
    }

    /**
     * Neither branch runs while the refresh indicator is active. An empty cart hides the summary
     * and resets the stored discount and coupon values. A non-empty cart fills the price views.
     * For example, one item with regular_price 120, on sale at price 100, with quantity 2 gives
     * all prices 240, total 200 and profit 40.
     */
    public final void updateCartUi() {
        if (cartItems.size() == 0 && !swipeRefreshLyt.isRefreshing()) {
            wholeCart.setVisibility(View.GONE);
            emptyCartLabel.setVisibility(View.VISIBLE);
            continueShoppingLyt.setVisibility(View.GONE);
            cartSummaryLyt.setVisibility(View.GONE);

            UserPreferences sharedPrefUtil = new UserPreferences(requireContext());

            sharedPrefUtil.setTotalDiscount("");
            sharedPrefUtil.setCouponApplied(false);
            sharedPrefUtil.setAppliedCouponValue("");
        }
        else if (cartItems.size() > 0 && !swipeRefreshLyt.isRefreshing()) {
            wholeCart.setVisibility(View.VISIBLE);
            emptyCartLabel.setVisibility(View.GONE);
            continueShoppingLyt.setVisibility(View.VISIBLE);
            allPricesTv.setText(AppUtils.formatPrice(context, String.valueOf(calculateTotalPrice(false))));
            profitPriceTv.setText(AppUtils.formatPrice(context, String.valueOf(calculateTotalPrice(false) - calculateTotalPrice(true))));
            totalPriceTv.setText(AppUtils.formatPrice(context, String.valueOf(calculateTotalPrice(true))));
            cartTotalPrice.setText(AppUtils.formatPrice(context, String.valueOf(calculateTotalPrice(true))));
            // The count is the number of rows, not the sum of their quantities.
            cartItemsCount.setText(getString(R.string.product_stock_text_format, cartItems.size()));
            cartSummaryLyt.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Sums price times quantity over all rows as an int. Each price string must parse as a whole
     * number, otherwise Integer.parseInt throws NumberFormatException. An item whose variation_id
     * matches no variation adds nothing.
     */
    public final int calculateTotalPrice(boolean withDiscount) {
        int totalPrice = 0;
        for (Cart cartItem : cartItems) {
            if (cartItem.variation_id != 0) {
                if (cartItem.variationModel != null)
                    totalPrice += Integer.parseInt(getItemPrice(null,cartItem.variationModel,withDiscount)) * cartItem.quantity;
                else {
                    for (Variation v : cartItem.product.variations) {
                        if (v.variation_id == cartItem.variation_id)
                            totalPrice += Integer.parseInt(getItemPrice(null,v,withDiscount)) * cartItem.quantity;
                    }
                }
            } else {
                totalPrice += Integer.parseInt(getItemPrice(cartItem.product,null,withDiscount)) * cartItem.quantity;
            }
        }
        return totalPrice;
    }



    /**
     * The product takes precedence when both arguments are given, and with neither the result is
     * an empty string. With withDiscount true the current price is returned. Otherwise
     * regular_price is returned for items on sale, and price for the rest.
     */
    public final String getItemPrice(Product product,Variation variation,boolean withDiscount){
        String productPrice = "";
        if (product!=null) {
            if (!withDiscount) {
                if (product.on_sale)
                    productPrice = product.regular_price;
                else
                    productPrice = product.price;
            } else productPrice = product.price;
        }
        else if (variation!=null) {
            if (!withDiscount) {
                if (variation.on_sale)
                    productPrice = variation.regular_price;
                else
                    productPrice = variation.price;
            } else productPrice = variation.price;
        }
        return productPrice;
    }

    public final void onCheckoutClick() {
        // In-app checkout hands the discounted total to the wizard under the "totalPrice" extra.
        // Otherwise a checkout URL is requested from the server and opened.
        if (appOptions.onAppCheckout) {
            Intent checkoutWizard = new Intent(requireContext(), CheckoutWizardActivity.class);
            checkoutWizard.putExtra("totalPrice", calculateTotalPrice(true));
            startActivity(checkoutWizard);
        } else {
            if (!isCheckingOut) {
                isCheckingOut = true;
                buttonProgress.setVisibility(View.VISIBLE);
                buttonTxt.setText(getString(R.string.please_wait));
                // Every callback restores the button text and spinner and clears isCheckingOut, so
                // the button works again after any outcome.
                ApiRequests.getCheckoutUrl(context, new CheckoutData(), new CheckoutUrlCallback() {
                    @Override
                    public void onResponse(GetCheckoutUrlResponse response) {
                        AppUtils.openUrl(context, response.url);
                        buttonProgress.setVisibility(View.GONE);
                        buttonTxt.setText(getString(R.string.continue_shopping));
                        isCheckingOut = false;

                    }

                    @Override
                    public void onError() {
                        ToastUtils.showErrorToast(context);
                        buttonProgress.setVisibility(View.GONE);
                        buttonTxt.setText(getString(R.string.continue_shopping));
                        isCheckingOut = false;
                    }

                    @Override
                    public void onUnauthorized() {
                        buttonProgress.setVisibility(View.GONE);
                        buttonTxt.setText(getString(R.string.continue_shopping));
                        ToastUtils.showSignInAgainToast(context);
                        AppUtils.logout(context);
                        isCheckingOut = false;
                    }
                });
            }
        }
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The cart is reloaded each time the fragment returns to the foreground, so changes made on
     * other screens show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCart();
    }

    @Override
    public void onAttach(Context context) {
        // The stored context is used by the adapter, the preferences and every API call in this
        // class.
        super.onAttach(context);
        this.context = context;
    }
}
