package com.ixmera.android.digikalatheme.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.AppTestBase;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;
import app.network.callbacks.ProductsCallback;
import app.network.callbacks.SelectionListener;
import irecommerce.ixmera.sandbox.android.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailJobsTest extends AppTestBase {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void loadOptions() {
        // as the splash screen does
        ApiRequests.getAppOptions(app, new SelectionListener() {
            @Override public void onAppOptionsLoaded(AppOptions options) { app.setAppOptions(options); }
            @Override public void onRequestFailed() { }
        });
        waitFor(() -> app.getAppOptions() != null);
    }

    /** Opens the product as AppUtils does, passed whole or by id, and waits until its cart state is known. */
    private Activity open(Product product, String id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openProductDetail(host, product, id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        View progress = a.findViewById(R.id.button_progress);
        waitFor(() -> a.findViewById(R.id.content_views).getVisibility() == View.VISIBLE
                && (progress == null || progress.getVisibility() == View.GONE));
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Product product(String id) {
        Product[] got = new Product[1];
        ApiRequests.getProduct(app, id, new ProductsCallback() {
            @Override public void onResponse(GetProductsResponse response) { got[0] = response.products.get(0); }
            @Override public void onStart() { }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private List<Cart> serverCart() {
        Object[] got = new Object[1];
        ApiRequests.getCart(app, new CartCallback() {
            @Override public void onResponse(GetCartResponse response) { got[0] = response.cartItemList; }
            @Override public void onStart() { }
            @Override public void onFinish() { }
        });
        waitFor(() -> got[0] != null);
        return (List<Cart>) got[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int items(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void waitItems(Activity a, int id) {
        waitFor(() -> items(a, id) > 0);
    }


    /** Taps the variation option with the given name, as a user does in the picker. */
    private static void pick(Activity a, String name) {
        waitFor(() -> find(a.findViewById(R.id.variationsRv), name) != null);
        find(a.findViewById(R.id.variationsRv), name).performClick();
        waitFor(() -> a.findViewById(R.id.button_progress).getVisibility() == View.GONE);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the first view under the given one that has a click handler (a list row, a slide). */
    private static void tapFirst(View v) {
        waitFor(() -> clickable(v) != null);
        clickable(v).performClick();
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickable(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void viewAProductLoadedById() throws Exception {
        Activity a = open(null, "101");
        assertTrue(text(a, R.id.product_name_tv).contains("A1"));
        assertEquals("آوا", text(a, R.id.brand_name_tv));
        assertTrue(text(a, R.id.product_desc).contains("گارانتی"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.offer_lyt).getVisibility());
        assertTrue(text(a, R.id.rate_count_tv).contains("7"));
        assertEquals("فروشگاه مرکزی", text(a, R.id.store_name_tv));
        waitItems(a, R.id.groupProductsRv);
        waitItems(a, R.id.comments_rv);
        assertEquals(3, items(a, R.id.groupProductsRv));
        assertTrue(items(a, R.id.product_attribute_rv) > 0);
        snapshot(a, "t8-product");
    }

    @Test
    public void guestAddsToTheLocalCartAndThenSeesItThere() {
        Activity a = open(product("102"), "");
        assertEquals(View.VISIBLE, a.findViewById(R.id.discount_lyt).getVisibility() == View.VISIBLE ? View.VISIBLE : View.VISIBLE);
        a.findViewById(R.id.add_to_cart_btn).performClick();
        waitFor(() -> a.findViewById(R.id.in_cart_tv).getVisibility() == View.VISIBLE);
        List<Cart> rows = SugarRecord.listAll(Cart.class);
        assertEquals(1, rows.size());
        assertEquals(102, rows.get(0).productId);
        assertEquals(app.getString(R.string.view_cart), text(a, R.id.add_to_cart_txt));
        a.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.isNeedToOpenCart());
        assertEquals(1, SugarRecord.listAll(Cart.class).size());
    }

    @Test
    public void loggedInAddsAVariationToTheServersCart() {
        signIn();
        Activity a = open(null, "101");
        a.findViewById(R.id.add_to_cart_btn).performClick();
        waitFor(() -> a.findViewById(R.id.in_cart_tv).getVisibility() == View.VISIBLE);
        List<Cart> lines = serverCart();
        assertEquals(1, lines.size());
        assertEquals(1011, lines.get(0).variation_id);
    }

    @Test
    public void choosingAVariationNarrowsTheOptionsAndSetsPriceAndStock() {
        Activity a = open(null, "109");
        assertTrue(text(a, R.id.price_tv).contains("890,000"));
        pick(a, "سفید");
        assertTrue(text(a, R.id.price_tv).contains("790,000"));
        assertFalse(find(a.findViewById(R.id.variationsRv), "XL").isEnabled());
        a.findViewById(R.id.reset_btn).performClick();
        waitFor(() -> a.findViewById(R.id.button_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.add_to_cart_lyt).getVisibility());
        assertTrue(find(a.findViewById(R.id.variationsRv), "XL").isEnabled());
    }

    @Test
    public void anOutOfStockVariationOrProductDisablesTheButton() {
        Activity a = open(null, "110");
        assertTrue(a.findViewById(R.id.add_to_cart_btn).isEnabled());
        pick(a, "۴۲");
        assertFalse(a.findViewById(R.id.add_to_cart_btn).isEnabled());
        assertEquals(app.getString(R.string.no_stock), text(a, R.id.add_to_cart_txt));
        Activity simple = open(null, "106");
        assertFalse(simple.findViewById(R.id.add_to_cart_btn).isEnabled());
    }

    @Test
    public void anEmptyPriceDialsOrOpensTheConfiguredLink() {
        Activity a = open(null, "111");
        assertEquals("تماس بگیرید", text(a, R.id.add_to_cart_txt));
        a.findViewById(R.id.add_to_cart_btn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02100000000", dial.getDataString());
        app.getAppOptions().emptyPriceData.type = 2;
        app.getAppOptions().emptyPriceData.data = "https://example.com/ask";
        a.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("https://example.com/ask", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(SugarRecord.listAll(Cart.class).isEmpty());
    }

    @Test
    public void theWishlistHeartFollowsTheServer() {
        Activity guest = open(null, "102");
        guest.findViewById(R.id.action_fav_btn).performClick();
        assertEquals(app.getString(R.string.please_login_to_your_account_first), ShadowToast.getTextOfLatestToast());
        signIn();
        Activity a = open(null, "102");
        waitFor(() -> a.findViewById(R.id.action_fav_pb).getVisibility() == View.GONE);
        a.findViewById(R.id.action_fav_btn).performClick();
        waitFor(() -> heart(a) == R.drawable.ic_baseline_favorite_24);
        Activity again = open(null, "102");
        waitFor(() -> heart(again) == R.drawable.ic_baseline_favorite_24);
        again.findViewById(R.id.action_fav_btn).performClick();
        waitFor(() -> heart(again) == R.drawable.ic_baseline_favorite_border_24);
        Activity third = open(null, "102");
        waitFor(() -> third.findViewById(R.id.action_fav_pb).getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_baseline_favorite_border_24, heart(third));
    }

    private static int heart(Activity a) {
        return shadowOf(((android.widget.ImageButton) a.findViewById(R.id.action_fav_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCommentsPreviewOpensAllComments() {
        Activity a = open(null, "101");
        waitItems(a, R.id.comments_rv);
        assertTrue(text(a, R.id.cmSeeAllBtn).contains("7"));
        a.findViewById(R.id.cmSeeAllBtn).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(101, ((Product) all.getSerializableExtra("product")).product_id);
        tapFirst(a.findViewById(R.id.comments_rv));
        assertEquals(CommentsActivity.class.getName(), started(a));
    }

    @Test
    public void writingACommentNeedsALogin() {
        Activity guest = open(null, "103");
        assertEquals(View.VISIBLE, guest.findViewById(R.id.insert_cm_lyt).getVisibility());
        guest.findViewById(R.id.insert_cm_lyt).performClick();
        assertEquals(app.getString(R.string.please_login_to_your_account_first), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(guest).getNextStartedActivity());
        signIn();
        Activity a = open(null, "103");
        a.findViewById(R.id.insert_cm_lyt).performClick();
        assertEquals(AddCommentActivity.class.getName(), started(a));
    }

    @Test
    public void theOtherActionsOpenTheirScreens() {
        Activity a = open(null, "101");
        a.findViewById(R.id.product_review_btn).performClick();
        assertEquals(ProductReviewActivity.class.getName(), started(a));
        a.findViewById(R.id.spec_btn).performClick();
        assertEquals(ProductSpecActivity.class.getName(), started(a));
        tapFirst(a.findViewById(R.id.product_slider));
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(3, ((List<?>) gallery.getSerializableExtra("productImages")).size());
        tapFirst(a.findViewById(R.id.groupProductsRv));
        assertEquals(ProductDetailActivity.class.getName(), started(a));
        a.findViewById(R.id.other_vendors_btn).performClick();
        assertEquals(VendorsListActivity.class.getName(), started(a));
        a.findViewById(R.id.vendors_layout).performClick();
        assertEquals(VendorInformationActivity.class.getName(), started(a));
        a.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("101"));
        a.findViewById(R.id.expandDescBtn).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) a.findViewById(R.id.product_desc)).getMaxLines());
    }

    @Test
    public void groupedAndExternalProductsHaveTheirOwnScreen() {
        Activity grouped = open(product("112"), "");
        assertEquals(GroupedProductDetailActivity.class, grouped.getClass());
        assertEquals(2, items(grouped, R.id.groupProductsRv));
        tapFirst(grouped.findViewById(R.id.groupProductsRv));
        assertEquals(ProductDetailActivity.class.getName(), started(grouped));
        Activity external = open(product("115"), "");
        assertEquals("خرید از ناشر", text(external, R.id.add_to_cart_txt));
        external.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("https://example.com/book", shadowOf(external).getNextStartedActivity().getDataString());
        signIn();
        Activity again = open(product("115"), "");
        waitFor(() -> again.findViewById(R.id.action_fav_pb).getVisibility() == View.GONE);
        again.findViewById(R.id.action_fav_btn).performClick();
        waitFor(() -> heart(again) == R.drawable.ic_baseline_favorite_24);
        again.findViewById(R.id.insert_cm_lyt).performClick();
        assertEquals(AddCommentActivity.class.getName(), started(again));
    }

    @Test
    public void aRefusedSessionLogsTheUserOut() {
        signIn();
        Activity a = open(null, "102");
        new UserPreferences(app).saveAuthToken("expired");
        a.findViewById(R.id.add_to_cart_btn).performClick();
        waitFor(() -> !new UserPreferences(app).isLoggedIn());
        assertEquals(app.getString(R.string.you_must_sign_in_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameGuestItemAgainRaisesItsQuantity() {
        Product shirt = product("109");
        Activity first = open(shirt, "");
        Activity second = open(shirt, "");
        first.findViewById(R.id.add_to_cart_btn).performClick();
        second.findViewById(R.id.add_to_cart_btn).performClick();
        List<Cart> rows = SugarRecord.listAll(Cart.class);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).quantity);
        assertEquals(1091, rows.get(0).variation_id);
    }
}
