/*
 * Runs the first checkout step: it shows the chosen address, fetches shipping methods for that
 * address, lets the user pick a method per shipping group and a delivery date, and feeds totals
 * back to the host. Control enters in onCreateView, which binds views and then runs setupViews;
 * updateAddressText triggers loadShippingMethods once shippingBody is set, and the request
 * callback fills shippingObjects and selectedMethods before refreshTotals redraws prices.
 * selectedMethods is shared by reference with CheckoutWizardActivity.shippingMethods, and every
 * path that touches the host casts it, so the fragment must live in that activity.
 * validateCheckout is the gate the host can call before moving on.
 */
package app.address.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.City;
import com.ixmera.android.digikalatheme.models.Province;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;
import com.ixmera.android.digikalatheme.views.activities.CheckoutWizardActivity;
import com.ixmera.android.digikalatheme.views.activities.SelectLocationActivity;

import app.adapters.ShippingAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.ShippingMethodsCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own date-set listener, so the date picker reports the chosen day straight back
 * through onDateSet.
 */
public class CheckoutFirstStepFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    public RelativeLayout changeAddressButton;
    public TextView selectAddressText;
    public Button changeShippingMethodButton;
    public TextView shippingMethodText;
    public RelativeLayout sendMethodContent;
    public ProgressBar sendMethodProgress;
    public TextView selectAddressWarning;
    public Button changeShippingDateButton;
    public TextView shipmentPriceText;
    public TextView secondShipmentPriceText;
    public TextView totalCartText;
    public TextView sendTimeText;
    public TextView discountText;
    public RelativeLayout sendTimeLayout;

    /**
     * Read from the App object in onCreateView; deliveryStatus, deliveryTime, deliveryDays and
     * deliveryDates drive the date row and date rules.
     */
    public AppOptions appOptions;

    public List<City> cities;
    public List<Province> provinces;

    public ShippingAdapter methodsAdapter;
    /**
     * Created empty in setupAdapterListener; loadShippingMethods sends a request only while this
     * list is empty.
     */
    public List<ShippingMethodsResponse.Method> shippingMethodList;
    /**
     * Set from outside the fragment; null means no address has been chosen, which keeps the
     * address prompt and blocks validateCheckout.
     */
    public ShippingMethodsBody shippingBody;
    /**
     * Groups of methods, refilled in place from each shipping response, with the adapter notified
     * after every change.
     */
    public List<ShippingMethodsResponse.ShippingObj> shippingObjects = new ArrayList<>();
    /**
     * Methods counted in the totals; the same list object is handed to the host activity, so later
     * edits here are seen there too.
     */
    public List<ShippingMethodsResponse.Method> selectedMethods = new ArrayList<>();
    /**
     * Null except while the methods sheet is open; a method click hides the sheet through this
     * reference.
     */
    public BottomSheetDialog methodsBottomSheet;
    /**
     * Picker's short date text; stays null until a day is chosen.
     */
    public String selectedDate = null;
    /**
     * Cart total passed to newInstance and shown unchanged in totalCartText.
     */
    public int totalPrice = 0;

    public View rootView;

    public static CheckoutFirstStepFragment newInstance(int totalPrice) {

        CheckoutFirstStepFragment fragment = new CheckoutFirstStepFragment();
        fragment.totalPrice = totalPrice;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_checkout_first_step, container, false);
        appOptions = ((App) requireActivity().getApplication()).getAppOptions();

        // Views must be bound before setupViews, since every step there writes to them.
        bindViews();
        setupViews();

        return rootView;
    }

    private void bindViews() {
        changeAddressButton = rootView.findViewById(R.id.change_address_btn);
        selectAddressText = rootView.findViewById(R.id.select_address_tv);
        changeShippingMethodButton = rootView.findViewById(R.id.change_shipping_method_btn);
        shippingMethodText = rootView.findViewById(R.id.shipping_method_tv);
        sendMethodContent = rootView.findViewById(R.id.send_method_content);
        sendMethodProgress = rootView.findViewById(R.id.send_method_pb);
        selectAddressWarning = rootView.findViewById(R.id.select_address_warn_tb);
        changeShippingDateButton = rootView.findViewById(R.id.change_shipping_date_btn);
        shipmentPriceText = rootView.findViewById(R.id.shipment_price_tv);
        secondShipmentPriceText = rootView.findViewById(R.id.second_shipment_price_tv);
        totalCartText = rootView.findViewById(R.id.total_cart_tv);
        sendTimeText = rootView.findViewById(R.id.send_time_txt);
        discountText = rootView.findViewById(R.id.discount_tv);
        sendTimeLayout = rootView.findViewById(R.id.send_time_lyt);
    }

    private void setupViews() {
        // The adapter must exist before setupAdapterListener attaches its click listener.
        methodsAdapter = new ShippingAdapter(requireContext(), shippingObjects);

        // set totals
        refreshTotals();
        // refreshTotals runs before any method is loaded, so with nothing selected it shows the
        // select-address warning and hides the method area and spinner.
        setupClickListeners();
        setupAdapterListener();
        // The stored discount is a string parsed as an int; text that is not a decimal integer
        // makes Integer.parseInt throw.
        if (new UserPreferences(requireContext()).isCouponApplied()) {
            discountText.setText(getString(R.string.price_format, Integer.parseInt(new UserPreferences(requireContext()).getTotalDiscount())));
        }

        // Must follow setupAdapterListener, because loadShippingMethods reads
        // shippingMethodList.size() and that list is only created there.
        updateAddressText();
        updateDateText();

        // With delivery dates turned off the date row is hidden, and validateCheckout also stops
        // demanding a date.
        if (!appOptions.deliveryStatus) {
            sendTimeLayout.setVisibility(View.GONE);
        }
    }

    private void setupAdapterListener() {
        if (shippingMethodList == null) {
            shippingMethodList = new ArrayList<>();
        }
        // Starts each view setup with no methods counted, so totals come only from later picks or
        // from the server's chosen methods.
        selectedMethods.clear();

        methodsAdapter.setMethodClickListener(new ShippingAdapter.OnMethodClickListener() {
            @Override
            public void onMethodClick(ShippingMethodsResponse.Method method, int position) {
                // An already present method keeps its slot, while a new one is appended; either
                // way refreshTotals then recomputes from the whole list.
                if (selectedMethods.contains(method)) {
                    int index = selectedMethods.indexOf(method);
                    selectedMethods.set(index, method);

                } else {
                    selectedMethods.add(method);
                }

                markSelectedMethod(method);
                // Assumes the sheet is open, which holds because method rows are clicked inside
                // it.
                methodsBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);

                refreshTotals();
            }
        });
    }

    /**
     * Marks one method as selected within its group and clears the flag on every other method of
     * that group; shipping_index picks the group.
     */
    private void markSelectedMethod(ShippingMethodsResponse.Method method) {
        for (int i = 0; i < shippingObjects.get(method.shipping_index).methods.size(); i++) {
            ShippingMethodsResponse.Method m = shippingObjects.get(method.shipping_index).methods.get(i);
            // Methods are matched by id, so the passed object replaces the group's entry with the
            // same id even when they are different instances.
            if (method.id.equals(m.id)) {
                method.isSelected = true;
                shippingObjects.get(method.shipping_index).methods.set(i, method);
            } else {
                m.isSelected = false;
                shippingObjects.get(method.shipping_index).methods.set(i, m);
            }
        }
        // Redraws the sheet so the selection marks change at once.
        methodsAdapter.notifyDataSetChanged();
    }

    private void setupClickListeners() {
        changeAddressButton.setOnClickListener(view -> onAddressClicked(view));
        changeShippingMethodButton.setOnClickListener(view -> onShippingMethodClicked(view));
        changeShippingDateButton.setOnClickListener(view -> onShippingDateClicked(view));
    }

    private void onAddressClicked(View v) {
        openSelectLocation();
    }

    private void onShippingMethodClicked(View v) {
        showShippingMethodsSheet();
    }

    private void onShippingDateClicked(View v) {
        showDatePicker();
    }

    /**
     * The result comes back through the host's addressLauncher, so the host, not this fragment,
     * handles the chosen location.
     */
    private void openSelectLocation() {
        Intent chooseAddress = new Intent(requireContext(), SelectLocationActivity.class);
        ((CheckoutWizardActivity) requireActivity()).addressLauncher.launch(chooseAddress);
    }

    /**
     * Rebuilds the method label and shipping price from selectedMethods, then shows the cart total
     * and pushes the selection and a total update to the host.
     */
    public void refreshTotals() {
        // With no selection only the warning is shown, and the method text and shipping price keep
        // whatever they showed before.
        if (selectedMethods != null && selectedMethods.size() > 0) {
            int totalShipment = 0;
            shippingMethodText.setText("");
            for (ShippingMethodsResponse.Method m :
                    selectedMethods) {
                // Labels are joined with ", " between them, so two methods show as "A, B".
                shippingMethodText.setText(shippingMethodText.getText() + (shippingMethodText.getText().length() > 0 ? ", " : "") + m.label);
                // Each cost must be a decimal integer string; two methods costing "10000" and
                // "5000" give 15000 shown in both shipment price fields.
                totalShipment += Integer.parseInt(m.cost);
            }
            // This only triggers when every label is empty. Concatenating a null label would give
            // "null" instead.
            if (shippingMethodText.getText().toString().isEmpty()) {
                shippingMethodText.setText(getResources().getString(R.string.unknown));
            }
            shipmentPriceText.setText(getString(R.string.price_format, totalShipment));
            secondShipmentPriceText.setText(getString(R.string.price_format, totalShipment));
        } else {
            selectAddressWarning.setVisibility(View.VISIBLE);
            sendMethodContent.setVisibility(View.GONE);
            sendMethodProgress.setVisibility(View.GONE);
        }
        // Always shown, whether or not a method is selected.
        totalCartText.setText(getString(R.string.price_format, totalPrice));

        // update the parents activity price and methods
        ((CheckoutWizardActivity) requireActivity()).shippingMethods = selectedMethods;
        ((CheckoutWizardActivity) requireActivity()).updateTotalPrice();
    }

    /**
     * Builds the address line as "province, city, address", turning slugs into display names, then
     * starts loading shipping methods for it.
     */
    public void updateAddressText() {
        if (shippingBody != null) {
            // Cities and provinces come from the App object each time, so the names match the
            // lists loaded at that moment.
            cities = ((App) requireActivity().getApplication()).getCities();
            provinces = ((App) requireActivity().getApplication()).getProvinces();

            // shipToDiffAddress chooses the separate shipping fields; otherwise the main state,
            // city and address are used.
            if (shippingBody.shipToDiffAddress) {
                String province = shippingBody.shippingState;
                String city = shippingBody.shippingCity;
                if (cities != null && cities.size() > 0) {
                    for (City c :
                            cities) {
                        // A slug with no match stays as the raw slug; if several entries match,
                        // the last one's name wins.
                        if (c.slug.equals(city)) {
                            city = c.name;
                        }
                    }
                }
                if (provinces != null && provinces.size() > 0) {
                    for (Province p :
                            provinces) {
                        if (p.slug.equals(province)) {
                            province = p.name;
                        }
                    }
                }
                selectAddressText.setText(province + ", " + city + ", " + shippingBody.shippingAddress);
            } else {
                String province = shippingBody.state;
                String city = shippingBody.city;
                // Unlike the shipping branch there is no size check, but an empty list just leaves
                // the slug unchanged, so the result is the same.
                if (cities != null) {
                    for (City c :
                            cities) {
                        if (c.slug.equals(city)) {
                            city = c.name;
                        }
                    }
                }
                if (provinces != null) {
                    for (Province p :
                            provinces) {
                        if (p.slug.equals(province)) {
                            province = p.name;
                        }
                    }
                }
                selectAddressText.setText(province + ", " + city + ", " + shippingBody.address);
            }
            loadShippingMethods();
        } else {
            // Without a shipping body no request is made and the prompt text is shown.
            selectAddressText.setText(getString(R.string.select_address));
        }
    }

    /**
     * Requests methods for shippingBody and, on success, rebuilds the groups and the selection
     * from the server's chosen method per group.
     */
    private void loadShippingMethods() {
        // Does nothing when no address is set or methods already exist, so repeated address
        // updates do not send duplicate requests.
        if (shippingBody != null && shippingMethodList.size() <= 0) {
            showLoadingState();

            ApiRequests.getShippingMethods(requireContext(), shippingBody, new ShippingMethodsCallback() {
                @Override
                public void onSuccess(ShippingMethodsResponse shippingMethodsResponse) {
                    List<ShippingMethodsResponse.ShippingObj> mList = shippingMethodsResponse.shipping;
                    // An empty or missing shipping list leaves the old selection untouched and
                    // shows the select-address prompt again.
                    if (mList != null && mList.size() > 0) {

                        showContent();

                        // Replaced wholesale so methods from an earlier address do not linger in
                        // the sheet.
                        shippingObjects.clear();
                        shippingObjects.addAll(shippingMethodsResponse.shipping);

                        methodsAdapter.notifyDataSetChanged();

                        selectedMethods.clear();

                        // i is the group's position, stored on each chosen method so
                        // markSelectedMethod can find its group later.
                        int i = 0;
                        for (ShippingMethodsResponse.ShippingObj group :
                                shippingMethodsResponse.shipping) {
                            for (ShippingMethodsResponse.Method method :
                                    group.methods) {
                                // A group whose chosen value matches no method id adds nothing;
                                // for example, two groups with one match each give two selected
                                // methods.
                                if (group.chosen.equals(method.id)) {
                                    method.shipping_index = i;
                                    method.isSelected = true;
                                    selectedMethods.add(method);
                                    markSelectedMethod(method);
                                }
                            }
                            i++;
                        }

                        // The step may have been left while the request was out: the lists above
                        // are updated (the activity holds selectedMethods itself), but there is
                        // no host to refresh.
                        if (!isAdded()) return;

                        // set the selected methods to activity
                        ((CheckoutWizardActivity) requireActivity()).shippingMethods = selectedMethods;

                        // Recomputes the label and price from the server's selection and notifies
                        // the host.
                        refreshTotals();
                    } else {
                        // The method area stays hidden and only the spinner is cleared.
                        selectAddressWarning.setVisibility(View.VISIBLE);
                        sendMethodProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                    selectAddressWarning.setVisibility(View.VISIBLE);
                    sendMethodProgress.setVisibility(View.GONE);
                    if (isAdded())
                        ToastUtils.showErrorToast(requireContext());
                }

                // A rejected session signs the user out and closes the checkout screen, and only
                // while the fragment is still attached.
                @Override
                public void onUnauthorized() {
                    if (!isAdded()) return;

                    ToastUtils.showSignInAgainToast(requireContext());
                    AppUtils.logout(requireContext());
                    ((CheckoutWizardActivity) requireActivity()).finish();
                }
            });
        }
    }

    /**
     * A new sheet is built on each open, and the same adapter is reused so the selection marks
     * persist between openings.
     */
    private void showShippingMethodsSheet() {
        View dialogView = getLayoutInflater().inflate(R.layout.sheet_shipping_methods, null);
        RecyclerView methodsRv = dialogView.findViewById(R.id.methods_rv);

        methodsRv.setAdapter(methodsAdapter);

        methodsBottomSheet = new BottomSheetDialog(requireContext());
        methodsBottomSheet.setContentView(dialogView);

        methodsBottomSheet.show();
        methodsBottomSheet.setOnDismissListener(dialogInterface -> onSheetDismissed(dialogInterface));
        // The sheet is opened expanded and hidden after a method click.
        methodsBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Drops the reference so the click handler is not left pointing at a closed dialog.
     */
    private void onSheetDismissed(DialogInterface dialogInterface) {
        methodsBottomSheet = null;
    }

    /**
     * Hides both the warning and the method area while the request is out, leaving only the
     * spinner visible.
     */
    private void showLoadingState() {
        selectAddressWarning.setVisibility(View.GONE);
        sendMethodProgress.setVisibility(View.VISIBLE);
        sendMethodContent.setVisibility(View.GONE);
    }

    /**
     * Opposite of the loading state: the method area is visible and the warning and spinner are
     * hidden.
     */
    private void showContent() {
        selectAddressWarning.setVisibility(View.GONE);
        sendMethodContent.setVisibility(View.VISIBLE);
        sendMethodProgress.setVisibility(View.GONE);
    }

    /**
     * Checks address, then method, then date, and toasts only the first missing item; true means
     * the step is complete.
     */
    public boolean validateCheckout() {
        if (shippingBody == null) {
            ToastUtils.showToast(requireContext(), getString(R.string.noAddressSelected));
            return false;
        } else if (selectedMethods == null || selectedMethods.size() <= 0) {
            ToastUtils.showToast(requireContext(), getString(R.string.no_shipping_method_selected));
            return false;
        } else if (selectedDate == null && appOptions.deliveryStatus) {
            ToastUtils.showToast(requireContext(), getString(R.string.no_shipping_date_selected));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the Persian date picker with the earliest allowed day preselected and the range
     * limited by the delivery settings.
     */
    private void showDatePicker() {
        PersianCalendar c = new PersianCalendar();
        // Calendar.DATE and DAY_OF_MONTH are the same field, so the preselected day equals
        // minDate.
        c.add(Calendar.DATE, appOptions.deliveryTime);

        DatePickerDialog timeDialog = DatePickerDialog.newInstance(this, c.getPersianYear(), c.getPersianMonth(), c.getPersianDay());
        // set min date

        PersianCalendar minDate = new PersianCalendar();
        minDate.add(Calendar.DAY_OF_MONTH, appOptions.deliveryTime);
        timeDialog.setMinDate(minDate);

        //maxdate
        PersianCalendar maxDate = new PersianCalendar();
        // With deliveryTime 2 and deliveryDays 7, the allowed days run from today plus 2 to today
        // plus 9.
        maxDate.add(Calendar.DAY_OF_MONTH, appOptions.deliveryDays + appOptions.deliveryTime);

        timeDialog.setMaxDate(maxDate);

        // Week days listed in deliveryDates cannot be picked.
        timeDialog.setDisabledWeekDays(appOptions.deliveryDates);

        timeDialog.show(requireActivity().getFragmentManager(), "");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(year, month, day);

        // Only the formatted text is kept, and it is what the date row shows.
        selectedDate = calendar.getPersianShortDate();
        updateDateText();
    }

    /**
     * A null date leaves the row's current text in place.
     */
    public void updateDateText() {
        if (selectedDate != null) {
            sendTimeText.setText(selectedDate);
        }
    }
}
