/*
 * Drives the checkout wizard through Robolectric against the shop server from AppTestBase, tapping
 * its views as a user would. Every wizard test starts with openWizard, which signs in, puts
 * product 108 in the server cart, loads the app options and builds the activity; it also sets the
 * wizard and shipping fields that the other helpers read. The helpers run in a fixed order:
 * addressForm records addressRequest, submit hands the result back under that intent, and
 * toGateways builds on chooseAddress and pickFirstDate. Several tests hold the server's monitor so
 * a reply arrives only after the user has moved on, then check where the late reply lands.
 */
package com.ixmera.android.digikalatheme.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.City;
import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.models.Province;
import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;
import com.ixmera.android.digikalatheme.views.ui.cart.CartJobsTest;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.AppTestBase;
import app.adapters.CitySpinnerAdapter;
import app.address.detail.AddressDetailFragment;
import app.address.detail.CheckoutFirstStepFragment;
import app.address.detail.CheckoutGatewayFragment;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.OrderListCallback;
import app.network.callbacks.AppOptionsCallback;
import app.network.callbacks.UserDetailsCallback;
import irecommerce.ixmera.sandbox.android.R;

/** The checkout wizard (J47a to J47g), opened with the cart's total as the Cart tab opens it, for product 108 (450,000). */
public class CheckoutJobsTest extends AppTestBase {
    /**
     * The Robolectric application, cast to App wherever the loaded options are set or read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CheckoutWizardActivity wizard;
    private CheckoutFirstStepFragment shipping;
    /**
     * The intent the wizard started for a result, kept so submit can answer that same request
     * through receiveResult.
     */
    private Intent addressRequest;

    /**
     * The options are awaited before the activity is built, so the wizard starts with them already
     * set on App; a failed options request fails the test at once.
     */
    private void openWizard() {
        CartJobsTest.signInWithEmptyCart();
        CartJobsTest.addOnServer(108, 0);
        // the splash screen loads the options on a device
        ApiRequests.getAppOptions(context, new AppOptionsCallback() {
            @Override public void onAppOptionsLoaded(AppOptions options) { ((App) context).setAppOptions(options); }
            @Override public void onRequestFailed() { throw new AssertionError(); }
        });
        waitFor(() -> ((App) context).getAppOptions() != null);
        // The totalPrice extra of 450000 matches product 108's price, and every total asserted
        // below adds to it; setup() takes the activity through create, start and resume.
        wizard = Robolectric.buildActivity(CheckoutWizardActivity.class,
                new Intent(context, CheckoutWizardActivity.class).putExtra("totalPrice", 450000)).setup().get();
        shipping = wizard.shippingFragment;
        // The shipping fragment's view is created asynchronously, so later clicks on its buttons
        // must wait for rootView.
        waitFor(() -> shipping.rootView != null);
    }

    /** The address screen as the wizard opens it, with its form shown and loaded. */
    private AddressDetailFragment addressForm() {
        // Robolectric only records the started intent, so that intent is replayed into a
        // SelectLocationActivity built here; bt_support then shows the address form.
        shipping.changeAddressButton.performClick();
        addressRequest = shadowOf(wizard).getNextStartedActivityForResult().intent;
        SelectLocationActivity screen = Robolectric.buildActivity(SelectLocationActivity.class, addressRequest).setup().get();
        screen.bt_support.performClick();
        AddressDetailFragment form = (AddressDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.address_detail_content);
        // Waiting for the city "tehran" shows that the provinces and the preselected province's
        // cities have both come from the server.
        waitFor(() -> form.citySpinner.getSelectedItem() != null && ((City) form.citySpinner.getSelectedItem()).slug.equals("tehran"));
        return form;
    }

    /**
     * No map renders here (no Play services), so the map's part is played as it is on a device: the
     * camera settles on a point and the map calls the screen's onCameraIdle.
     */
    private static void mapSettlesAt(SelectLocationActivity screen, double lat, double lng) {
        // The proxy answers getCameraPosition with the given point at zoom 15 and returns null for
        // every other call, so nothing else on this map returns a value.
        IGoogleMapDelegate camera = (IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class},
                (proxy, method, args) -> method.getName().equals("getCameraPosition") ? CameraPosition.fromLatLngZoom(new LatLng(lat, lng), 15) : null);
        screen.googleMap = new GoogleMap(camera);
        screen.onCameraIdle();
    }

    /** Submits the form and hands its result back to the wizard, as the platform does. */
    private void submit(AddressDetailFragment form) {
        SelectLocationActivity screen = (SelectLocationActivity) form.requireActivity();
        // The map settles at 35.7, 51.4 before the tap, so the form always has a location; j47a
        // reads 35.7 back from wizard.addressData.
        mapSettlesAt(screen, 35.7, 51.4);
        form.submitButton.performClick();
        // A finishing screen shows that the form passed its checks; only then is its result intent
        // passed to the wizard with RESULT_OK.
        assertTrue(screen.isFinishing());
        shadowOf(wizard).receiveResult(addressRequest, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private void chooseAddress() {
        AddressDetailFragment form = addressForm();
        // j47f later finds this exact street text as the billing address on the server.
        form.postAddressEt.setText("خیابان انقلاب، پلاک ۵");
        submit(form);
        // A single selected method shows that the wizard has fetched shipping methods for the new
        // address.
        waitFor(() -> shipping.selectedMethods.size() == 1);
    }

    /** Opens the delivery-date picker and picks its first day. */
    private AlertDialog pickFirstDate() {
        // Item 0 is the earliest day in the window that j47c computes, which is tomorrow unless
        // tomorrow is a Friday.
        shipping.changeShippingDateButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        return dialog;
    }

    private void next() {
        // lyt_next moves to the next step; on the gateway step the same button pays.
        wizard.findViewById(R.id.lyt_next).performClick();
    }

    private CheckoutGatewayFragment toGateways() {
        chooseAddress();
        pickFirstDate();
        next();
        // Both conditions are needed: the confirmation fragment is created first, and its first
        // gateway is preselected only after the gateways load.
        waitFor(() -> wizard.confirmationFragment != null && wizard.confirmationFragment.selectedGateway != null);
        return wizard.confirmationFragment;
    }

    private String price(int amount) {
        // Prices are formatted with the app's own price_format string, so the assertions compare
        // the exact text the screen shows.
        return context.getString(R.string.price_format, amount);
    }

    private String toast() {
        // Returns the text of the most recent toast, whichever screen showed it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j47a_addressFormPrefilledChecksRequiredFieldsAndReturnsToTheWizard() {
        openWizard();
        AddressDetailFragment form = addressForm();
        SelectLocationActivity screen = (SelectLocationActivity) form.requireActivity();
        assertEquals(View.VISIBLE, screen.endView.getVisibility());
        assertEquals("علی", form.nameEt.getText().toString());
        assertEquals("THR", ((Province) form.provinceSpinner.getSelectedItem()).slug);

        form.nameEt.setText("");
        form.submitButton.performClick();
        assertEquals(context.getString(R.string.fill_required_fields), toast());
        form.nameEt.setText("علی");
        form.receiverCheckBox.setChecked(false);
        assertEquals(View.VISIBLE, form.shippingInputsLayout.getVisibility());
        form.submitButton.performClick();
        assertFalse(screen.isFinishing());
        form.receiverNameEt.setText("مریم");
        form.receiverLastNameEt.setText("احمدی");
        form.receiverPostAddressEt.setText("خیابان ولیعصر");
        form.receiverPostalCodeEt.setText("1111111111");
        submit(form);

        assertEquals(35.7, wizard.addressData.locationData.lat, 0);
        assertTrue(wizard.addressData.shippingData.shipToDiffAddress);
        assertEquals("تهران, تهران, خیابان ولیعصر", shipping.selectAddressText.getText().toString());
    }

    @Test
    public void j47a_addressFormMadeAgainListsEachProvinceOnce() {
        openWizard();
        AddressDetailFragment form = addressForm();
        int provinces = form.provinces.size();
        FragmentManager fragments = form.getParentFragmentManager();
        fragments.beginTransaction().detach(form).commitNow();
        fragments.beginTransaction().attach(form).commitNow();
        waitFor(() -> form.citySpinner.getSelectedItem() != null);
        assertEquals(provinces, form.provinces.size());
        assertEquals("THR", ((Province) form.provinceSpinner.getSelectedItem()).slug);
    }

    @Test
    public void j47a_addressFormListsOnlyTheLastPickedProvincesCities() {
        openWizard();
        AddressDetailFragment form = addressForm();
        // the shop server answers one request at a time: holding it keeps both city requests out
        synchronized (server) {
            CitySpinnerAdapter tehran = form.cityAdapter;
            form.provinceSpinner.setSelection(1);
            waitFor(() -> form.cityAdapter != tehran);
            CitySpinnerAdapter isfahan = form.cityAdapter;
            form.provinceSpinner.setSelection(0);
            waitFor(() -> form.cityAdapter != isfahan);
        }
        waitFor(() -> form.cities.size() == 3);
        assertEquals("tehran", form.cities.get(0).slug);
        assertEquals("rey", form.cities.get(2).slug);
    }

    @Test
    public void j47b_shippingMethodsForTheAddressChosenInTheSheet() {
        openWizard();
        chooseAddress();
        assertEquals("پست پیشتاز", shipping.shippingMethodText.getText().toString());
        assertEquals(price(350000), shipping.shipmentPriceText.getText().toString());
        assertEquals(price(450000 + 350000), wizard.totalPriceText.getText().toString());

        shipping.changeShippingMethodButton.performClick();
        RecyclerView groups = shipping.methodsBottomSheet.findViewById(R.id.methods_rv);
        waitFor(() -> groups.getChildCount() == 1 && ((RecyclerView) groups.getChildAt(0).findViewById(R.id.shipping_rv)).getChildCount() == 2);
        ((RecyclerView) groups.getChildAt(0).findViewById(R.id.shipping_rv)).getChildAt(1).findViewById(R.id.method_rb).performClick();
        assertEquals("پیک (فقط تهران)", shipping.shippingMethodText.getText().toString());
        assertEquals(price(450000 + 150000), wizard.totalPriceText.getText().toString());
    }

    @Test
    public void j47b_shippingMethodsAnsweredAfterLeavingTheStep() {
        openWizard();
        chooseAddress();
        pickFirstDate();
        AddressDetailFragment form = addressForm();
        ShippingMethodsResponse.Method first = shipping.selectedMethods.get(0);
        synchronized (server) {
            submit(form);
            next();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> shipping.selectedMethods.size() == 1 && shipping.selectedMethods.get(0) != first);
        assertEquals(1, wizard.stepIndex);
    }

    @Test
    public void j47b_failedShippingMethodsStopTheirSpinner() {
        openWizard();
        try {
            // an error status, then a lost network (0)
            for (int status : new int[] {500, 0}) {
                AddressDetailFragment form = addressForm();
                server.failing.put("POST shipping_methods", status);
                submit(form);
                waitFor(() -> shipping.sendMethodProgress.getVisibility() == View.GONE);
                assertEquals(View.VISIBLE, shipping.selectAddressWarning.getVisibility());
            }
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void j47c_deliveryDateWithinTheOptionsWindow() {
        openWizard();
        AlertDialog dialog = pickFirstDate();
        // delivery_time 1 and delivery_days 7: tomorrow to eight days on, Fridays (weekday 5) kept out
        List<String> window = new ArrayList<>();
        for (int day = 1; day <= 8; day++) {
            PersianCalendar date = new PersianCalendar();
            date.add(Calendar.DATE, day);
            // DAY_OF_WEEK is compared with the Calendar constant, so this check follows the
            // calendar's weekday numbering rather than the Persian date text.
            if (date.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) window.add(date.getPersianShortDate());
        }
        assertEquals(window.size(), dialog.getListView().getAdapter().getCount());
        assertEquals(window.get(window.size() - 1), dialog.getListView().getAdapter().getItem(window.size() - 1));
        assertEquals(window.get(0), shipping.sendTimeText.getText().toString());
    }

    @Test
    public void j47d_j47e_gatewaysFirstPreselected_couponAppliedRefusedRemoved() {
        openWizard();
        CheckoutGatewayFragment gateways = toGateways();
        assertEquals("online", gateways.selectedGateway.id);
        assertEquals(2, gateways.gateways.size());

        gateways.couponInput.setText("nope");
        gateways.applyDiscountButton.performClick();
        waitFor(() -> !gateways.couponLoading);
        assertEquals("کد تخفیف معتبر نیست", toast());

        gateways.couponInput.setText("off10");
        gateways.applyDiscountButton.performClick();
        waitFor(() -> !gateways.couponLoading && !gateways.cartLoading && gateways.couponApplied);
        assertEquals(price(45000), gateways.discountText.getText().toString());
        assertEquals(price(450000 + 350000 - 45000), wizard.totalPriceText.getText().toString());

        gateways.applyDiscountButton.performClick();
        waitFor(() -> !gateways.couponLoading && !gateways.cartLoading && !gateways.couponApplied);
        assertEquals(price(0), gateways.discountText.getText().toString());
        assertEquals(price(450000 + 350000), wizard.totalPriceText.getText().toString());
    }

    @Test
    public void j47e_couponAnsweredAfterLeavingTheStepIsShownOnReturn() {
        openWizard();
        CheckoutGatewayFragment gateways = toGateways();
        gateways.couponInput.setText("off10");
        synchronized (server) {
            gateways.applyDiscountButton.performClick();
            wizard.findViewById(R.id.lyt_previous).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> !gateways.couponLoading);
        waitFor(() -> shipping.selectedMethods.size() == 1);
        next();
        waitFor(() -> !gateways.couponLoading && !gateways.cartLoading && gateways.couponApplied);
        assertEquals(price(45000), gateways.discountText.getText().toString());
    }

    @Test
    public void j47f_payUpdatesTheProfileMakesTheOrderAndOpensItsPayment() {
        openWizard();
        toGateways();
        next();
        waitFor(wizard::isFinishing);
        Intent pay;
        do {
            pay = shadowOf(wizard).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(pay.getAction()));
        assertTrue(pay.getDataString().contains("/pay?order="));
        UserDetails[] details = new UserDetails[1];
        ApiRequests.getUserDetails(context, new UserDetailsCallback() {
            @Override public void onResponse(UserDetails d) { details[0] = d; }
            @Override public void onError() { throw new AssertionError(); }
            @Override public void onUnauthorized() { throw new AssertionError(); }
        });
        waitFor(() -> details[0] != null);
        assertEquals("خیابان انقلاب، پلاک ۵", details[0].billing.address);
    }

    @Test
    public void j47_eachStepChecksItsInput_continueAndBackMoveBetweenSteps() {
        openWizard();
        next();
        assertEquals(context.getString(R.string.noAddressSelected), toast());
        chooseAddress();
        next();
        assertEquals(context.getString(R.string.no_shipping_date_selected), toast());
        pickFirstDate();
        next();
        assertEquals(1, wizard.stepIndex);
        assertEquals(context.getString(R.string.pay), wizard.continueText.getText().toString());
        wizard.findViewById(R.id.lyt_previous).performClick();
        assertEquals(0, wizard.stepIndex);
        assertEquals(context.getString(R.string.continue_shopping), wizard.continueText.getText().toString());
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void j47_aRefusedSessionClosesTheWizard() {
        openWizard();
        AddressDetailFragment form = addressForm();
        new UserPreferences(context).saveAuthToken("stale");
        submit(form);
        waitFor(wizard::isFinishing);
        assertFalse(new UserPreferences(context).isLoggedIn());
    }

    @Test
    public void j47g_finishShoppingFormOpensTheWebCheckoutForTheFormsAddress() throws Exception {
        CartJobsTest.signInWithEmptyCart();
        CartJobsTest.addOnServer(108, 0);
        FinishShoppingActivity screen = Robolectric.buildActivity(FinishShoppingActivity.class).setup().get();
        waitFor(() -> screen.provinces.size() > 0);
        assertEquals("علی", screen.nameEt.getText().toString());
        View finish = (View) screen.buttonText.getParent();
        screen.phoneEt.setText("");
        finish.performClick();
        assertEquals(context.getString(R.string.fill_all_fields), toast());
        screen.phoneEt.setText("09120000000");
        screen.nameEt.setText("مریم");
        finish.performClick();
        waitFor(screen::isFinishing);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("/checkout?code="));
        try (InputStream in = new URL(page.getDataString()).openStream()) {
            while (in.read() >= 0) { }
        }
        List<Order> orders = new ArrayList<>();
        ApiRequests.getOrders(context, new OrderListCallback() {
            @Override public void onResponse(List<Order> list) { orders.addAll(list); }
            @Override public void onError() { throw new AssertionError(); }
            @Override public void onUnauthorized() { throw new AssertionError(); }
        });
        waitFor(() -> !orders.isEmpty());
        assertEquals("مریم", orders.get(0).billing.firstName);
    }
}
