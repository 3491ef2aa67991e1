/*
 * Lets a signed-in user edit their name, phone and email, and opens the password change screen.
 * The UserDetails passed in the "userDetails" extra fill the fields, and onSubmitClick sends their
 * current text to ApiRequests.updateUserInfo. A rejected session or a changed password both go
 * through logoutAndFinish, which returns result code 10 to the caller, the same code this screen
 * receives from the password screen.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.network.networkModels.UpdateUserDetailsData;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.ActionCallback;
import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

public class UserDetailsActivity extends BaseActivity {
    public RelativeLayout submitButton;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText phoneField;
    public EditText emailField;
    public ProgressBar saveProgress;
    public TextView submitText;
    public UserDetails userDetails;
    public RelativeLayout passwordButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

        // The "userDetails" extra must be present, and populateFields also needs its billing
        // object for the phone.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("userDetails");
        bindViews();
        setListeners();
    }

    /**
     * Request code 1002 matches the request made in openChangePassword; any other result leaves
     * this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The password screen reports a successful change with result code 10
        if(requestCode==1002&& resultCode==10)
            logoutAndFinish();

    }

    public final void bindViews() {
        passwordButton = findViewById(R.id.btn_password);
        firstNameField = findViewById(R.id.name_et);
        lastNameField = findViewById(R.id.lastname_et);
        phoneField = findViewById(R.id.phone_et);
        emailField = findViewById(R.id.email_et);
        saveProgress = findViewById(R.id.submitPb);
        submitButton = findViewById(R.id.submitBtn);
        submitText = findViewById(R.id.submitTxt);
    }
    /**
     * Also fills the fields, so it must run after bindViews has found them.
     */
    public final void setListeners() {
        passwordButton.setOnClickListener(view -> openChangePassword(view));
        populateFields();
    }

    private void openChangePassword(View view) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivityForResult(intent,1002);
    }

    public final void populateFields() {
        firstNameField.setText(userDetails.firstName);
        lastNameField.setText(userDetails.lastName);
        phoneField.setText(userDetails.billing.phone);
        emailField.setText(userDetails.email);
    }

    public final void showLoading() {
        submitText.setVisibility(View.GONE);
        saveProgress.setVisibility(View.VISIBLE);
        // Blocks further taps while a request is in flight, so one submit sends one update until
        // showIdle re-enables the button.
        submitButton.setClickable(false);
    }

    public final void showIdle() {
        submitText.setVisibility(View.VISIBLE);
        saveProgress.setVisibility(View.GONE);
        submitButton.setClickable(true);
    }

    /**
     * The four fields are sent as typed, with no checks, and each callback calls showIdle before
     * doing anything else.
     */
    public void onSubmitClick(View view) {
        showLoading();

        UpdateUserDetailsData data = new UpdateUserDetailsData();

        data.firstName = firstNameField.getText().toString();
        data.lastName = lastNameField.getText().toString();
        data.phone = phoneField.getText().toString();
        data.email = emailField.getText().toString();

        ApiRequests.updateUserInfo(this, data, new ActionCallback() {
            @Override
            public void onError() {
                showIdle();
                ToastUtils.showErrorToast(UserDetailsActivity.this);
            }

            @Override
            public void onSuccess() {
                showIdle();
                ToastUtils.showToast(UserDetailsActivity.this, getString(R.string.user_data_successfully_updated));
                // RESULT_OK tells the caller the save went through; back gives RESULT_CANCELED and
                // logout gives 10.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onUnauthorized() {
                showIdle();
                logoutAndFinish();
            }
        });
    }

    /**
     * Clears the session through AppUtils.logout and reports code 10 upward, so the caller can
     * react the same way it would to a password change.
     */
    public final void logoutAndFinish() {
        ToastUtils.showSignInAgainToast(this);
        AppUtils.logout(this);
        setResult(10);
        finish();
    }

    public void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
