/*
 * Lets the user edit their billing address (post address, postal code, province and city) and send
 * it to the server. onCreate reads the UserDetails extra, binds the views, fills the fields and
 * requests the provinces. When the app option persian_shipping is on, a province listener fetches
 * that province's cities into a city spinner; otherwise the city is typed into a text field. The
 * spinner adapters wrap provinceList and cityList, so each response fills those lists in place and
 * notifies the adapter. Submit validates the form, sends it, and finishes with RESULT_OK, or with
 * result code 10 when the session is rejected.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.City;
import com.ixmera.android.digikalatheme.models.Province;
import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.UpdateUserDetailsData;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.adapters.CitySpinnerAdapter;
import app.adapters.ProvinceSpinnerAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.network.ApiRequests;
import app.network.callbacks.ActionCallback;
import app.network.callbacks.CityListCallback;
import app.network.callbacks.ProvinceListCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity {

    public UserDetails userDetails;
    public Spinner provinceSpinner;
    public Spinner citySpinner;
    public AppOptions appOptions;

    public ProgressBar provinceProgressBar;
    public ProgressBar cityProgressBar;
    public ProgressBar submitProgressBar;
    public EditText postAddressEditText;
    public EditText postalCodeEditText;
    public RelativeLayout submitButton;
    public TextView submitTextView;
    public EditText cityEditText;
    public LinearLayout citySpinnerLayout;
    public LinearLayout cityEditTextLayout;

    public List<Province> provinceList = new ArrayList<>();
    public List<City> cityList = new ArrayList<>();
    public ProvinceSpinnerAdapter provinceAdapter;
    public CitySpinnerAdapter cityAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);

        // The activity must be started with extras holding a serializable "userDetails"; its
        // billing fields seed the form.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("userDetails");

        // The order matters: every later step touches views bound here, and setupAddressFields
        // sets appOptions, which setupProvinceListener reads.
        bindViews();
        setupAddressFields();
        setupProvinceListener();

    }

    public final void bindViews() {
        provinceSpinner = findViewById(R.id.province_spinner);
        provinceProgressBar = findViewById(R.id.province_pb);
        submitProgressBar = findViewById(R.id.submitPb);
        submitTextView = findViewById(R.id.submitTxt);
        submitButton = findViewById(R.id.submitBtn);
        cityEditText = findViewById(R.id.city_et);
        postAddressEditText = findViewById(R.id.post_address_et);
        postalCodeEditText = findViewById(R.id.postal_code_et);
        citySpinnerLayout = findViewById(R.id.city_sp_lyt);
        cityEditTextLayout = findViewById(R.id.city_et_lyt);
        citySpinner = findViewById(R.id.city_spinner);
        cityProgressBar = findViewById(R.id.city_pb);
    }

    public final void setupAddressFields() {
        // appOptions is read here and used again by the listener setup, validation and submit, so
        // this method must run before them.
        appOptions = ((App) getApplication()).getAppOptions();

        loadProvinces();
        postAddressEditText.setText(userDetails.billing.address);
        postalCodeEditText.setText(userDetails.billing.postCode);

        // persian_shipping chooses between the city spinner and the free-text city field. Only the
        // text field is prefilled from billing.city here; the spinner gets its selection once the
        // cities have loaded.
        if (appOptions.persian_shipping == true) {
            citySpinnerLayout.setVisibility(View.VISIBLE);
            cityEditTextLayout.setVisibility(View.GONE);
        } else {
            citySpinnerLayout.setVisibility(View.GONE);
            cityEditTextLayout.setVisibility(View.VISIBLE);
            cityEditText.setText(userDetails.billing.city);
        }

    }

    public final void setupProvinceListener() {
        // Without persian_shipping no listener is set, so provinces still load but no city request
        // is ever made.
        if(appOptions.persian_shipping==true) {
            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection, including the one made by setSelection in loadProvinces when
                    // it changes the position, starts a city request for that province's slug.
                    Province province = provinceAdapter.getItem(position);
                    loadCities(province.slug);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    public final void loadProvinces() {
        // The adapter wraps provinceList itself, so addAll plus notifyDataSetChanged in the
        // response shows the data without a new adapter.
        provinceAdapter = new ProvinceSpinnerAdapter(this, provinceList);
        provinceSpinner.setAdapter(provinceAdapter);

        provinceProgressBar.setVisibility(View.VISIBLE);
        provinceSpinner.setVisibility(View.GONE);

        ApiRequests.getStates(this, new ProvinceListCallback() {
            @Override
            public void onResponse(List<Province> provinces) {
                provinceList.addAll(provinces);
                provinceProgressBar.setVisibility(View.GONE);
                provinceSpinner.setVisibility(View.VISIBLE);
                provinceAdapter.notifyDataSetChanged();

                // Preselects the saved province by slug. The loop does not stop at a match, so
                // with duplicate slugs the last one wins; with no match the spinner keeps its
                // default selection.
                if (userDetails.billing.province != null) {
                    for (int i = 0; i < provinces.size(); i++) {
                        Province province = provinces.get(i);
                        if (province.slug.equals(userDetails.billing.province.slug)) {
                            provinceSpinner.setSelection(i);
                        }
                    }
                }
            }

            // On failure it shows the error toast and leaves
            // the progress bar visible.
            @Override
            public void onError() {
                ToastUtils.showErrorToast(MyAddressActivity.this);
            }
        });
    }

    public final void loadCities(String state_id) {
        // Each call clears the list and builds a new adapter. The final local copy lets the reply
        // compare itself with the cityAdapter field and detect that a later call replaced it.
        cityList.clear();
        cityAdapter = new CitySpinnerAdapter(this, cityList);
        citySpinner.setAdapter(cityAdapter);
        final CitySpinnerAdapter adapter = cityAdapter;

        cityProgressBar.setVisibility(View.VISIBLE);
        citySpinner.setVisibility(View.GONE);

        ApiRequests.getIranCities(this, state_id, new CityListCallback() {
            @Override
            public void onResponse(List<City> cities) {
                // A reply for a province that another choice has since replaced is dropped.
                if (adapter != cityAdapter)
                    return;
                // The filled cityList is also passed to App.setCities before the spinner is shown.
                cityList.addAll(cities);
                cityProgressBar.setVisibility(View.GONE);
                ((App) getApplication()).setCities(cityList);
                citySpinner.setVisibility(View.VISIBLE);
                cityAdapter.notifyDataSetChanged();

                // billing.city is compared with each city slug. Any exception while matching is
                // printed and leaves the spinner on its default selection.
                if (userDetails.billing.city != null) {
                    try {
                        for (int i = 0; i < cities.size(); i++) {
                            City city = cities.get(i);
                            if (city.slug.equals(userDetails.billing.city)) {
                                citySpinner.setSelection(i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(MyAddressActivity.this);
            }
        });
    }

    /**
     * Valid only if provinces have loaded, a city is chosen or typed, and the post address is
     * non-empty. The postal code must also be non-empty, but only when field_postcode is on; for
     * example, with field_postcode false an empty postal code still passes.
     */
    public final Boolean isFormValid() {

        // The form is invalid until the province request has returned at least one province.
        int provinceCount = provinceList.size();
        Boolean isValid = false;

        if (provinceCount > 0) {
            if (hasCitySelected()) {
                if (!postAddressEditText.getText().toString().isEmpty()) {
                    if (appOptions.field_postcode) {
                        isValid = !postalCodeEditText.getText().toString().isEmpty();
                    } else {
                        isValid = true;
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * In spinner mode a city counts as chosen when the spinner has a selected item, which needs
     * the city list to have loaded at least one entry. In text mode any non-empty text counts.
     */
    public final boolean hasCitySelected() {
        if (appOptions.persian_shipping) {
            return citySpinner.getSelectedItem() != null;
        }

        return !cityEditText.getText().toString().isEmpty();
    }

    /**
     * Making the button unclickable keeps a second tap from sending another request while one is
     * pending; every callback path calls hideSubmitLoading to restore it.
     */
    public final void showSubmitLoading() {
        submitTextView.setVisibility(View.GONE);
        submitProgressBar.setVisibility(View.VISIBLE);
        submitButton.setClickable(false);
    }

    public final void hideSubmitLoading() {
        submitTextView.setVisibility(View.VISIBLE);
        submitProgressBar.setVisibility(View.GONE);
        submitButton.setClickable(true);
    }

    public void onSubmitClick(View view) {
        if (isFormValid()) {
            showSubmitLoading();
            UpdateUserDetailsData data = new UpdateUserDetailsData();
            data.address = postAddressEditText.getText().toString();
            // The postal code is always sent, even when field_postcode is off and the field is
            // empty.
            data.postcode = postalCodeEditText.getText().toString();

            // Validation has already required at least one province, so the selected position
            // indexes a loaded item.
            data.province = provinceAdapter.getItem(provinceSpinner.getSelectedItemPosition()).slug;
            if (appOptions.persian_shipping) {
                // In spinner mode the city slug comes from the selected row; in text mode the raw
                // typed text is sent.
                data.city = cityAdapter.getItem(citySpinner.getSelectedItemPosition()).slug;
            } else {
                data.city = cityEditText.getText().toString();
            }

            ApiRequests.updateUserInfo(this, data, new ActionCallback() {
                @Override
                public void onSuccess() {
                    hideSubmitLoading();
                    ToastUtils.showToast(MyAddressActivity.this, getString(R.string.user_data_successfully_updated));
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError() {
                    hideSubmitLoading();
                    ToastUtils.showErrorToast(MyAddressActivity.this);
                }

                @Override
                public void onUnauthorized() {
                    // session expired: sign the user out and close
                    hideSubmitLoading();
                    ToastUtils.showSignInAgainToast(MyAddressActivity.this);
                    AppUtils.logout(MyAddressActivity.this);
                    // Result code 10, distinct from RESULT_OK and RESULT_CANCELED, is the same
                    // code MyFavoritesActivity returns after signing the user out.
                    setResult(10);
                    finish();
                }
            });
        } else {
            ToastUtils.showToast(this, getString(R.string.fill_all_fields));
        }
    }


    public void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
