/*
 * Lets the user request a password reset by email. While the user types, a text watcher validates
 * the address and records the result by turning the error on the input layout on or off. The
 * submit handler reads that same error flag instead of validating again. A non-empty address
 * without an error is sent through ApiRequests.lostPassword, and the submit text is swapped for a
 * progress bar until a callback answers. The server's message is then shown as a toast.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.network.networkModels.ForgotPassData;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyPassResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.ModifyPassCallback;

import irecommerce.ixmera.sandbox.android.R;

public class ResetPasswordActivity extends BaseActivity {

  public EditText emailEditText;
  public TextInputLayout emailInputLayout;
  public LinearLayout submitButton;
  public ProgressBar progressBar;
  public TextView submitText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initViews, because every lookup there searches this content
    // view. The watcher setup in turn needs the fields that initViews fills.
    setContentView(R.layout.activity_reset_password);
    initViews();
    setupEmailValidation();
  }

  public final void initViews() {
    emailInputLayout = findViewById(R.id.emailInputLyt);
    emailEditText = findViewById(R.id.email_et);
    progressBar = findViewById(R.id.submitPb);
    submitText = findViewById(R.id.submitTxt);
    submitButton = findViewById(R.id.submitBtn);
  }

  public final void setupEmailValidation() {
    emailEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            emailInputLayout.setError(getResources().getString(R.string.not_valid));
            emailInputLayout.setErrorEnabled(true);
          } else {
            emailInputLayout.setErrorEnabled(false);
          }
        } else {
          emailInputLayout.setErrorEnabled(false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  public final void showLoading() {
    submitText.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    // Turning off clicks keeps a second request from being sent while one is pending. Only
    // hideLoading, called from the request callbacks, turns clicks back on.
    submitButton.setClickable(false);
  }

  public final void hideLoading() {
    submitText.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    submitButton.setClickable(true);
  }

  public void onSubmitClick(View view) {
    // Emptiness is checked first and the watcher's error flag second. An empty field always has
    // its error turned off, so without the first check an empty field would pass as valid.
    if (!emailEditText.getText().toString().isEmpty()) {
      if (!emailInputLayout.isErrorEnabled()) {
        sendResetRequest(emailEditText.getText().toString());
      } else {
        ToastUtils.showToast(this, getResources().getString(R.string.email_is_not_valid));
      }
    } else {
      ToastUtils.showToast(this, getString(R.string.email_cant_be_empty));
    }
  }

  public final void sendResetRequest(String email) {
    showLoading();
    ForgotPassData data = new ForgotPassData(email);

    ApiRequests.lostPassword(this, data, new ModifyPassCallback() {
      // Both outcomes restore the button and show the message the server returned; onUnauthorized adds
      // nothing further.
      @Override
      public void onSuccess(ModifyPassResponse response) {
        hideLoading();
        ToastUtils.showToast(ResetPasswordActivity.this, response.msg);
      }

      @Override
      public void onError(ModifyPassResponse response) {
        hideLoading();
        ToastUtils.showToast(ResetPasswordActivity.this, response.msg);
      }

      @Override
      public void onUnauthorized() {
      }
    });
  }

  public void onBackClick(View view) {
    finish();
  }
}
