/*
 * Exercises the Cart tab against the shop server, both as a guest, whose lines live in the local
 * Cart table, and as the signed-in demo user, whose lines live on the server. Static helpers call
 * ApiRequests directly and busy-wait on a list or a one-element array that the callback fills, so
 * the server cart is in a known state before the app launches. Each test then opens the Cart tab
 * through the bottom navigation, waits for the refresh to stop, and checks rows, totals, toasts,
 * local records and started activities. Any callback error or unauthorized answer throws an
 * AssertionError.
 */
package com.ixmera.android.digikalatheme.views.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.AddCartItemRequest;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;
import com.ixmera.android.digikalatheme.views.activities.CheckoutWizardActivity;
import com.ixmera.android.digikalatheme.views.activities.MainActivity;
import com.orm.SugarRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppTestBase;
import app.helpers.CartHelper;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;
import app.network.callbacks.ModifyCartCallback;
import app.network.callbacks.ProductsCallback;
import irecommerce.ixmera.sandbox.android.R;

/** The Cart tab (J40, J41, J45, J46) as MainActivity hosts it. */
public class CartJobsTest extends AppTestBase {
    /**
     * The application context serves the API calls, preferences and formatted strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    /** Puts product 105 (on sale: 35,000,000 for 32,000,000, two in stock) in the guest's local cart, as the product screen does. */
    private void addLocally() {
        // The callback fills this list and the wait polls it; onError throws, failing the test.
        List<Product> got = new ArrayList<>();
        ApiRequests.getProduct(context, "105", new ProductsCallback() {
            @Override public void onResponse(GetProductsResponse r) { got.add(r.products.get(0)); }
            @Override public void onError() { throw new AssertionError(); }
        });
        waitFor(() -> !got.isEmpty());
        // Stores the product exactly as the API returned it, with both trailing arguments null.
        CartHelper.addToCart(context, got.get(0), null, null);
    }

    /** Signs the demo user in with nothing in the server's cart (the server keeps it between tests). */
    public static void signInWithEmptyCart() {
        Context context = RuntimeEnvironment.getApplication();
        signIn();
        List<Cart> lines = new ArrayList<>();
        ApiRequests.getCart(context, new CartCallback() {
            // A null is appended after the lines so that even an empty cart ends the wait; the
            // loop below drops it with subList.
            @Override public void onResponse(GetCartResponse r) { lines.addAll(r.cartItemList); lines.add(null); }
            @Override public void onError() { throw new AssertionError(); }
            @Override public void onUnauthorized() { throw new AssertionError(); }
        });
        waitFor(() -> !lines.isEmpty());
        // Lines are removed one at a time by key, each removal waited on before the next.
        for (Cart line : lines.subList(0, lines.size() - 1)) {
            // A one-element array lets the anonymous callback set a flag, since it can capture
            // only effectively final locals.
            boolean[] done = new boolean[1];
            ApiRequests.removeCartItem(context, line.key, new ModifyCartCallback() {
                @Override public void onResponse(ModifyCartResponse r) { done[0] = true; }
                @Override public void onError() { throw new AssertionError(); }
                @Override public void onUnauthorized() { throw new AssertionError(); }
            });
            waitFor(() -> done[0]);
        }
    }

    /**
     * Adds one unit of the product, or of the given variation, to the signed-in user's server
     * cart.
     */
    public static void addOnServer(int productId, int variationId) {
        Context context = RuntimeEnvironment.getApplication();
        AddCartItemRequest request = new AddCartItemRequest();
        AddCartItemRequest.CartItemProduct line = new AddCartItemRequest.CartItemProduct();
        line.productId = productId;
        line.variationId = variationId;
        line.quantity = 1;
        request.products.add(line);
        boolean[] done = new boolean[1];
        ApiRequests.addCartItem(context, request, new ModifyCartCallback() {
            // Only a successful status ends the wait, so a refused add never counts as done.
            @Override public void onResponse(ModifyCartResponse r) { done[0] = r.status; }
            @Override public void onError() { throw new AssertionError(); }
            @Override public void onUnauthorized() { throw new AssertionError(); }
        });
        waitFor(() -> done[0]);
    }

    private BottomNavigationView nav() {
        return main.get().findViewById(R.id.nav_view);
    }

    /** The screen the selected tab shows. */
    private Fragment current() {
        // Looks through the top-level fragments for a visible host with a primary navigation
        // child; returns null while none is ready, and callers wait on that.
        for (Fragment host : main.get().getSupportFragmentManager().getFragments()) {
            if (host.isVisible() && host.getChildFragmentManager().getPrimaryNavigationFragment() != null) {
                return host.getChildFragmentManager().getPrimaryNavigationFragment();
            }
        }
        return null;
    }

    /** Starts the app and opens the Cart tab; returns it once it has loaded. */
    private CartFragment openCart() {
        main = launchApp(null);
        nav().setSelectedItemId(R.id.nav_cart);
        // The refresh layout can be null before the fragment's view exists; waiting for it to stop
        // refreshing means the cart has loaded.
        waitFor(() -> current() instanceof CartFragment && ((CartFragment) current()).swipeRefreshLyt != null
                && !((CartFragment) current()).swipeRefreshLyt.isRefreshing());
        return (CartFragment) current();
    }

    private static View row(CartFragment cart, int position) {
        // getChildAt counts attached child views, not adapter positions, which fits carts short
        // enough to show in full.
        waitFor(() -> cart.cartItemsRecyclerView.getChildCount() > position);
        return cart.cartItemsRecyclerView.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String price(int amount) {
        return context.getString(R.string.price_format, amount);
    }

    @Test
    public void j40_j45_guestCartShowsLocalRowsAndTotals_quantitiesWithinStock_emptyCartClearsCoupon() {
        addLocally();
        UserPreferences prefs = new UserPreferences(context);
        prefs.setCouponApplied(true);
        prefs.setAppliedCouponValue("off10");
        CartFragment cart = openCart();
        View line = row(cart, 0);
        assertEquals("لپ‌تاپ پارس مدل P14", text(line, R.id.product_name));
        assertEquals(context.getString(R.string.seller_name, "فروشگاه مرکزی"), text(line, R.id.seller_name));
        // on sale: the struck regular price shows beside the price
        assertEquals(View.VISIBLE, line.findViewById(R.id.regular_price_tv).getVisibility());
        // Product 105's regular price is 35,000,000 and its sale price 32,000,000, so the profit
        // shown is 35,000,000 minus 32,000,000, or 3,000,000, and the total is the sale price.
        assertEquals(price(35000000), cart.allPricesTv.getText().toString());
        assertEquals(price(3000000), cart.profitPriceTv.getText().toString());
        assertEquals(price(32000000), cart.totalPriceTv.getText().toString());

        line.findViewById(R.id.add_btn).performClick();
        waitFor(() -> text(row(cart, 0), R.id.quantity_tv).contains("2"));
        assertEquals(2, SugarRecord.listAll(Cart.class).get(0).quantity);
        // Two units at 32,000,000 make 64,000,000.
        assertEquals(price(64000000), cart.totalPriceTv.getText().toString());
        row(cart, 0).findViewById(R.id.add_btn).performClick();
        // A third unit would exceed the two in stock, so a toast refuses it.
        assertEquals(context.getString(R.string.stock_limit), ShadowToast.getTextOfLatestToast());

        // Two minus taps take the quantity from 2 to 0, which deletes the line and empties the
        // cart; the coupon preferences set above must then be cleared.
        row(cart, 0).findViewById(R.id.remove_btn).performClick();
        row(cart, 0).findViewById(R.id.remove_btn).performClick();
        waitFor(() -> cart.emptyCartLabel.getVisibility() == View.VISIBLE);
        assertEquals(0, SugarRecord.count(Cart.class));
        assertFalse(prefs.isCouponApplied());
        assertEquals("", prefs.getAppliedCouponValue());
    }

    @Test
    public void j41_afterLoginTheLocalCartGoesToTheServer() {
        addLocally();
        signInWithEmptyCart();
        CartFragment cart = openCart();
        // A non-null key marks a line the server holds, so the local line has been uploaded.
        waitFor(() -> cart.cartItems.size() == 1 && cart.cartItems.get(0).key != null);
        assertEquals(0, SugarRecord.count(Cart.class));
        assertEquals("لپ‌تاپ پارس مدل P14", text(row(cart, 0), R.id.product_name));
    }

    @Test
    public void j41_aRefusedUploadKeepsTheLocalCart() {
        // two saved as a guest, one already in the account: more than the two in stock
        addLocally();
        addLocally();
        signInWithEmptyCart();
        // One unit on the server plus two local units makes three, more than the two in stock, so
        // the upload is refused.
        addOnServer(105, 0);
        CartFragment cart = openCart();
        assertEquals("تنها 2 عدد از این کالا موجود است", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SugarRecord.count(Cart.class));
        // After the refusal the row shows the local quantity.
        assertEquals(2, cart.cartItems.get(0).quantity);
    }

    @Test
    public void j40_j45_loggedInCartFromServer_plusPutsMinusToZeroDeletes() {
        signInWithEmptyCart();
        addOnServer(101, 1012);
        addOnServer(108, 0);
        CartFragment cart = openCart();
        waitFor(() -> cart.cartItems.size() == 2);
        View variation = row(cart, 0);
        // The variation line shows two option views.
        assertEquals(2, ((android.view.ViewGroup) variation.findViewById(R.id.options_lyt)).getChildCount());
        // Product 101's variation at 14,000,000 plus product 108 at 450,000.
        assertEquals(price(14000000 + 450000), cart.totalPriceTv.getText().toString());

        // Plus raises the variation to 2 and minus takes product 108 from 1 to 0, which deletes
        // it, leaving 2 times 14,000,000, or 28,000,000.
        variation.findViewById(R.id.add_btn).performClick();
        waitFor(() -> cart.cartItems.get(0).quantity == 2);
        row(cart, 1).findViewById(R.id.remove_btn).performClick();
        waitFor(() -> cart.cartItems.size() == 1);
        assertEquals(price(28000000), cart.totalPriceTv.getText().toString());

        // swipe to refresh shows the server's cart again
        cart.loadCart();
        waitFor(() -> !cart.swipeRefreshLyt.isRefreshing());
        assertEquals(2, cart.cartItems.get(0).quantity);
    }

    @Test
    public void j45_aRefusedChangeFreesTheRow() {
        signInWithEmptyCart();
        addOnServer(108, 0);
        CartFragment cart = openCart();
        waitFor(() -> cart.cartItems.size() == 1);
        // the line leaves the account's cart elsewhere, then plus and minus are tapped here
        signInWithEmptyCart();
        for (int button : new int[]{R.id.add_btn, R.id.remove_btn}) {
            row(cart, 0).findViewById(button).performClick();
            // The flag is set as soon as the tap happens and is expected to clear, with the
            // quantity shown again, once the refusal arrives.
            assertTrue(cart.cartItems.get(0).quantityLoading);
            waitFor(() -> !cart.cartItems.get(0).quantityLoading);
            assertEquals("این کالا در سبد خرید نیست", ShadowToast.getTextOfLatestToast());
            waitFor(() -> cart.cartItemsRecyclerView.getChildAt(0).findViewById(R.id.quantity_tv).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void j40_aRefusedSessionLogsOut() {
        signInWithEmptyCart();
        CartFragment cart = openCart();
        UserPreferences prefs = new UserPreferences(context);
        // With a token the server rejects, reloading the cart is expected to sign the user out and
        // say why.
        prefs.saveAuthToken("stale");
        cart.loadCart();
        waitFor(() -> !prefs.isLoggedIn());
        assertEquals(context.getString(R.string.you_must_sign_in_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j46_guestIsSentToLoginAndComesBackToTheCart() {
        addLocally();
        CartFragment cart = openCart();
        // A guest who continues gets a toast and is switched to the profile tab to sign in.
        cart.continueShoppingBtn.performClick();
        assertEquals(context.getString(R.string.please_login_to_your_account_first), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.nav_profile, nav().getSelectedItemId());
        waitFor(() -> current() != null && current().getView() != null && current().getView().findViewById(R.id.login_btn) != null);
        View login = current().getView();
        ((TextView) login.findViewById(R.id.email_et)).setText("demo@example.com");
        ((TextView) login.findViewById(R.id.pass_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // After login the app returns to the Cart tab and clears its flag for opening the cart.
        waitFor(() -> nav().getSelectedItemId() == R.id.nav_cart);
        assertFalse(((App) context).isNeedToOpenCart());
        // back on its tab, the cart sends the guest's line to the server without a refresh
        waitFor(() -> SugarRecord.count(Cart.class) == 0);
        waitFor(() -> cart.cartItems.stream().anyMatch(line -> line.key != null && line.product.product_id == 105));
    }

    @Test
    public void j46_checkoutOpensTheWizardOrElseTheServersPaymentPage() {
        signInWithEmptyCart();
        addOnServer(108, 0);
        CartFragment cart = openCart();
        cart.continueShoppingBtn.performClick();
        Intent wizard = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CheckoutWizardActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard receives the cart total, product 108's 450,000.
        assertEquals(450000, wizard.getIntExtra("totalPrice", 0));

        // The option is changed only for the next launch inside openCart and restored in finally,
        // so later tests see checkout in the app again.
        server.options().addProperty("checkout_on_app", false);
        try {
            cart = openCart();
        } finally {
            server.options().addProperty("checkout_on_app", true);
        }
        cart.continueShoppingBtn.performClick();
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Without in-app checkout the button opens a view intent for the server's checkout page
        // with a code.
        assertTrue(page.getDataString().contains("/checkout?code="));
    }
}
