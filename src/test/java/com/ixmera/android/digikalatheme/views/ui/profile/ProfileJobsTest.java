/*
 * Tests for the Profile tab of a signed-in user and for each screen it opens, driven through taps
 * on real views. Most tests start with profile(), which waits until the tab shows the user and all
 * seven order rows. They then reach each screen with open() or next(), which build the activity
 * that the last tap started. The tests share the fake `server` with each other. Tests that change
 * its data, its failing replies or the demo password set them back afterwards, so later tests see
 * the same starting state.
 */
package com.ixmera.android.digikalatheme.views.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.ixmera.android.digikalatheme.models.City;
import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListData;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;
import com.ixmera.android.digikalatheme.views.activities.AddCommentActivity;
import com.ixmera.android.digikalatheme.views.activities.ChangePasswordActivity;
import com.ixmera.android.digikalatheme.views.activities.MyAddressActivity;
import com.ixmera.android.digikalatheme.views.activities.MyCommentsActivity;
import com.ixmera.android.digikalatheme.views.activities.MyFavoritesActivity;
import com.ixmera.android.digikalatheme.views.activities.MyOrdersActivity;
import com.ixmera.android.digikalatheme.views.activities.OrderDetailsActivity;
import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;
import com.ixmera.android.digikalatheme.views.activities.ResetPasswordActivity;
import com.ixmera.android.digikalatheme.views.activities.UserDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.home.HomeViewModel;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.ModifyWishListCallback;
import app.network.callbacks.UserDetailsCallback;
import irecommerce.ixmera.sandbox.android.R;

/** Jobs J54 to J59: the Profile tab of a signed-in user and the screens it opens. */
public class ProfileJobsTest extends ProfileTestBase {

    /** Signs in, starts the app and shows the Profile tab once it has the user and the orders. */
    private ProfileFragment profile() {
        // Signing in comes before launchApp, because the tab the app shows depends on the session
        // it finds when it starts.
        signIn();
        main = launchApp(null);
        // profileTab() taps the nav item on every call, so each retry of this wait taps the tab
        // again until the fragment has been swapped in.
        waitFor(() -> profileTab() instanceof ProfileFragment);
        ProfileFragment profile = (ProfileFragment) profileTab();
        RecyclerView categories = profile.requireView().findViewById(R.id.my_order_cats_rv);
        // Seven is the number of order statuses checked in overviewShowsTheUserAndOrdersByStatus.
        // Waiting for userDetails as well lets tests read the user's fields without racing the
        // load.
        waitFor(() -> categories.getAdapter().getItemCount() == 7 && profile.userDetails != null);
        return profile;
    }

    /** Opens the screen that a tap on the Profile tab's view `id` starts. */
    private <T extends Activity> T open(ProfileFragment profile, int id, Class<T> type) {
        // The Profile tab is a fragment inside `main`, so the activity that the tap starts is
        // recorded on main's shadow, and next() reads it from there.
        click(profile.requireView(), id);
        return next(main.get(), type);
    }

    /**
     * Reads the user back through the app's own request, so a test checks what the server stored
     * rather than what a screen shows. The one-slot array lets the callback write the result. An
     * error or an unauthorized reply leaves the slot null, so only a successful reply ends the
     * wait.
     */
    private UserDetails serverDetails() {
        UserDetails[] details = new UserDetails[1];
        ApiRequests.getUserDetails(app, new UserDetailsCallback() {
            @Override public void onResponse(UserDetails d) { details[0] = d; }
            @Override public void onError() { }
            @Override public void onUnauthorized() { }
        });
        waitFor(() -> details[0] != null);
        return details[0];
    }

    /**
     * The view must be a TextView. An EditText also qualifies, as with phone_et in
     * detailsAreSaved.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsTheUserAndOrdersByStatus() {
        ProfileFragment profile = profile();
        View view = profile.requireView();
        assertEquals("demo", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
        RecyclerView categories = view.findViewById(R.id.my_order_cats_rv);
        String[] names = app.getResources().getStringArray(R.array.order_status);
        // Each row's name must follow R.array.order_status in order, so row i is the status at
        // index i.
        for (int i = 0; i < 7; i++) {
            View row = row(categories, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.my_order_cat_name)).getText().toString());
            boolean one = i == 1 || i == 3; // processing, completed
            assertEquals(one ? View.VISIBLE : View.GONE, row.findViewById(R.id.badge_count_tv).getVisibility());
        }
        row(categories, 3).findViewById(R.id.parent_lyt).performClick();
        // Row 3 passes its own position as "index".
        // myOrdersPagesFollowTheTabsAndAnOrderShowsItsDetails relies on this when the pager opens
        // on page 3.
        assertEquals(3, shadowOf(main.get()).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void anExpiredSessionReturnsToLogin() {
        // The token and the logged-in flag are written directly, without signIn(). The app
        // therefore starts as if it had a session, but the server rejects the token.
        UserPreferences prefs = new UserPreferences(app);
        prefs.saveAuthToken("expired");
        prefs.setLoggedIn(true);
        main = launchApp(null);
        // Both conditions are awaited: the app has to clear the logged-in flag and also swap the
        // tab to LoginFragment.
        waitFor(() -> profileTab() instanceof LoginFragment && !loggedIn());
        assertEquals(app.getString(R.string.you_must_sign_in_again), toast());
        // the profile view is gone, and its observer of the user with it
        assertFalse(new ViewModelProvider(main.get()).get(HomeViewModel.class).userDetails.hasObservers());
    }

    @Test
    public void aSessionLostOnAScreenReturnsToLogin() {
        ProfileFragment profile = profile();
        // The token is replaced only after the profile has loaded. The first request to meet the
        // expired session is therefore the favourites list.
        new UserPreferences(app).saveAuthToken("expired");
        MyFavoritesActivity favourites = open(profile, R.id.btn_favorites, MyFavoritesActivity.class);
        waitFor(favourites::isFinishing);
        assertFalse(loggedIn());
        // Robolectric does not hand a finished activity's result back by itself. The favourites
        // screen's result code is passed to main here, and main reacts by showing the login tab.
        shadowOf(main.get()).receiveResult(favourites.getIntent(), shadowOf(favourites).getResultCode(), null);
        waitFor(() -> profileTab() instanceof LoginFragment);
    }

    @Test
    public void myOrdersPagesFollowTheTabsAndAnOrderShowsItsDetails() {
        ProfileFragment profile = profile();
        // Row 3 is the completed status, so MyOrdersActivity should open its pager on page 3, as
        // the next wait checks.
        row(profile.requireView().findViewById(R.id.my_order_cats_rv), 3).findViewById(R.id.parent_lyt).performClick();
        MyOrdersActivity orders = next(main.get(), MyOrdersActivity.class);
        ViewPager2 pager = orders.findViewById(R.id.viewpager);
        RecyclerView tabs = orders.findViewById(R.id.tabs_rv);
        waitFor(() -> pager.getCurrentItem() == 3);
        row(tabs, 1).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        // The badge "1" matches the single processing order that gives row 1 its badge on the
        // profile list.
        assertEquals("1", ((TextView) row(tabs, 1).findViewById(R.id.tab_badge_tv)).getText().toString());
        // The first child of ViewPager2 is its inner RecyclerView, and row 1 of that is the page
        // for tab 1. Its orders arrive later, hence the wait for one child.
        ViewGroup page = row((RecyclerView) pager.getChildAt(0), 1).findViewById(R.id.orders_container);
        waitFor(() -> page.getChildCount() == 1);
        page.getChildAt(0).performClick();
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        // The details screen names the status from the same order_status array. Index 1 is the
        // processing order that was tapped.
        assertEquals(app.getResources().getStringArray(R.array.order_status)[1], text(details, R.id.order_status_tv));
        assertTrue(text(details, R.id.address_tv).contains("تهران"));
        assertTrue(text(details, R.id.receiver_name_tv).contains("رضایی"));
        assertEquals("09120000000", text(details, R.id.phone_tv));
        assertFalse(text(details, R.id.order_date_tv).isEmpty());
        assertFalse(text(details, R.id.total_price_tv).isEmpty());
        RecyclerView products = details.findViewById(R.id.order_products_rv);
        waitFor(() -> products.getAdapter().getItemCount() == 2);
        row(products, 0).findViewById(R.id.comment_btn).performClick();
        // The comment button of an ordered product must pass that product on in the "product"
        // extra.
        assertTrue(next(details, AddCommentActivity.class).getIntent().hasExtra("product"));
    }

    /** Adds the products to the signed-in user's wish list through the app's own request. */
    private void addToWishList(int... ids) {
        // All requests are sent before waiting, so they may run at once. Each successful reply
        // adds one, and a failed reply adds nothing, so the wait ends only when every id was
        // added.
        int[] added = {0};
        for (int id : ids) {
            ApiRequests.addToWishList(app, new ModifyWishListData(id), new ModifyWishListCallback() {
                @Override public void onResponse(ModifyWishListResponse response) { added[0]++; }
                @Override public void onError() { }
                @Override public void onUnauthorized() { }
            });
        }
        waitFor(() -> added[0] == ids.length);
    }

    @Test
    public void favouritesOpenAndRemove() {
        ProfileFragment profile = profile();
        // 107 is on sale, so its row shows the discount too
        addToWishList(107);
        MyFavoritesActivity favourites = open(profile, R.id.btn_favorites, MyFavoritesActivity.class);
        RecyclerView list = favourites.findViewById(R.id.favListRv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.discount_tv).getVisibility());
        row(list, 0).findViewById(R.id.parent_lyt).performClick();
        // The product screen is only checked on the favourites shadow and never built.
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        row(list, 0).findViewById(R.id.remove_btn).performClick();
        waitFor(() -> favourites.findViewById(R.id.no_fav_tv).getVisibility() == View.VISIBLE);
        // Both the empty-list text and the activity's own list are checked, so a row removed from
        // the view but left in `favorites` would fail.
        assertTrue(favourites.favorites.isEmpty());
    }

    @Test
    public void twoQuickRemovalsEachTakeTheirOwnRow() throws InterruptedException {
        ProfileFragment profile = profile();
        addToWishList(108, 113);
        MyFavoritesActivity favourites = open(profile, R.id.btn_favorites, MyFavoritesActivity.class);
        RecyclerView list = favourites.findViewById(R.id.favListRv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The second button is taken before the first removal. The tap later goes to the view that
        // showed the second product (113), even after the first row is gone from the list.
        View second = row(list, 1).findViewById(R.id.remove_btn);
        // Requests already on the server's log are skipped. Only a DELETE sent after this point
        // ends the loop below.
        int served = server.requests.size();
        row(list, 0).findViewById(R.id.remove_btn).performClick();
        // the first row's reply is in before the second row is tapped
        while (server.requests.subList(served, server.requests.size()).stream().noneMatch(r -> r.startsWith("DELETE"))) Thread.sleep(10);
        // Seeing the DELETE on the server does not mean the app has handled the reply yet. The
        // pause gives that time before the second tap.
        Thread.sleep(300);
        second.performClick();
        waitFor(() -> favourites.findViewById(R.id.no_fav_tv).getVisibility() == View.VISIBLE);
        assertTrue(favourites.favorites.isEmpty());
    }

    @Test
    public void aFavouriteWithoutImagesIsListed() {
        ProfileFragment profile = profile();
        addToWishList(108);
        // product 108, the eighth of the data file, has no images here
        JsonObject product = server.data().getAsJsonArray("products").get(7).getAsJsonObject();
        // Setting "images" to 0 on the shared server data changes what every later request for
        // product 108 returns.
        product.addProperty("images", 0);
        try {
            MyFavoritesActivity favourites = open(profile, R.id.btn_favorites, MyFavoritesActivity.class);
            RecyclerView list = favourites.findViewById(R.id.favListRv);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.parent_lyt).getVisibility());
            row(list, 0).findViewById(R.id.remove_btn).performClick();
            waitFor(() -> favourites.findViewById(R.id.no_fav_tv).getVisibility() == View.VISIBLE);
        } finally {
            // Removing the property restores the data, which had none. This runs in finally, so a
            // failed assertion still leaves later tests unaffected.
            product.remove("images");
        }
    }

    @Test
    public void aFailedWishListStopsItsLoadingDots() {
        ProfileFragment profile = profile();
        try {
            // an error status, then a lost network (0)
            for (int status : new int[] {500, 0}) {
                // The "GET wishlist" key makes the server answer that request with the status.
                // Each pass opens a fresh favourites screen, so each kind of failure is tested
                // from the start.
                server.failing.put("GET wishlist", status);
                MyFavoritesActivity favourites = open(profile, R.id.btn_favorites, MyFavoritesActivity.class);
                waitFor(() -> favourites.loadingProgressBar.getVisibility() != View.VISIBLE);
            }
        } finally {
            // Clearing in finally keeps the failing replies from leaking into later tests.
            server.failing.clear();
        }
    }

    @Test
    public void myCommentsOpensAndGoesBack() {
        MyCommentsActivity comments = open(profile(), R.id.btn_comments, MyCommentsActivity.class);
        click(comments, R.id.back_btn);
        assertTrue(comments.isFinishing());
    }

    @Test
    public void addressIsCheckedAndSaved() {
        MyAddressActivity address = open(profile(), R.id.btn_address, MyAddressActivity.class);
        Spinner provinces = address.findViewById(R.id.province_spinner);
        Spinner cities = address.findViewById(R.id.city_spinner);
        // The city spinner appears only once cities have loaded, so the test waits for it to be
        // visible and to have items.
        waitFor(() -> cities.getVisibility() == View.VISIBLE && cities.getCount() > 0);
        // The saved billing province is expected to be preselected when the screen opens.
        assertEquals("THR", address.provinceAdapter.getItem(provinces.getSelectedItemPosition()).slug);
        type(address.getWindow().getDecorView(), R.id.post_address_et, "");
        // An empty address must be refused with the fill_all_fields toast. The later RESULT_OK
        // check shows that only the second submit finished the screen.
        click(address, R.id.submitBtn);
        assertEquals(string(R.string.fill_all_fields), toast());
        waitFor(() -> !provinces.isLayoutRequested());
        provinces.setSelection(1);
        // Choosing province 1 loads its cities, and the wait ends once the selected city is the
        // one with the "isfahan" slug.
        waitFor(() -> cities.getSelectedItem() != null && "isfahan".equals(((City) cities.getSelectedItem()).slug));
        type(address.getWindow().getDecorView(), R.id.post_address_et, "خیابان چهارباغ");
        click(address, R.id.submitBtn);
        waitFor(address::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        UserDetails saved = serverDetails();
        assertEquals("خیابان چهارباغ", saved.billing.address);
        // The province is stored by its code ("ISF") but the city by its slug ("isfahan"), as the
        // two asserts show.
        assertEquals("ISF", saved.billing.province.slug);
        assertEquals("isfahan", saved.billing.city);
    }

    @Test
    public void detailsAreSaved() {
        UserDetailsActivity details = open(profile(), R.id.btn_userDetail, UserDetailsActivity.class);
        // The phone field is prefilled from the loaded user details.
        assertEquals("09120000000", text(details, R.id.phone_et));
        type(details.getWindow().getDecorView(), R.id.name_et, "مریم");
        click(details, R.id.submitBtn);
        waitFor(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("مریم", serverDetails().firstName);
    }

    @Test
    public void passwordChangeChecksItsFields() {
        UserDetailsActivity details = open(profile(), R.id.btn_userDetail, UserDetailsActivity.class);
        click(details, R.id.btn_password);
        ChangePasswordActivity change = next(details, ChangePasswordActivity.class);
        View screen = change.getWindow().getDecorView();
        // Each row holds the current, new and repeated password and the toast expected for them.
        // The rows are tried in order, each breaking one more check. The last row has a new
        // password equal to the current one.
        String[][] steps = {
                {"", "", "", string(R.string.fillCurrentPass)},
                {"123456", "", "", string(R.string.fillNewPass)},
                {"123456", "abcdef", "", string(R.string.fillRepeatPass)},
                {"123456", "abcdef", "abcdeg", string(R.string.newPassAndRepeatNotMatch)},
                {"123456", "123456", "123456", string(R.string.currentPassAndNewPassAreSame)},
        };
        for (String[] step : steps) {
            type(screen, R.id.current_pass_et, step[0]);
            type(screen, R.id.newpass_et, step[1]);
            type(screen, R.id.repeat_newpass_et, step[2]);
            click(screen, R.id.submitBtn);
            assertEquals(step[3], toast());
        }
        // A wrong current password passes the form checks above, so its toast arrives later from
        // the server reply, hence waitForToast.
        type(screen, R.id.current_pass_et, "wrong1");
        type(screen, R.id.newpass_et, "abcdef");
        type(screen, R.id.repeat_newpass_et, "abcdef");
        click(screen, R.id.submitBtn);
        waitForToast("رمز عبور فعلی اشتباه است");
        // Only the current password is retyped. The new "abcdef" and its repeat are still in their
        // fields.
        type(screen, R.id.current_pass_et, "123456");
        click(screen, R.id.submitBtn);
        waitForToast("رمز عبور شما تغییر کرد");
        // the demo password back, for the other tests
        type(screen, R.id.current_pass_et, "abcdef");
        type(screen, R.id.newpass_et, "123456");
        type(screen, R.id.repeat_newpass_et, "123456");
        // Restoring the password shows the same success text again, so waiting on the text would
        // end at once. The toast count is compared instead.
        int shown = ShadowToast.shownToastCount();
        click(screen, R.id.submitBtn);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        ArrayList<View> link = new ArrayList<>();
        // The forgot-password link is found by its text rather than an id. Tapping it must start
        // ResetPasswordActivity.
        screen.findViewsWithText(link, string(R.string.d_forgot_password), View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        next(change, ResetPasswordActivity.class);
    }
}
