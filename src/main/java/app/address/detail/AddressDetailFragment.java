/*
 * Shows and checks a billing and shipping address form inside its host activity, then hands the
 * filled-in address back to it. onCreateView inflates the layout and binds the views, and
 * applyShippingOptions then reads the app-wide options, sets listeners and starts a chain of
 * loads. User details fill the billing fields, provinces then fill both province spinners, and
 * with persian shipping each billing-province selection loads that province's cities. The province
 * and city lists are single instances shared by the spinner adapters and the App object. On submit
 * the form is checked against the same options and copied into a ShippingMethodsBody.
 */
package app.address.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.City;
import com.ixmera.android.digikalatheme.models.Province;
import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;
import com.ixmera.android.digikalatheme.views.activities.SelectLocationActivity;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.CitySpinnerAdapter;
import app.adapters.ProvinceSpinnerAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.network.ApiRequests;
import app.network.callbacks.CityListCallback;
import app.network.callbacks.ProvinceListCallback;
import app.network.callbacks.UserDetailsCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class AddressDetailFragment extends Fragment {
    /**
     * Filled in place by loadProvinces and loadCities rather than replaced, because the spinner
     * adapters and App hold these same instances; while provinces is empty, isFormValid fails.
     */
    public List<Province> provinces = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    /**
     * The billing and receiver spinners each get their own adapter over the same list, and both
     * adapters are built again on every load.
     */
    public ProvinceSpinnerAdapter provinceAdapter;
    public ProvinceSpinnerAdapter receiverProvinceAdapter;
    public CitySpinnerAdapter cityAdapter;
    public CitySpinnerAdapter receiverCityAdapter;
    public View rootView;
    public CheckBox receiverCheckBox;
    public LinearLayout shippingInputsLayout;
    public NestedScrollView contentLayout;
    public DilatingDotsProgressBar loadingIndicator;
    public EditText nameEt,
            lastNameEt,
            phoneEt,
            emailEt,
            cityEt,
            postAddressEt,
            postalCodeEt,
            receiverNameEt,
            receiverLastNameEt,
            receiverEmailEt,
            receiverCityEt,
            receiverPostAddressEt,
            receiverPostalCodeEt;
    public Spinner provinceSpinner, receiverProvinceSpinner;
    public Spinner citySpinner, receiverCitySpinner;
    public ProgressBar provinceProgress, receiverProvinceProgress;
    public ProgressBar cityProgress, receiverCityProgress;
    public ImageButton backButton;
    public LinearLayout submitButton;
    /**
     * Read once in applyShippingOptions; every validation, listener and submit branch depends on
     * it, so it must be set before setupListeners or any check runs.
     */
    public AppOptions appOptions;
    public TextView emailRequiredText, postalCodeRequiredText, receiverEmailRequiredText, receiverPostalCodeRequiredText;
    public LinearLayout citySpinnerLayout, cityInputLayout, receiverCitySpinnerLayout, receiverCityInputLayout;
    /**
     * Null until the user-details request answers; the province and city callbacks read its
     * billing province and city to preselect spinner items.
     */
    public UserDetails userDetails;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false keeps the inflater from attaching the view; the fragment manager adds the
        // returned view to the container itself.
        rootView = inflater.inflate(
                R.layout.fragment_address_detail,
                container,
                false);

        // Views must be bound before applyShippingOptions, which changes their visibility and sets
        // listeners on them.
        bindViews();

        applyShippingOptions();

        return rootView;
    }

    /**
     * Every lookup runs against rootView, so this must run after onCreateView has inflated it; an
     * id missing from the layout leaves its field null.
     */
    public final void bindViews() {
        receiverCheckBox = rootView.findViewById(R.id.receiver_cb);
        shippingInputsLayout = rootView.findViewById(R.id.shipping_inputs_lyt);
        contentLayout = rootView.findViewById(R.id.content_lyt);
        loadingIndicator = rootView.findViewById(R.id.doted_loading);

        LinearLayout inputContent = rootView.findViewById(R.id.input_contents_lyt);

        nameEt= rootView.findViewById(R.id.name_et);
        lastNameEt= rootView.findViewById(R.id.lastname_et);
        phoneEt= rootView.findViewById(R.id.phone_et);
        emailEt= rootView.findViewById(R.id.email_et);
        cityEt= rootView.findViewById(R.id.city_et);
        postAddressEt= rootView.findViewById(R.id.post_address_et);
        postalCodeEt= rootView.findViewById(R.id.postal_code_et);
        provinceSpinner= rootView.findViewById(R.id.province_spinner);
        provinceProgress= rootView.findViewById(R.id.province_pb);
        receiverProvinceSpinner= rootView.findViewById(R.id.receiver_province_spinner);
        receiverProvinceProgress= rootView.findViewById(R.id.receiver_province_pb);

        receiverNameEt= rootView.findViewById(R.id.receiver_name_et);
        receiverLastNameEt= rootView.findViewById(R.id.receiver_lastname_et);
        receiverEmailEt= rootView.findViewById(R.id.receiver_email_et);
        receiverCityEt= rootView.findViewById(R.id.receiver_city_et);
        receiverPostAddressEt= rootView.findViewById(R.id.receiver_post_address_et);
        receiverPostalCodeEt= rootView.findViewById(R.id.receiver_postal_code_et);

        ProgressBar saveProgressBar= rootView.findViewById(R.id.button_progress);
        TextView saveButtonText = rootView.findViewById(R.id.button_txt);

        backButton = rootView.findViewById(R.id.address_detail_back_btn);
        submitButton = rootView.findViewById(R.id.submit_address_btn);

        emailRequiredText = rootView.findViewById(R.id.email_required_tv);
        postalCodeRequiredText = rootView.findViewById(R.id.postal_code_required_tv);
        receiverEmailRequiredText = rootView.findViewById(R.id.rc_email_required_tv);
        receiverPostalCodeRequiredText = rootView.findViewById(R.id.rc_postal_code_required_tv);

        citySpinnerLayout = rootView.findViewById(R.id.city_sp_lyt);
        cityInputLayout = rootView.findViewById(R.id.city_et_lyt);

        citySpinner = rootView.findViewById(R.id.city_spinner);
        cityProgress = rootView.findViewById(R.id.city_pb);

        receiverCitySpinnerLayout = rootView.findViewById(R.id.rc_city_sp_lyt);
        receiverCityInputLayout = rootView.findViewById(R.id.rc_city_et_lyt);

        receiverCitySpinner = rootView.findViewById(R.id.receiver_city_spinner);
        receiverCityProgress = rootView.findViewById(R.id.receiver_city_pb);
    }

    public final void applyShippingOptions() {
        // The options come from the Application object, so the host activity's application must be
        // App, and requireActivity throws if the fragment is not attached.
        appOptions = ((App) requireActivity().getApplication()).getAppOptions();

        // When a field is optional, its required markers are hidden for both billing and receiver;
        // the same flags decide in isFormValid and isReceiverFormValid whether that field may be
        // left empty.
        if (!appOptions.field_email) {
            emailRequiredText.setVisibility(View.GONE);
            receiverEmailRequiredText.setVisibility(View.GONE);
        }
        if (!appOptions.field_postcode) {
            postalCodeRequiredText.setVisibility(View.GONE);
            receiverPostalCodeRequiredText.setVisibility(View.GONE);
        }

        // setupListeners reads appOptions, so it runs only after the assignment above;
        // loadUserDetails then starts the request chain that ends in loadCities.
        setupListeners();
        loadUserDetails();

        // with persian shipping the city is picked from a spinner instead of typed in
        if (appOptions.persian_shipping) {
            citySpinnerLayout.setVisibility(View.VISIBLE);
            cityInputLayout.setVisibility(View.GONE);

            receiverCitySpinnerLayout.setVisibility(View.VISIBLE);
            receiverCityInputLayout.setVisibility(View.GONE);
        } else {
            citySpinnerLayout.setVisibility(View.GONE);
            cityInputLayout.setVisibility(View.VISIBLE);

            receiverCitySpinnerLayout.setVisibility(View.GONE);
            receiverCityInputLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setupListeners() {
        receiverCheckBox.setOnCheckedChangeListener(this::onReceiverCheckedChanged);
        backButton.setOnClickListener(this::onBackClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);

        // Without persian shipping no item listener is set, so cities are never requested and the
        // typed city fields are used instead.
        if (appOptions.persian_shipping)
        {
            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Fires for a user pick and also for the setSelection calls in loadProvinces,
                    // so a preselected billing province triggers a city load too. Only the billing
                    // spinner has this listener, so picking a receiver province requests no
                    // cities.
                    Province selectedProvince = provinceAdapter.getItem(position);

                    loadCities(selectedProvince.slug);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void onReceiverCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked hides the whole receiver block; unchecked shows it again and scrolls down to it.
        if (isChecked) {
            shippingInputsLayout.setVisibility(View.GONE);
        } else {
            shippingInputsLayout.setVisibility(View.VISIBLE);
            // Posting defers the scroll until after the next layout pass, because the block has
            // just gone from GONE to VISIBLE and its position is not laid out yet.
            contentLayout.post(this::scrollToShippingInputs);
        }
    }

    private void scrollToShippingInputs() {
        // The horizontal offset stays 0; the vertical target is the block's top edge within its
        // parent.
        contentLayout.smoothScrollTo(0, shippingInputsLayout.getTop());
    }

    @SuppressWarnings("UnusedParameters")
    private void onBackClicked(View view) {
        // Hands the press to the activity, so it behaves like the system back key.
        requireActivity().onBackPressed();
    }

    @SuppressWarnings("UnusedParameters")
    private void onSubmitClicked(View view) {
        submitAddress();
    }

    public final void loadUserDetails() {
        showLoading();
        // The form stays hidden behind the loading indicator until this answers; onError only
        // shows a toast, so the indicator then stays up and the content stays hidden.
        ApiRequests.getUserDetails(requireContext(), new UserDetailsCallback() {
            @Override
            public void onResponse(final UserDetails userDetails) {
                showContent();
                // Stored before loadProvinces runs, because the province and city callbacks read
                // it to pick the saved entries.
                AddressDetailFragment.this.userDetails = userDetails;

                // Only the billing fields are prefilled and the receiver fields start empty; the
                // email comes from the top-level user object, not from billing.
                nameEt.setText(userDetails.billing.firstName);
                lastNameEt.setText(userDetails.billing.lastName);
                phoneEt.setText(userDetails.billing.phone);
                emailEt.setText(userDetails.email);
                cityEt.setText(userDetails.billing.city);
                postAddressEt.setText(userDetails.billing.address);
                postalCodeEt.setText(userDetails.billing.postCode);

                // Provinces are requested only after user details arrive, so the preselection has
                // the saved province to compare against.
                loadProvinces();
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(requireContext());
            }

            @Override
            public void onUnauthorized() {
                // The toast is shown first, while the context is still in use here, and the logout
                // follows.
                ToastUtils.showSignInAgainToast(requireContext());

                AppUtils.logout(requireContext());
            }
        });
    }

    public final void loadProvinces() {
        // Reached from a network callback that may arrive after the fragment was detached, where
        // requireContext would throw, so the load is skipped.
        if (!isAdded()) {
            return;
        }

        // The adapters are built over the current list, which may be empty, and the callback later
        // refreshes them with notifyDataSetChanged.
        provinceAdapter = new ProvinceSpinnerAdapter(requireContext(), provinces);
        receiverProvinceAdapter = new ProvinceSpinnerAdapter(requireContext(), provinces);

        provinceSpinner.setAdapter(provinceAdapter);
        receiverProvinceSpinner.setAdapter(receiverProvinceAdapter);

        // Both spinners stay hidden behind progress bars until the answer arrives; onError leaves
        // them that way.
        provinceProgress.setVisibility(View.VISIBLE);
        provinceSpinner.setVisibility(View.GONE);
        receiverProvinceProgress.setVisibility(View.VISIBLE);
        receiverProvinceSpinner.setVisibility(View.GONE);

        ApiRequests.getStates(requireContext(), new ProvinceListCallback() {
            @Override
            public void onResponse(List<Province> provinceList) {
                if (!isAdded()) {
                    return;
                }

                // The provinces replace the list's content in place, so a second load (the view
                // made again) lists each province once and provinceList's indexes stay valid. The
                // same instance is handed to App, so App sees later changes to it.
                provinces.clear();
                provinces.addAll(provinceList);
                ((App) (requireActivity().getApplication())).setProvinces(provinces);

                provinceProgress.setVisibility(View.GONE);
                receiverProvinceProgress.setVisibility(View.GONE);
                provinceSpinner.setVisibility(View.VISIBLE);
                receiverProvinceSpinner.setVisibility(View.VISIBLE);

                provinceAdapter.notifyDataSetChanged();
                receiverProvinceAdapter.notifyDataSetChanged();

                // Matches by slug rather than by object, since the saved province and the fresh
                // list are separate instances. The loop does not stop at a match, so with a
                // repeated slug the last one wins; for example slugs a, b, c with saved b select
                // index 1 in both spinners.
                if (userDetails.billing.province != null)
                {
                    for (int i = 0; i < provinceList.size(); i++) {
                        Province province  = provinceList.get(i);

                        if (province.slug.equals(userDetails.billing.province.slug)) {
                            provinceSpinner.setSelection(i);
                            receiverProvinceSpinner.setSelection(i);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(requireContext());
            }
        });
    }

    public final void loadCities(String provinceSlug) {
        if (!isAdded()) {
            return;
        }

        // Emptied before the adapters are rebuilt, so both city spinners show nothing while the
        // new province's cities load.
        cities.clear();

        cityAdapter = new CitySpinnerAdapter(requireContext(), cities);
        receiverCityAdapter = new CitySpinnerAdapter(requireContext(), cities);

        citySpinner.setAdapter(cityAdapter);
        receiverCitySpinner.setAdapter(receiverCityAdapter);

        cityProgress.setVisibility(View.VISIBLE);
        citySpinner.setVisibility(View.GONE);
        receiverCityProgress.setVisibility(View.VISIBLE);
        receiverCitySpinner.setVisibility(View.GONE);

        ApiRequests.getIranCities(requireContext(),
                provinceSlug,
                new CityListCallback() {
                    @Override
                    public void onResponse(List<City> cityList) {
                        // An answer for a province that is no longer selected is dropped, and the
                        // list is refilled rather than added to, so requests in flight together
                        // never mix their cities.
                        if (!isAdded() || !provinceSlug.equals(((Province) provinceSpinner.getSelectedItem()).slug)) {
                            return;
                        }

                        // App gets this same list instance below, so it sees the cities of
                        // whichever province answered last.
                        cities.clear();
                        cities.addAll(cityList);

                        cityProgress.setVisibility(View.GONE);
                        receiverCityProgress.setVisibility(View.GONE);

                        ((App) (requireActivity().getApplication())).setCities(cities);

                        citySpinner.setVisibility(View.VISIBLE);
                        receiverCitySpinner.setVisibility(View.VISIBLE);

                        cityAdapter.notifyDataSetChanged();
                        receiverCityAdapter.notifyDataSetChanged();

                        // Here the saved billing city, a plain string, is compared with each
                        // city's slug; any exception thrown inside the loop is printed and leaves
                        // the current selection as it was.
                        if (userDetails.billing.city != null)
                        {
                            try{
                                for (int i = 0; i < cityList.size(); i++) {
                                    City city  = cityList.get(i);

                                    if (city.slug.equals(userDetails.billing.city)) {
                                        citySpinner.setSelection(i);
                                        receiverCitySpinner.setSelection(i);
                                    }
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        ToastUtils.showErrorToast(requireContext());
                    }
                });
    }

    public final Boolean isFormValid() {
        // Without loaded provinces the province spinners have no selected item, and submitAddress
        // could not read a state from them, so the form is rejected outright.
        if (provinces.size() <= 0) {
            return false;
        }

        // Each optional field is tested as not (required and empty). With field_email false and an
        // empty email this gives not (false and true), which is true, so it passes; with
        // field_email true it gives false. The receiver check is true as soon as the checkbox is
        // checked.
        return isCityValid() &&
                !postAddressEt.getText().toString().isEmpty() &&
                !nameEt.getText().toString().isEmpty() &&
                !lastNameEt.getText().toString().isEmpty() &&
                !phoneEt.getText().toString().isEmpty() &&
                isReceiverFormValid() &&
                !(appOptions.field_email && emailEt.getText().toString().isEmpty()) &&
                !(appOptions.field_postcode && postalCodeEt.getText().toString().isEmpty());
    }

    public final boolean isCityValid() {
        // With spinners the city counts as valid once anything is selected, which needs a
        // non-empty city list. Otherwise the typed text only has to be non-empty, so whitespace
        // alone passes.
        if (appOptions.persian_shipping) {
            return citySpinner.getSelectedItem() != null;
        }

        return !cityEt.getText().toString().isEmpty();
    }

    public final boolean isReceiverCityValid() {
        // Same rule for the receiver. Its spinner shares the cities list with the billing one, so
        // it lists the cities of the billing province.
        if (appOptions.persian_shipping) {
            return receiverCitySpinner.getSelectedItem() != null;
        }

        return !receiverCityEt.getText().toString().isEmpty();
    }

    public final Boolean isReceiverFormValid() {
        // checked means the order ships to the billing address, so no receiver fields are needed
        if (receiverCheckBox.isChecked()) {
            return true;
        }

        return isReceiverCityValid() &&
                !receiverPostAddressEt.getText().toString().isEmpty() &&
                !receiverNameEt.getText().toString().isEmpty() &&
                !receiverLastNameEt.getText().toString().isEmpty() &&
                !(appOptions.field_email && receiverEmailEt.getText().toString().isEmpty()) &&
                !(appOptions.field_postcode && receiverPostalCodeEt.getText().toString().isEmpty());
    }

    public final void showLoading() {
        // Paired with showContent: the dots indicator and the scrollable form are never meant to
        // be visible together.
        loadingIndicator.showNow();

        contentLayout.setVisibility(View.GONE);
    }

    public final void showContent() {
        loadingIndicator.hideNow();

        contentLayout.setVisibility(View.VISIBLE);
    }

    public void submitAddress() {
        // A passing check means both province spinners and, with persian shipping, the city
        // spinners have a selection, so the adapter lookups by selected position below stay in
        // range.
        if (isFormValid()) {

            ShippingMethodsBody shippingMethodsBody = new ShippingMethodsBody();

            shippingMethodsBody.address = postAddressEt.getText().toString();

            if (appOptions.persian_shipping) {
                // With spinners the city's slug is sent; otherwise the typed city name is sent as
                // it is.
                shippingMethodsBody.city = cityAdapter.getItem(citySpinner.getSelectedItemPosition()).slug;
            } else {
                shippingMethodsBody.city = cityEt.getText().toString();
            }

            shippingMethodsBody.firstName = nameEt.getText().toString();
            shippingMethodsBody.lastName = lastNameEt.getText().toString();
            shippingMethodsBody.phone = phoneEt.getText().toString();
            // Postcode and email are set only when non-empty, so a blank optional billing field is
            // left unset rather than sent as an empty string.
            if (!postalCodeEt.getText().toString().isEmpty()) {
                shippingMethodsBody.postCode = postalCodeEt.getText().toString();
            }
            shippingMethodsBody.state = provinceAdapter.getItem(provinceSpinner.getSelectedItemPosition()).slug;

            if (!emailEt.getText().toString().isEmpty()) {
                shippingMethodsBody.email = emailEt.getText().toString();
            }

            // Checked means the order ships to the billing address, so this flag is the inverse of
            // the checkbox.
            shippingMethodsBody.shipToDiffAddress = !receiverCheckBox.isChecked();

            if (!receiverCheckBox.isChecked()) {
                shippingMethodsBody.shippingAddress = receiverPostAddressEt.getText().toString();

                if (appOptions.persian_shipping) {
                    shippingMethodsBody.shippingCity = receiverCityAdapter.getItem(receiverCitySpinner.getSelectedItemPosition()).slug;
                } else {
                    shippingMethodsBody.shippingCity = receiverCityEt.getText().toString();
                }

                shippingMethodsBody.shippingFirstName = receiverNameEt.getText().toString();
                shippingMethodsBody.shippingLastName = receiverLastNameEt.getText().toString();
                // Unlike the billing fields, the receiver postcode and email are copied even when
                // empty.
                shippingMethodsBody.shippingPostCode = receiverPostalCodeEt.getText().toString();
                shippingMethodsBody.shippingState = receiverProvinceAdapter.getItem(receiverProvinceSpinner.getSelectedItemPosition()).slug;

                shippingMethodsBody.shippingEmail = receiverEmailEt.getText().toString();
            }

            // The host must be SelectLocationActivity; any other host makes this cast throw
            // ClassCastException.
            SelectLocationActivity selectLocationActivity = (SelectLocationActivity) requireActivity();

            selectLocationActivity.returnResult(shippingMethodsBody);
        } else {
            // An invalid form only shows this toast; no field is highlighted and nothing is sent.
            ToastUtils.showToast(requireContext(), getString(R.string.fill_required_fields));
        }
    }
}
