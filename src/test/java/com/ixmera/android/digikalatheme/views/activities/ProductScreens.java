package com.ixmera.android.digikalatheme.views.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import app.AppTestBase;
import app.misc.AppUtils;
import app.network.ApiRequests;
import app.network.callbacks.ProductsCallback;
import app.network.callbacks.AppOptionsCallback;
import irecommerce.ixmera.sandbox.android.R;

/** Shared steps of the product screens' tests: the app options as the splash loads them, and opening screens as the app does. */
public abstract class ProductScreens extends AppTestBase {

    /**
     * The application the tests' activities run under, cast to App to reach its options.
     */
    protected final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void loadOptions() {
        // Screens opened directly skip the splash, so the options it would store are fetched here
        // before each test.
        ApiRequests.getAppOptions(app, new AppOptionsCallback() {
            @Override public void onAppOptionsLoaded(AppOptions options) { app.setAppOptions(options); }
            @Override public void onRequestFailed() { }
        });
        // Only a successful load ends the wait; a failure leaves the options null.
        waitFor(() -> app.getAppOptions() != null);
    }

    /** Opens the product as AppUtils does, passed whole or by id, and waits until it shows with its cart state. */
    protected static Activity open(Product product, String id) {
        // A plain Activity serves as the caller, so openProductDetail has something to start the
        // product screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openProductDetail(host, product, id);
        Activity a = next(host);
        View progress = a.findViewById(R.id.button_progress);
        // A layout may have no button progress. In that case, only the visible content counts.
        waitFor(() -> a.findViewById(R.id.content_views).getVisibility() == View.VISIBLE
                && (progress == null || progress.getVisibility() == View.GONE));
        return a;
    }

    /** Starts the activity that the given one started last, as the platform would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // This is null when nothing was started, and the next line then fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is taken from the intent's component, so the activity built is the one the
            // intent named and it gets the intent's extras.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // This is rethrown as an AssertionError so the test fails instead of needing a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    protected static String started(Activity a) {
        // This consumes the intent; a second call sees the one started after it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    protected Product product(String id) {
        Product[] got = new Product[1];
        ApiRequests.getProduct(app, id, new ProductsCallback() {
            // Only the first product of the response is kept.
            @Override public void onResponse(GetProductsResponse response) { got[0] = response.products.get(0); }
            @Override public void onError() { }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The item count of a list, once it has some. */
    protected static int items(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // The wait needs at least one item, so a list still loading is never counted as 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    /** The first view under the given one that shows the text, once laid out. */
    protected static View withText(View root, String text) {
        return first(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /** Taps the first view under the given one that has a click handler (a list row, a slide). */
    protected static void tapFirst(View root) {
        first(root, View::hasOnClickListeners).performClick();
    }

    private static View first(View root, Predicate<View> test) {
        View[] found = new View[1];
        // The whole tree is searched again on each poll, because views appear only once data and
        // layout arrive.
        waitFor(() -> (found[0] = search(root, test)) != null);
        return found[0];
    }

    private static View search(View v, Predicate<View> test) {
        // The search goes depth-first, testing the view itself before its children in index order;
        // the first match wins.
        if (test.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
