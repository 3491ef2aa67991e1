/*
 * Collects billing and optional shipping details and exchanges them for a checkout URL, which is
 * then opened. Startup hides the form and fetches the user's details to prefill the billing
 * fields. Only after that does it fetch the province list, because choosing the default province
 * needs those details. Both province spinners draw from one shared list. When checked, the
 * receiver checkbox hides the shipping inputs, skips their validation and leaves shipping out of
 * the request. Submitting validates the required fields, builds the checkout data, shows a spinner
 * on the button until the server replies, then opens the returned URL and finishes.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ixmera.android.digikalatheme.models.Province;
import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.network.networkModels.CheckoutData;
import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.ProvinceSpinnerAdapter;
import app.helpers.ToastUtils;
import app.network.callbacks.CheckoutUrlCallback;
import app.network.callbacks.ProvinceListCallback;
import app.network.callbacks.UserDetailsCallback;
import app.network.ApiRequests;
import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class FinishShoppingActivity extends BaseActivity {

    /**
     * Billing inputs come first, then the receiver (shipping) inputs; the receiver set has no
     * phone field.
     */
    public EditText nameEt,lastNameEt,phoneEt,emailEt,cityEt,addressEt,postalCodeEt,receiverNameEt,receiverLastNameEt,receiverEmailEt,receiverCityEt,
            receiverAddressEt,receiverPostalCodeEt;

    public Spinner provinceSpinner,receiverProvinceSpinner;

    public ProgressBar provinceProgress,receiverProvinceProgress,buttonProgress;

    public TextView buttonText;

    public NestedScrollView contentScroll;

    public DilatingDotsProgressBar loadingDots;

    public LinearLayout shippingInputs;

    /**
     * Checked means there is no separate receiver: the shipping inputs are hidden and no shipping
     * data is sent.
     */
    public CheckBox receiverCheckbox;

    /**
     * Set when the details reply arrives; the province reply in loadProvinces reads it without a
     * null check.
     */
    public UserDetails userDetails;

    /**
     * One list backs both spinner adapters, so a single fill serves both spinners; isBillingValid
     * treats an empty list as not ready.
     */
    public List<Province> provinces=new ArrayList<>();

    public ProvinceSpinnerAdapter billingProvinceAdapter,shippingProvinceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_shopping);

        bindViews();
        setupViews();
    }

    public final void bindViews() {
        receiverCheckbox=(CheckBox) findViewById(R.id.receiver_cb);
        shippingInputs=(LinearLayout)findViewById(R.id.shipping_inputs_lyt);
        contentScroll=(NestedScrollView)findViewById(R.id.content_lyt);
        loadingDots=(DilatingDotsProgressBar)findViewById(R.id.doted_loading);
        LinearLayout inputsContentLyt=(LinearLayout)findViewById(R.id.input_contents_lyt);

        nameEt=(EditText)findViewById(R.id.name_et);
        lastNameEt=(EditText)findViewById(R.id.lastname_et);
        phoneEt=(EditText)findViewById(R.id.phone_et);
        emailEt=(EditText)findViewById(R.id.email_et);
        cityEt=(EditText)findViewById(R.id.city_et);
        addressEt=(EditText)findViewById(R.id.post_address_et);
        postalCodeEt=(EditText)findViewById(R.id.postal_code_et);
        provinceSpinner=(Spinner)findViewById(R.id.province_spinner);
        provinceProgress=(ProgressBar)findViewById(R.id.province_pb);

        receiverProvinceSpinner=(Spinner)findViewById(R.id.receiver_province_spinner);
        receiverProvinceProgress=(ProgressBar)findViewById(R.id.receiver_province_pb);
        receiverNameEt=(EditText)findViewById(R.id.receiver_name_et);
        receiverLastNameEt=(EditText)findViewById(R.id.receiver_lastname_et);
        receiverEmailEt=(EditText)findViewById(R.id.receiver_email_et);
        receiverCityEt=(EditText)findViewById(R.id.receiver_city_et);
        receiverAddressEt=(EditText)findViewById(R.id.receiver_post_address_et);
        receiverPostalCodeEt=(EditText)findViewById(R.id.receiver_postal_code_et);

        buttonProgress=(ProgressBar)findViewById(R.id.button_progress);
        buttonText=(TextView)findViewById(R.id.button_txt);
    }

    public final void setupViews() {
        setupReceiverCheckbox();
        loadUserDetails();
    }

    public final void setupReceiverCheckbox() {
        receiverCheckbox.setOnCheckedChangeListener(this::onReceiverCheckedChanged);
    }

    private void onReceiverCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            shippingInputs.setVisibility(View.GONE);
        }else{
            shippingInputs.setVisibility(View.VISIBLE);
            // Posted so the scroll runs after the now-visible inputs have been laid out and getTop
            // reflects their place.
            contentScroll.post(this::scrollToShipping);
        }
    }

    private void scrollToShipping() {
        contentScroll.smoothScrollTo(0,shippingInputs.getTop());
    }

    public final void loadUserDetails() {
        // The form stays hidden behind the dots until the details arrive. On error it stays hidden
        // and only a toast is shown.
        showLoadingState();
        ApiRequests.getUserDetails(this, new UserDetailsCallback() {
            @Override
            public void onResponse(UserDetails details) {
                showContentView();
                // Stored before loadProvinces runs, since that reply reads the saved billing
                // province.
                userDetails=details;
                nameEt.setText(details.billing.firstName);
                lastNameEt.setText(details.billing.lastName);
                phoneEt.setText(details.billing.phone);
                emailEt.setText(details.email);
                cityEt.setText(details.billing.city);
                addressEt.setText(details.billing.address);
                postalCodeEt.setText(details.billing.postCode);
                loadProvinces();

            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(FinishShoppingActivity.this);
            }

            @Override
            public void onUnauthorized() {
                // An unauthorized reply also signs the user out, in addition to the toast.
                ToastUtils.showSignInAgainToast(FinishShoppingActivity.this);
                AppUtils.logout(FinishShoppingActivity.this);
            }
        });
    }

    public final void loadProvinces(){
        // The adapters are built on the still-empty shared list, which is filled in place when the
        // reply comes.
        billingProvinceAdapter=new ProvinceSpinnerAdapter(this,provinces);
        shippingProvinceAdapter=new ProvinceSpinnerAdapter(this,provinces);
        provinceSpinner.setAdapter(billingProvinceAdapter);
        receiverProvinceSpinner.setAdapter(shippingProvinceAdapter);

        // Each spinner is replaced by its progress bar until the list arrives. On error they stay
        // that way, and the list stays empty.
        provinceProgress.setVisibility(View.VISIBLE);
        provinceSpinner.setVisibility(View.GONE);
        receiverProvinceProgress.setVisibility(View.VISIBLE);
        receiverProvinceSpinner.setVisibility(View.GONE);

        ApiRequests.getStates(this, new ProvinceListCallback() {
            @Override
            public void onResponse(List<Province> provincesList) {
                provinces.addAll(provincesList);
                provinceProgress.setVisibility(View.GONE);
                receiverProvinceProgress.setVisibility(View.GONE);
                provinceSpinner.setVisibility(View.VISIBLE);
                receiverProvinceSpinner.setVisibility(View.VISIBLE);

                billingProvinceAdapter.notifyDataSetChanged();
                shippingProvinceAdapter.notifyDataSetChanged();

                // A user with no saved province keeps each spinner's default position. Otherwise,
                // each index whose slug equals the saved one is selected in both spinners, and
                // because the loop has no break, a later match wins. Example: a match at the third
                // entry sets both spinners to position 2. These indices match the adapters'
                // positions when the shared list was empty before this addAll, as on the first
                // load.
                if(userDetails.billing.province!=null){
                    for (int i=0;i<provincesList.size();i++){
                        Province p=provincesList.get(i);
                        if(p.slug.equals(userDetails.billing.province.slug)){
                            provinceSpinner.setSelection(i);
                            receiverProvinceSpinner.setSelection(i);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(FinishShoppingActivity.this);
            }
        });
    }

    /**
     * Returns true only when provinces have loaded, the billing name, last name, phone, city,
     * address, postal code and email are all non-empty, and isShippingValid holds; any failed
     * check returns false. isEmpty counts a field of spaces as filled. The order of the checks
     * changes only which fields are read, not the result.
     */
    public final Boolean isBillingValid(){
        if(provinces.size()>0){
            if(!cityEt.getText().toString().isEmpty()){
                if(!addressEt.getText().toString().isEmpty()){
                    if(!postalCodeEt.getText().toString().isEmpty()){
                        if(!nameEt.getText().toString().isEmpty()){
                            if(!lastNameEt.getText().toString().isEmpty()){
                                if(!phoneEt.getText().toString().isEmpty()){
                                    if(isShippingValid()){
                                        if(!emailEt.getText().toString().isEmpty()){
                                            return true;
                                        }else{
                                            return false;
                                        }
                                    }else{
                                        return false;
                                    }
                                }else{
                                    return false;
                                }
                            }else{
                                return false;
                            }
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * With the receiver checkbox checked, the result is true without reading any shipping field.
     * Otherwise the receiver city, address, postal code, name, last name and email must all be
     * non-empty.
     */
    public final Boolean isShippingValid(){
        if(!receiverCheckbox.isChecked()){
            if(!receiverCityEt.getText().toString().isEmpty()){
                if(!receiverAddressEt.getText().toString().isEmpty()){
                    if(!receiverPostalCodeEt.getText().toString().isEmpty()){
                        if(!receiverNameEt.getText().toString().isEmpty()){
                            if(!receiverLastNameEt.getText().toString().isEmpty()){
                                if(!receiverEmailEt.getText().toString().isEmpty()){
                                    return true;
                                }else{
                                    return false;
                                }
                            }else{
                                return false;
                            }
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     * The dots show while the scroll content is gone; showContentView reverses both.
     */
    public final void showLoadingState() {
        loadingDots.showNow();
        contentScroll.setVisibility(View.GONE);
    }

    public final void showContentView() {
        loadingDots.hideNow();
        contentScroll.setVisibility(View.VISIBLE);
    }

    public void onFinalizeShopBtnClick(View view){
        // Validation runs first; a failure only shows a toast and sends nothing.
        if(isBillingValid()){
            CheckoutData.Data billingData=new CheckoutData.Data();
            billingData.address=addressEt.getText().toString();
            billingData.city=cityEt.getText().toString();
            billingData.firstName=nameEt.getText().toString();
            billingData.lastName=lastNameEt.getText().toString();
            billingData.phone=phoneEt.getText().toString();
            billingData.postCode=postalCodeEt.getText().toString();
            // The province slug comes from the selected spinner position; validation has already
            // ensured that the province list is non-empty.
            billingData.province=billingProvinceAdapter.getItem(provinceSpinner.getSelectedItemPosition()).slug;
            billingData.email=emailEt.getText().toString();

            // Shipping data is filled only when there is a separate receiver, and it carries no
            // phone.
            CheckoutData.Data shippingData=new CheckoutData.Data();
            if (!receiverCheckbox.isChecked()){
                shippingData.address=receiverAddressEt.getText().toString();
                shippingData.city=receiverCityEt.getText().toString();
                shippingData.firstName=receiverNameEt.getText().toString();
                shippingData.lastName=receiverLastNameEt.getText().toString();
                shippingData.postCode=receiverPostalCodeEt.getText().toString();
                shippingData.province=shippingProvinceAdapter.getItem(receiverProvinceSpinner.getSelectedItemPosition()).slug;
                shippingData.email=receiverEmailEt.getText().toString();
            }
            // The button shows a spinner instead of its text while the request runs, and every
            // callback restores it.
            buttonProgress.setVisibility(View.VISIBLE);
            buttonText.setVisibility(View.GONE);

            CheckoutData data=new CheckoutData();
            data.billing=billingData;
            if (!receiverCheckbox.isChecked()) {
                data.shipping = shippingData;
            }
            // ship_to is true exactly when shipping data is attached.
            data.ship_to=!receiverCheckbox.isChecked();

            ApiRequests.getCheckoutUrl(this, data, new CheckoutUrlCallback() {
                @Override
                public void onResponse(GetCheckoutUrlResponse response) {
                    buttonProgress.setVisibility(View.GONE);
                    buttonText.setVisibility(View.VISIBLE);
                    // On success the returned URL is opened and this screen is closed.
                    AppUtils.openUrl(FinishShoppingActivity.this,response.url);
                    finish();
                }

                @Override
                public void onError() {
                    ToastUtils.showErrorToast(FinishShoppingActivity.this);
                    buttonProgress.setVisibility(View.GONE);
                    buttonText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUnauthorized() {
                    // Besides the toast, an unauthorized reply logs the user out, as in
                    // loadUserDetails.
                    ToastUtils.showSignInAgainToast(FinishShoppingActivity.this);
                    AppUtils.logout(FinishShoppingActivity.this);
                    buttonProgress.setVisibility(View.GONE);
                    buttonText.setVisibility(View.VISIBLE);
                }
            });
        }else{
            ToastUtils.showToast(this,getString(R.string.fill_all_fields));
        }
    }

    public void onBackClick(View view){
        finish();
    }
}
