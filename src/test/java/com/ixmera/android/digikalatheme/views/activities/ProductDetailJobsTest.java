/*
 * Tests the product screens against the shop server, through the open, product, text, items,
 * withText, tapFirst, started and signIn helpers inherited from ProductScreens. Guest carts are
 * checked in the local SugarRecord Cart table, and signed-in carts are checked by reading the
 * server's cart through serverCart. Most tests open a product, tap its views and assert on the
 * views shown or on the activity started next. The variation tests also build a
 * VariationPickerAdapter directly from made-up attributes, so option matching can be checked
 * without a screen.
 */
package com.ixmera.android.digikalatheme.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;
import android.view.View;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.AttributeOption;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Variation;
import com.ixmera.android.digikalatheme.models.VariationAttribute;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.orm.SugarRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.VariationPickerAdapter;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;
import irecommerce.ixmera.sandbox.android.R;

/** Issue 8: the product screen's jobs J24 to J33, as a user does them, against the shop server. */
public class ProductDetailJobsTest extends ProductScreens {

    /**
     * The one-slot array lets the anonymous callback hand the list back. The error and
     * unauthorized callbacks leave it null, so waitFor keeps polling until a response comes.
     */
    @SuppressWarnings("unchecked")
    private List<Cart> serverCart() {
        Object[] got = new Object[1];
        ApiRequests.getCart(app, new CartCallback() {
            @Override public void onResponse(GetCartResponse response) { got[0] = response.cartItemList; }
            @Override public void onError() { }
            @Override public void onUnauthorized() { }
        });
        waitFor(() -> got[0] != null);
        return (List<Cart>) got[0];
    }

    /** Taps the variation option with the given name, as a user does in the picker. */
    private static void pick(Activity a, String name) {
        // The option is found by its visible text, and button_progress going away marks the end of
        // the screen's work after the pick.
        withText(a.findViewById(R.id.variationsRv), name).performClick();
        waitFor(() -> a.findViewById(R.id.button_progress).getVisibility() == View.GONE);
    }

    @Test
    public void viewAProductLoadedById() {
        Activity a = open(null, "101");
        assertTrue(text(a, R.id.product_name_tv).contains("A1"));
        assertEquals("آوا", text(a, R.id.brand_name_tv));
        assertTrue(text(a, R.id.product_desc).contains("گارانتی"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.offer_lyt).getVisibility());
        assertTrue(text(a, R.id.rate_count_tv).contains("7"));
        assertEquals("فروشگاه مرکزی", text(a, R.id.store_name_tv));
        assertEquals(3, items(a, R.id.groupProductsRv));
        assertEquals(5, items(a, R.id.comments_rv));
        assertEquals(2, items(a, R.id.product_attribute_rv));
    }

    @Test
    public void guestAddsToTheLocalCartAndThenSeesItThere() {
        Activity a = open(product("102"), "");
        a.findViewById(R.id.add_to_cart_btn).performClick();
        waitFor(() -> a.findViewById(R.id.in_cart_tv).getVisibility() == View.VISIBLE);
        List<Cart> rows = SugarRecord.listAll(Cart.class);
        assertEquals(1, rows.size());
        assertEquals(102, rows.get(0).productId);
        assertEquals(app.getString(R.string.view_cart), text(a, R.id.add_to_cart_txt));
        a.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals(MainActivity.class.getName(), started(a));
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
        assertEquals(View.VISIBLE, a.findViewById(R.id.regular_price_tv).getVisibility());
        assertTrue(text(a, R.id.regular_price_tv).contains("950,000"));
        assertFalse(withText(a.findViewById(R.id.variationsRv), "XL").isEnabled());
        a.findViewById(R.id.reset_btn).performClick();
        waitFor(() -> a.findViewById(R.id.button_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.add_to_cart_lyt).getVisibility());
        assertTrue(withText(a.findViewById(R.id.variationsRv), "XL").isEnabled());
    }

    /**
     * Builds a variation attribute whose option names are its term ids written as text, each
     * option tagged with the attribute's slug as its taxonomy.
     */
    private static Attribute attribute(String slug, int... terms) {
        Attribute a = new Attribute();
        a.name = a.slug = slug;
        a.variation = true;
        a.options = new ArrayList<>();
        for (int t : terms) {
            AttributeOption o = new AttributeOption();
            o.term_id = t;
            o.name = String.valueOf(t);
            o.taxonomy = slug;
            a.options.add(o);
        }
        return a;
    }

    /** The variation that takes each attribute's option at the index. */
    private static Variation variation(int index, Attribute... attributes) {
        Variation v = new Variation();
        v.attributes = new ArrayList<>();
        for (Attribute a : attributes) {
            VariationAttribute va = new VariationAttribute();
            va.slug = a.slug;
            va.option = a.options.get(index);
            v.attributes.add(va);
        }
        return v;
    }

    @Test
    public void threeAttributesWhoseFirstTwoPicksNoVariationHasFindNone() {
        Attribute size = attribute("pa_size", 63, 64), color = attribute("pa_color", 42, 44), storage = attribute("pa_storage", 51, 52);
        List<Attribute> attributes = Arrays.asList(size, color, storage);
        VariationPickerAdapter picker = new VariationPickerAdapter(app, attributes,
                Arrays.asList(variation(0, size, color, storage), variation(1, size, color, storage)));
        List<Variation> found = new ArrayList<>();
        picker.setVariationListener(found::add);
        // L (preselected) and white are no variation together; 64 GB alone would match the first
        picker.selectOption(color, color.options.get(1), color);
        assertTrue(found.isEmpty());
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
    public void anEmptyPricedVariationAfterOneInTheCartRunsItsOwnAction() {
        Product shirt = product("109");
        shirt.variations.get(2).price = "";
        Activity a = open(shirt, "");
        a.findViewById(R.id.add_to_cart_btn).performClick();
        waitFor(() -> a.findViewById(R.id.in_cart_tv).getVisibility() == View.VISIBLE);
        pick(a, "سفید");
        a.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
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

    /**
     * Compares by the resource id the drawable was made from, since the ImageButton keeps no other
     * record of which heart was set.
     */
    private static int heart(Activity a) {
        return shadowOf(((ImageButton) a.findViewById(R.id.action_fav_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCommentsPreviewOpensAllComments() {
        Activity a = open(null, "101");
        items(a, R.id.comments_rv);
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
