/*
 * Collects the current password, a new one and its repeat, checks them locally, and sends the
 * current and new values through ApiRequests.resetPassword. validateInputs shows a toast for the
 * first rule that fails and returns false, and onSubmitClick only sends when it returns true.
 * Result code 10 tells the caller the flow has ended: it is set when the server reports
 * unauthorized and is also passed on when ResetPasswordActivity, opened with request code 1002,
 * returns 10.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.network.networkModels.ChangePassData;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyPassResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.ModifyPassCallback;

import irecommerce.ixmera.sandbox.android.R;

public class ChangePasswordActivity extends BaseActivity {


    public EditText currentPassEdit;
    public EditText newPassEdit;
    public EditText repeatPassEdit;
    public ProgressBar submitProgress;
    public TextView submitText;
    public RelativeLayout submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        bindViews();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        // 1002 is the request code used by onResetPasswordClick; only result 10 from that screen
        // is passed on, and any other result keeps this screen open.
        if (requestCode == 1002) {
            if (resultCode == 10) {

                setResult(10);
                finish();
            }
        }
    }


    public final void bindViews() {
        currentPassEdit = findViewById(R.id.current_pass_et);
        newPassEdit = findViewById(R.id.newpass_et);
        repeatPassEdit = findViewById(R.id.repeat_newpass_et);


        submitProgress = findViewById(R.id.submitPb);
        submitText = findViewById(R.id.submitTxt);
        submitButton = findViewById(R.id.submitBtn);


    }

    /**
     * Making the button unclickable blocks duplicate submits while the request runs; hideLoading
     * restores it in every callback.
     */
    public final void showLoading() {
        submitText.setVisibility(View.GONE);
        submitProgress.setVisibility(View.VISIBLE);
        submitButton.setClickable(false);
    }

    public final void hideLoading() {
        submitText.setVisibility(View.VISIBLE);
        submitProgress.setVisibility(View.GONE);
        submitButton.setClickable(true);
    }

    /**
     * Rules are checked in order: current filled, new filled, repeat filled, new equals repeat,
     * new differs from current. For example current "a", new "b", repeat "c" passes the fill
     * checks and stops with the mismatch toast. Comparisons use String.equals, so they are exact
     * and case-sensitive.
     */
    public final boolean validateInputs() {

        if (!currentPassEdit.getText().toString().isEmpty()) {
            if (!newPassEdit.getText().toString().isEmpty()) {
                if (!repeatPassEdit.getText().toString().isEmpty()) {

                    if (newPassEdit.getText().toString().equals(repeatPassEdit.getText().toString())) {

                        if (!newPassEdit.getText().toString().equals(currentPassEdit.getText().toString())) {
                            return true;
                        } else {
                            ToastUtils.showToast(ChangePasswordActivity.this, getString(R.string.currentPassAndNewPassAreSame));
                        }
                    } else {
                        ToastUtils.showToast(ChangePasswordActivity.this, getString(R.string.newPassAndRepeatNotMatch));
                    }
                } else {
                    ToastUtils.showToast(ChangePasswordActivity.this, getString(R.string.fillRepeatPass));
                }
            } else {
                ToastUtils.showToast(ChangePasswordActivity.this, getString(R.string.fillNewPass));
            }
        } else {
            ToastUtils.showToast(ChangePasswordActivity.this, getString(R.string.fillCurrentPass));
        }

        return false;
    }


    public void onSubmitClick(View v) {


        if (validateInputs()) {

            showLoading();

            String currentPass = currentPassEdit.getText().toString();
            String newPass = newPassEdit.getText().toString();

            // The repeat field is not sent; it only serves the local match check.
            ChangePassData data = new ChangePassData(currentPass, newPass);

            ApiRequests.resetPassword(this, data, new ModifyPassCallback() {
                @Override
                public void onSuccess(ModifyPassResponse response) {
                    hideLoading();
                    ToastUtils.showToast(ChangePasswordActivity.this, response.msg);
                }

                @Override
                public void onError(ModifyPassResponse response) {
                    hideLoading();
                    ToastUtils.showToast(ChangePasswordActivity.this, response.msg);

                }

                @Override
                public void onUnauthorized() {
                    // onUnauthorized also returns 10 and closes the screen, so the caller treats this as
                    // the flow having ended.
                    hideLoading();
                    // close activity
                    setResult(10);
                    finish();
                }
            });


        }

    }


    public void onBackClick(View v) {
        finish();
    }


    public void onResetPasswordClick(View v) {
        // The request code must match the 1002 checked in onActivityResult.
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivityForResult(intent, 1002);
    }
}
