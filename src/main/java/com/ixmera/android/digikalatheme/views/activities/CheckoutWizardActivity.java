/*
 * Runs a two-step checkout, a shipping step shown by CheckoutFirstStepFragment and a gateway step
 * shown by CheckoutGatewayFragment, swapping them into frame_content. stepIndex indexes steps and
 * is moved by the next and previous buttons and by the back key; each fragment must validate its
 * own step before the wizard advances or submits. An address chosen in another activity comes back
 * through addressLauncher, is kept in addressData and is pushed into the shipping fragment. On the
 * last step submitCheckout builds billing and shipping params from addressData, starts a
 * user-details update, then requests a checkout URL, opens it and finishes.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixmera.android.digikalatheme.models.AddressData;
import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;
import com.ixmera.android.digikalatheme.network.networkModels.InAppCheckoutParams;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.UpdateUserDetailsData;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.ActionCallback;
import app.network.callbacks.CheckoutUrlCallback;
import app.misc.UserPreferences;
import app.misc.AppUtils;
import app.address.detail.CheckoutFirstStepFragment;
import app.address.detail.CheckoutGatewayFragment;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class CheckoutWizardActivity extends BaseActivity {

    /**
     * Declared in the order the wizard shows them, matching the steps array.
     */
    public enum Step {
        SHIPPING,
        CONFIRMATION
    }

    public AddressData addressData;
    public Step[] steps = {Step.SHIPPING, Step.CONFIRMATION};
    /**
     * Always 0 or 1 and used to index steps; next only raises it from 0, and previous and back
     * only lower it from 1.
     */
    public int stepIndex = 0;

    public ImageView shippingImage;
    public TextView shippingText;
    public TextView confirmText;
    public View firstLine;
    public View secondLine;
    public TextView totalPriceText;
    /**
     * Base amount from the intent; updateTotalPrice adds shipping costs to it and subtracts the
     * stored discount, and both fragments are created with it.
     */
    public int totalPrice = 0;
    public ConstraintLayout wholeContent;
    public ProgressBar checkoutProgress;
    public TextView continueText;
    /**
     * Empty at start; updateTotalPrice sums their costs and submitCheckout sends their ids.
     */
    public List<ShippingMethodsResponse.Method> shippingMethods = new ArrayList<>();


    // Fragments
    public CheckoutFirstStepFragment shippingFragment;
    /**
     * Both fragments are created lazily on their first showStep and reused afterwards, so the
     * state held on these objects survives moving between steps.
     */
    public CheckoutGatewayFragment confirmationFragment;



    /**
     * Registered as a field initializer, which places the registration before the activity starts,
     * as the androidx result API requires.
     */
    public ActivityResultLauncher<Intent> addressLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only RESULT_OK replaces the address; a cancel keeps the earlier one. The shipping
            // fragment is updated only if it already exists.
            if(result.getResultCode() == Activity.RESULT_OK){
                addressData = (AddressData) result.getData().getSerializableExtra("addressData");
                if(shippingFragment != null) {
                    shippingFragment.shippingBody = addressData.shippingData;
                    shippingFragment.updateAddressText();
                }
            }
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_wizard);

        // getInt gives 0 when the key is absent.
        totalPrice = getIntent().getExtras().getInt("totalPrice");

        bindViews();
        setupListeners();
    }

    public final void bindViews() {
        shippingImage = findViewById(R.id.image_shipping);
        ImageView confirmImage = findViewById(R.id.image_confirm);

        shippingText = findViewById(R.id.tv_shipping);
        confirmText = findViewById(R.id.tv_confirm);

        firstLine = findViewById(R.id.line_first);
        secondLine = findViewById(R.id.line_second);

        totalPriceText = findViewById(R.id.total_price_tv);

        wholeContent = findViewById(R.id.whole_content);
        checkoutProgress = findViewById(R.id.checkout_pb);
        continueText = findViewById(R.id.continue_shopping_tv);
    }

    /**
     * Runs after bindViews because updateTotalPrice and showStep write into the bound views.
     */
    public final void setupListeners() {
        updateTotalPrice();
        showStep(Step.SHIPPING);
        findViewById(R.id.lyt_next).setOnClickListener(view -> onNextClick(view));
        findViewById(R.id.lyt_previous).setOnClickListener(view -> onPreviousClick(view));
    }


    /**
     * On step 0 the wizard advances only if the shipping fragment validates, and the button label
     * changes to pay; on step 1 it submits only if the gateway fragment allows checkout.
     */
    private void onNextClick(View view) {
        if (stepIndex == 0) {
            if (shippingFragment != null && shippingFragment.validateCheckout()) {
                stepIndex++;
                showStep(steps[1]);
                continueText.setText(R.string.pay);
            }
        } else if (stepIndex == 1 ) {
            if (confirmationFragment != null && confirmationFragment.canCheckout()) {
                submitCheckout();
            }
        }
    }

    /**
     * On step 0 this behaves like the back key, which at index 0 leaves the activity.
     */
    private void onPreviousClick(View view) {
        if (stepIndex < 1) {
            onBackPressed();
        } else {
            stepIndex--;
            showStep(steps[stepIndex]);
            if(stepIndex == 0) {
                continueText.setText(R.string.continue_shopping);
            }
        }
    }

    /**
     * The back key first steps back a page and restores the continue label on reaching step 0;
     * only on step 0 does it close the activity.
     */
    @Override
    public void onBackPressed() {
        if (stepIndex > 0) {
            stepIndex--;
            showStep(steps[stepIndex]);
            if(stepIndex == 0) {
                continueText.setText(R.string.continue_shopping);
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Needs addressData set by addressLauncher, the shipping fragment's selected date and a
     * selected gateway on the confirmation fragment before it is called.
     */
    public final void submitCheckout() {

        // The content stays hidden behind the progress bar until one of the callbacks restores it.
        wholeContent.setVisibility(View.GONE);
        checkoutProgress.setVisibility(View.VISIBLE);

        InAppCheckoutParams params = new InAppCheckoutParams();
        InAppCheckoutParams.Billing billing = new InAppCheckoutParams.Billing();
        billing.first_name = addressData.shippingData.firstName;
        billing.last_name = addressData.shippingData.lastName;
        billing.country = addressData.shippingData.country;
        billing.address_1 = addressData.shippingData.address;
        billing.city = addressData.shippingData.city;
        billing.state = addressData.shippingData.state;
        billing.postcode = addressData.shippingData.postCode;
        billing.phone = addressData.shippingData.phone;
        billing.email = addressData.shippingData.email;
        billing.app_delivery_time = shippingFragment.selectedDate;
        // Sent as "lat,lng", so latitude 35.7 and longitude 51.4 give "35.7,51.4".
        billing.app_map_address = addressData.locationData.lat  + "," +  addressData.locationData.lng;


        // With a separate shipping address the shipping* fields are used; otherwise the billing
        // name and address are copied. Phone and email go only into billing.
        if (addressData.shippingData.shipToDiffAddress) {
            InAppCheckoutParams.Shipping shipping = new InAppCheckoutParams.Shipping();
            shipping.first_name = addressData.shippingData.shippingFirstName;
            shipping.last_name =  addressData.shippingData.shippingLastName;
            shipping.country = addressData.shippingData.shippingCountry;
            shipping.address_1 =  addressData.shippingData.shippingAddress;
            shipping.city = addressData.shippingData.shippingCity;
            shipping.state = addressData.shippingData.shippingState;
            shipping.postcode =  addressData.shippingData.shippingPostCode;
            params.shipping = shipping;
        } else {
            InAppCheckoutParams.Shipping shipping = new InAppCheckoutParams.Shipping();
            shipping.first_name = addressData.shippingData.firstName;
            shipping.last_name =  addressData.shippingData.lastName;
            shipping.country = addressData.shippingData.country;
            shipping.address_1 =  addressData.shippingData.address;
            shipping.city = addressData.shippingData.city;
            shipping.state = addressData.shippingData.state;
            shipping.postcode =  addressData.shippingData.postCode;
            params.shipping = shipping;
        }

        params.billing = billing;

        // Cleared first so only the current methods are sent, one id per method with duplicates
        // kept.
        params.shipping_method.clear();
        for (ShippingMethodsResponse.Method method: shippingMethods){
            params.shipping_method.add(method.id);
        }

        params.payment_method =  confirmationFragment.selectedGateway.id;


        // Started alongside the checkout request without waiting for it, and its outcome does not
        // affect the checkout.
        updateUserDetails(addressData.shippingData);


        ApiRequests.processCheckout(this, params, new CheckoutUrlCallback() {
            @Override
            public void onResponse(GetCheckoutUrlResponse response) {
                wholeContent.setVisibility(View.VISIBLE);
                checkoutProgress.setVisibility(View.GONE);
                // Payment continues at the returned URL outside this screen, so the wizard closes.
                AppUtils.openUrl(CheckoutWizardActivity.this, response.url);
                finish();
            }

            @Override
            public void onError() {
                wholeContent.setVisibility(View.VISIBLE);
                checkoutProgress.setVisibility(View.GONE);
                // The error callback here hides the progress and shows a server-error toast.
                ToastUtils.showErrorToast(CheckoutWizardActivity.this);
            }

            @Override
            public void onUnauthorized() {
                wholeContent.setVisibility(View.VISIBLE);
                checkoutProgress.setVisibility(View.GONE);
                // It signs the user out and closes
                // the screen.
                ToastUtils.showSignInAgainToast(CheckoutWizardActivity.this);
                // Logging out and finishing ends the wizard, since a checkout cannot continue
                // without a signed-in user.
                AppUtils.logout(CheckoutWizardActivity.this);
                finish();
            }
        });


    }


    /**
     * Example: totalPrice 100000, methods costing "5000" and "3000", stored discount "2000" gives
     * 100000 + 8000 - 2000 = 106000. Costs and discount must be integer strings, since
     * Integer.parseInt throws NumberFormatException on any other text such as "5000.00".
     */
    public void updateTotalPrice() {

        UserPreferences preferences = new UserPreferences(this);
        String totalDiscount = preferences.getTotalDiscount();

        int shippingCost = 0;
        if(shippingMethods != null && shippingMethods.size() > 0) {
            for(ShippingMethodsResponse.Method method: shippingMethods) {
                shippingCost += Integer.parseInt(method.cost);
            }
        }


        int t_price = totalPrice + shippingCost;

        if(totalDiscount != null && !TextUtils.isEmpty(totalDiscount))
            t_price = t_price - Integer.parseInt(totalDiscount);


        totalPriceText.setText(getString(R.string.price_format, t_price));
    }

    /**
     * resetStepColors first greys every indicator, then the chosen step repaints its own. On
     * confirmation both lines are drawn in the base color and the shipping icon is tinted, marking
     * shipping as done. replace swaps the fragment held in frame_content.
     */
    public final void showStep(Step step) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        resetStepColors();
        switch (step) {
            case SHIPPING:
                if (shippingFragment == null) {
                    shippingFragment = CheckoutFirstStepFragment.newInstance(totalPrice);
                }
                shippingText.setTextColor(getResources().getColor(R.color.grey_90));
                shippingImage.clearColorFilter();
                fragmentTransaction.replace(R.id.frame_content, shippingFragment);
                fragmentTransaction.commit();
                break;
            case CONFIRMATION:
                if (confirmationFragment == null) {
                    confirmationFragment = CheckoutGatewayFragment.newInstance(totalPrice);
                }
                firstLine.setBackgroundColor(getResources().getColor(R.color.base_color));
                secondLine.setBackgroundColor(getResources().getColor(R.color.base_color));
                shippingImage.setColorFilter(getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_ATOP);
                shippingText.setTextColor(getResources().getColor(R.color.black));
                confirmText.setTextColor(getResources().getColor(R.color.black));
                fragmentTransaction.replace(R.id.frame_content, confirmationFragment);
                fragmentTransaction.commit();
                break;
        }
    }


    public final void resetStepColors(){
        shippingText.setTextColor(getResources().getColor(R.color.grey_20));
        confirmText.setTextColor(getResources().getColor(R.color.grey_20));
        firstLine.setBackgroundColor(getResources().getColor(R.color.grey_10));
        secondLine.setBackgroundColor(getResources().getColor(R.color.grey_10));
    }


    /**
     * Copies name, address and city, and stores state as province; email and postcode are set only
     * when non-null. All callbacks are empty, so this screen ignores failures of this update.
     */
    public final void updateUserDetails(ShippingMethodsBody shippingMethodsBody) {

        UpdateUserDetailsData data = new UpdateUserDetailsData();

        data.firstName = shippingMethodsBody.firstName;
        data.lastName = shippingMethodsBody.lastName;
        if(shippingMethodsBody.email != null)
            data.email = shippingMethodsBody.email;
        data.address = shippingMethodsBody.address;
        data.city = shippingMethodsBody.city;
        if(shippingMethodsBody.postCode != null)
            data.postcode = shippingMethodsBody.postCode;
        data.province = shippingMethodsBody.state;


        ApiRequests.updateUserInfo(this, data, new ActionCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onUnauthorized() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }


}
