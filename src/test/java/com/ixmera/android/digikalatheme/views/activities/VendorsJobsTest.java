/*
 * Checks the other-sellers list, a store's profile and the store's product list that the product
 * screen leads to, each built with Robolectric against the test server. Most tests start from
 * product 101's screen, tap a button and build the started activity with the local next(), which
 * also checks the activity's class. Others build a screen directly from a hand-made product or
 * store, to reach cases the server data would not. Rows are read from the RecyclerViews' laid-out
 * children and checked against the same format strings the app uses. Some tests rebind a holder to
 * another position to see what recycling leaves behind.
 */
package com.ixmera.android.digikalatheme.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Rating;
import com.ixmera.android.digikalatheme.models.Store;
import com.orm.SugarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.AppTestBase;
import app.adapters.VendorsAdapter;
import irecommerce.ixmera.sandbox.android.R;

/** Other sellers of a product, a store's profile and its products (J42 to J44), as the product screen opens them. */
public class VendorsJobsTest extends AppTestBase {
    /**
     * The application context; one test casts it to App to read its cart flag.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Product 101's screen, once its product and seller have loaded. */
    private ProductDetailActivity productScreen() {
        // Only the id is passed, so the screen loads product 101 itself.
        Intent intent = new Intent(context, ProductDetailActivity.class).putExtra("productId", "101");
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The vendors layout turning visible is taken as the sign that the product and its seller
        // have loaded.
        waitFor(() -> screen.findViewById(R.id.vendors_layout).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started intent is taken off the queue and its class is checked before the activity
        // is built, so a wrong target fails here with both names.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The other-sellers list opened by the product screen's button, with the cart state loaded. */
    private VendorsListActivity sellers() {
        ProductDetailActivity screen = productScreen();
        screen.findViewById(R.id.other_vendors_btn).performClick();
        VendorsListActivity list = next(screen, VendorsListActivity.class);
        // Both conditions are waited for, since the row labels the tests check depend on cartItems
        // as well as on the offers.
        waitFor(() -> list.vendorsAdapter.cartItems != null && list.vendorsList.getChildCount() == 2);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void j42_otherSellersAsGuest_addToLocalCartThenOpenCartProductAndStore() {
        VendorsListActivity list = sellers();
        // Row 0 is an offer with a single price, and row 1 is one with a price range.
        View simple = list.vendorsList.getChildAt(0), variable = list.vendorsList.getChildAt(1);
        // The title carries the count of sellers, 2.
        assertEquals(context.getString(R.string.other_vendors_btn_txt, 2), list.titleView.getText().toString());
        assertEquals("بازار دیجیتال", text(simple, R.id.store_name_tv));
        assertEquals(context.getString(R.string.price_format, 11800000), text(simple, R.id.price_tv));
        assertEquals(context.getString(R.string.add_to_cart), text(simple, R.id.add_to_cart_txt));
        assertEquals(context.getString(R.string.ranged_price_format, 11900000, 13900000), text(variable, R.id.price_tv));
        assertEquals(context.getString(R.string.visit_and_buy_product), text(variable, R.id.add_to_cart_txt));

        // a guest's add loads the product and keeps it in the local cart; the row then leads to the cart
        simple.findViewById(R.id.add_to_cart_btn).performClick();
        // A guest's add writes one Cart row to the local SugarRecord table.
        waitFor(() -> SugarRecord.count(Cart.class) == 1);
        // Row 0 is fetched again on each poll, as the list may rebind it after the add.
        waitFor(() -> text(list.vendorsList.getChildAt(0), R.id.add_to_cart_txt).equals(context.getString(R.string.view_cart)));
        assertEquals(context.getString(R.string.add_product_success), ShadowToast.getTextOfLatestToast());
        // Tapped again, the row opens the main screen and sets the app's flag to open the cart.
        list.vendorsList.getChildAt(0).findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((App) context).isNeedToOpenCart());

        variable.findViewById(R.id.add_to_cart_btn).performClick();
        // The ranged offer is not added; its button opens product 104's page instead.
        assertEquals("104", shadowOf(list).getNextStartedActivity().getStringExtra("productId"));
        simple.findViewById(R.id.show_store_btn).performClick();
        // The store button opens that seller's profile.
        assertEquals("بازار دیجیتال", next(list, VendorInformationActivity.class).storeNameText.getText().toString());
    }

    @Test
    public void j42_loggedInAddGoesToTheServersCart() {
        signIn();
        VendorsListActivity list = sellers();
        // Signed in, the add goes to the server's cart: the adapter sees product 103 in the cart
        // while the local table stays empty.
        list.vendorsList.getChildAt(0).findViewById(R.id.add_to_cart_btn).performClick();
        waitFor(() -> context.getString(R.string.add_product_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.vendorsAdapter.isInCart("103", "simple"));
        assertEquals(0, SugarRecord.count(Cart.class));
    }

    private VendorsListActivity sellersOf(Integer... offers) {
        // A bare product holding only seller ids, so the list screen loads those offers itself.
        Product product = new Product();
        product.other_vendors = Arrays.asList(offers);
        return Robolectric.buildActivity(VendorsListActivity.class,
                new Intent(context, VendorsListActivity.class).putExtra("product", product)).setup().get();
    }

    @Test
    public void j42_aSellerListTheServerRefusesClosesTheScreen() {
        // A list that includes 999 ends with the screen finishing.
        VendorsListActivity list = sellersOf(103, 999);
        waitFor(list::isFinishing);
    }

    @Test
    public void j42_anOfferOnSaleShowsItsDiscountAndStruckRegularPrice() {
        VendorsListActivity list = sellersOf(105);
        waitFor(() -> list.vendorsList.getChildCount() == 1);
        View row = list.vendorsList.getChildAt(0);
        // 35,000,000 for 32,000,000: 8.57 % shown as 8
        assertEquals(context.getString(R.string.discount_format, 8), text(row, R.id.product_discount_tv));
        // The discount layout shows, the regular price is struck through, and the price shown is
        // the sale price.
        assertEquals(View.VISIBLE, row.findViewById(R.id.discount_lyt).getVisibility());
        TextView regular = row.findViewById(R.id.regular_price_tv);
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(context.getString(R.string.price_format, 32000000), text(row, R.id.price_tv));
    }

    @Test
    public void j42_aRowRecycledForAnOfferNotOnSaleDropsTheDiscount() {
        VendorsListActivity list = sellersOf(105, 103);
        waitFor(() -> list.vendorsList.getChildCount() == 2);
        View row = list.vendorsList.getChildAt(0);
        // Rebinding row 0's holder to position 1, an offer not on sale, must hide the discount
        // layout the first offer showed.
        list.vendorsAdapter.onBindViewHolder((VendorsAdapter.VendorViewHolder) list.vendorsList.getChildViewHolder(row), 1);
        assertEquals(View.GONE, row.findViewById(R.id.discount_lyt).getVisibility());
        // recycled for an offer in the cart, which shows no price of its own
        Cart inCart = new Cart();
        inCart.productId = 103;
        // cartItems is replaced directly, so the rebind sees product 103 in the cart and leaves
        // the price empty.
        list.vendorsAdapter.cartItems = Arrays.asList(inCart);
        list.vendorsAdapter.onBindViewHolder((VendorsAdapter.VendorViewHolder) list.vendorsList.getChildViewHolder(row), 1);
        assertEquals("", text(row, R.id.price_tv));
    }

    @Test
    public void j43_j44_storeProfileAndItsProducts() {
        ProductDetailActivity screen = productScreen();
        // Tapping the seller layout on the product screen opens that store's profile.
        screen.findViewById(R.id.vendors_layout).performClick();
        VendorInformationActivity store = next(screen, VendorInformationActivity.class);
        assertEquals("فروشگاه مرکزی", store.storeNameText.getText().toString());
        assertTrue(store.registeredAtText.getText().toString().startsWith("عضویت: 3 سال"));
        assertEquals(View.VISIBLE, store.ratingBar.getVisibility());
        // A rating of 4 fills 4 steps of the bar, coloured with the green colour resource.
        assertEquals(4, store.ratingBar.getProgress());
        assertEquals(ContextCompat.getColor(context, R.color.green_500), store.ratingBar.getIndicatorColor()[0]);
        // The banner and avatar images load asynchronously, so the test waits for both.
        waitFor(() -> store.bannerView.getDrawable() != null && store.avatarView.getDrawable() != null);

        store.findViewById(R.id.other_products_btn).performClick();
        VendorProductsActivity products = next(store, VendorProductsActivity.class);
        // The store has 4 products, and the count line uses the stock format with 4.
        waitFor(() -> products.products.size() == 4);
        assertEquals("فروشگاه مرکزی", products.toolbarTitle.getText().toString());
        assertEquals(context.getString(R.string.product_stock_text_format, 4), products.resultCount.getText().toString());

        products.sortButton.performClick();
        products.sortCheapestButton.performClick();
        // Sorting by cheapest puts product 108 first and renames the sort button.
        waitFor(() -> products.products.size() == 4 && products.products.get(0).product_id == 108);
        assertEquals(context.getString(R.string.cheapest), products.sortButton.getText().toString());
        products.onlyInStockSwitch.setChecked(true);
        // The in-stock switch sets the request's flag to 1 and reloads the same 4 products.
        waitFor(() -> products.products.size() == 4 && products.productsParams.getOnlyInStock() == 1);

        waitFor(() -> products.productsList.getChildCount() > 0);
        // Tapping the first row opens a product page with the whole product, here 108, passed as
        // an extra.
        products.productsList.getChildAt(0).findViewById(R.id.parent_lyt).performClick();
        Intent open = shadowOf(products).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(108, ((Product) open.getSerializableExtra("product")).product_id);
    }

    @Test
    public void j43_aStoreRatedWithAFractionOpensWithItsRating() {
        Store shop = new Store();
        shop.store_name = "فروشگاه مرکزی";
        shop.registered = "2023-05-10 09:00:00";
        shop.gravatar = shop.banner = "";
        shop.rating = new Rating();
        // A rating of 4.5 from 2 votes shows as 5 steps of the bar, still in green.
        shop.rating.rating = "4.5";
        shop.rating.count = 2;
        VendorInformationActivity store = Robolectric.buildActivity(VendorInformationActivity.class,
                new Intent(context, VendorInformationActivity.class).putExtra("store", shop)).setup().get();
        assertEquals(5, store.ratingBar.getProgress());
        assertEquals(ContextCompat.getColor(context, R.color.green_500), store.ratingBar.getIndicatorColor()[0]);
    }

    @Test
    public void j44_aFailedProductListShowsTheScreenAndLetsPagingResume() {
        Store shop = new Store();
        shop.store_id = 1;
        shop.store_name = "فروشگاه مرکزی";
        // With the product route failing, the content layout still becomes visible and the
        // loadingMore flag is back to false.
        server.failing.put("GET products", 500);
        VendorProductsActivity products = Robolectric.buildActivity(VendorProductsActivity.class,
                new Intent(context, VendorProductsActivity.class).putExtra("store", shop)).setup().get();
        waitFor(() -> products.contentLayout.getVisibility() == View.VISIBLE);
        server.failing.clear();
        assertFalse(products.loadingMore);
    }
}
