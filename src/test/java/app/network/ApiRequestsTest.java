/*
 * Runs ApiRequests calls against the stub shop server from AppTestBase and records in events which
 * callback each call reaches, pumping the main looper with waitFor until one fires. Covered cases
 * are a parsed success, a forbidden answer routed to onUnauthorized, and a refused login whose
 * server message shows as a toast. Also covered are server-side filtering and paging of products,
 * and empty-bodied 500 answers from routes temporarily added to the server's underlying
 * HttpServer.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.CheckoutData;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.LoginData;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppTestBase;
import app.network.callbacks.CartCallback;
import app.network.callbacks.CategoryListCallback;
import app.network.callbacks.CheckoutUrlCallback;
import app.network.callbacks.LoginCallback;
import app.network.callbacks.ProductsCallback;
import app.network.callbacks.CouponCallback;
import irecommerce.ixmera.sandbox.android.R;
import shopserver.ShopServer;

public class ApiRequestsTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test method, so the list starts empty in each test. Comparing
     * it to a one-element list shows both which path ran and that no other path did.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void okReachesSuccessWithParsedModels() {
        List<Category> got = new ArrayList<>();
        ApiRequests.getProductCategories(context, new CategoryListCallback() {
            @Override public void onError() { events.add("error"); }
            @Override public void onResponse(List<Category> categories) { got.addAll(categories); }
        });
        // Waiting for either outcome makes an error fail on the assertion below instead of as a
        // timeout.
        waitFor(() -> !got.isEmpty() || !events.isEmpty());
        assertTrue(events.isEmpty());
        assertFalse(got.get(0).name.isEmpty());
    }

    @Test
    public void forbiddenReachesTheUnauthorizedPath() {
        // The call is made without signIn, so the request carries no stored session.
        ApiRequests.getCart(context, new CartCallback() {
            @Override public void onError() { events.add("error"); }
            @Override public void onUnauthorized() { events.add("unauthorized"); }
            @Override public void onResponse(GetCartResponse response) { events.add("ok"); }
        });
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("unauthorized"), events);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginData data = new LoginData();
        data.user = "demo";
        data.password = "wrong";
        ApiRequests.login(context, data, new LoginCallback() {
            @Override public void onSuccess(String token) { events.add("ok"); }
            @Override public void onError() { events.add("error"); }
        });
        // The toast is the completion signal here. Its text must come from the server's answer,
        // not from the parse-failure message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Arrays.asList("error"), events);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("error in parse"));
    }

    /** Runs the requests made by the given code against a route that answers with the status and no body. */
    private static void answeredEmpty(String route, int status, Runnable requests) throws Exception {
        Field field = ShopServer.class.getDeclaredField("server");
        field.setAccessible(true);
        // The HttpServer inside ShopServer is private, so it is read by reflection to add a route
        // for one test.
        HttpServer http = (HttpServer) field.get(server);
        http.createContext("/wp-json/v1/appino/" + route, exchange -> {
            // A response length of -1 sends the status with no body at all, which is the case
            // these tests exercise.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        try {
            requests.run();
        } finally {
            // The route is removed in finally so that a failing request or assertion does not
            // leave it installed for later tests, which share one server for the class.
            http.removeContext("/wp-json/v1/appino/" + route);
        }
    }

    @Test
    public void checkoutUrlErrorWithAnEmptyBodyReachesTheErrorPath() throws Exception {
        // Signing in first means the error cannot come from a missing session.
        signIn();
        answeredEmpty("get/url", 500, () -> {
            ApiRequests.getCheckoutUrl(context, new CheckoutData(), new CheckoutUrlCallback() {
                @Override public void onError() { events.add("error"); }
                @Override public void onUnauthorized() { events.add("unauthorized"); }
                @Override public void onResponse(GetCheckoutUrlResponse response) { events.add("ok"); }
            });
            // The wait runs inside the runnable, so the callback arrives while the stub route is
            // still installed.
            waitFor(() -> !events.isEmpty());
        });
        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void couponErrorWithAnEmptyBodyReachesTheErrorPath() throws Exception {
        signIn();
        answeredEmpty("cart/coupon", 500, () -> {
            ApiRequests.applyCoupon(context, "off10", new CouponCallback() {
                @Override public void onSuccess(String msg) { events.add("ok"); }
                @Override public void onUnauthorized() { events.add("unauthorized"); }
                @Override public void onError(String msg) { events.add(msg); }
            });
            waitFor(() -> !events.isEmpty());
        });
        // The expected text is the app's generic error string, since the empty answer has no
        // message to pass on.
        assertEquals(Arrays.asList(context.getString(R.string.error_occurred)), events);
    }

    @Test
    public void productQueryIsFilteredAndPagedByTheServer() {
        GetProductsParams params = new GetProductsParams();
        params.setCatId(1, null);
        params.setPerPage(3);
        params.setPage(3);
        List<GetProductsResponse> got = new ArrayList<>();
        ApiRequests.getProducts(context, params, new ProductsCallback() {
            @Override public void onError() { events.add("error"); }
            @Override public void onResponse(GetProductsResponse response) { got.add(response); }
        });
        waitFor(() -> !got.isEmpty() || !events.isEmpty());
        GetProductsResponse page = got.get(0);
        // category 1 holds eight products through its sub-categories: the third page of three has two
        assertEquals(8, page.totalCount);
        // With eight products at three per page there are ceil(8 / 3) = 3 pages, and the third
        // holds 8 - 6 = 2.
        assertEquals(3, page.pages);
        assertEquals(2, page.products.size());
        for (Product p : page.products) {
            // This checks the filter: no returned product may have a first category other than 4,
            // 5 or 6.
            assertTrue(Arrays.asList(4, 5, 6).contains(p.categories.get(0).term_id));
        }
    }
}
