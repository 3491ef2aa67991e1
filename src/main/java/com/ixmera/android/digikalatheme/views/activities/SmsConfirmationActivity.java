/*
 * Asks for the six-digit code sent by SMS and checks it with the server, in one of two modes set
 * by the caller. Registration verifies the phone number of a RegisterData, while advance login
 * sends the code inside AdvanceLoginData. The confirm button is enabled only while exactly six
 * characters are entered, and a countdown runs first, then gives way to a resend button when it
 * ends. Resending repeats the original request and restarts the countdown. On a successful check
 * the activity returns result code 11 with the token in the "token" extra and finishes.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginData;
import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginResponse;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterAndLoginResponse;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterData;
import com.ixmera.android.digikalatheme.network.networkModels.VerifyPhoneData;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.countdown.CountdownListener;
import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.AdvanceLoginCallback;

import ir.samanjafari.easycountdowntimer.EasyCountDownTextview;

import irecommerce.ixmera.sandbox.android.R;

public class SmsConfirmationActivity extends BaseActivity {

    public RegisterData registerData;
    public AdvanceLoginData loginData;
    public TextView basicInfoText;
    public TextView confirmText;
    public RelativeLayout confirmButton;
    public EditText codeEditText;
    public ProgressBar loadingProgress;
    public EasyCountDownTextview resendTimer;
    public ProgressBar resendProgress;
    public Button resendCodeButton;
    public boolean codeValid = false;
    // 1: registration, 0: advance login
    public int mode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_confirmation);
        // The caller must supply "mode" as an Integer, since unboxing a missing value throws; any
        // mode other than 1 reads "data" as AdvanceLoginData.
        mode = (Integer) getIntent().getExtras().getSerializable("mode");
        if (mode == 1)
            registerData = (RegisterData) getIntent().getExtras().getSerializable("data");
            else
            loginData = (AdvanceLoginData) getIntent().getExtras().getSerializable("data");

        bindViews();
        setupListeners();

    }

    public final void bindViews() {
        basicInfoText = findViewById(R.id.basic_info_tv);
        confirmText = findViewById(R.id.confirm_tv);
        confirmButton = findViewById(R.id.confirm_btn);
        codeEditText = findViewById(R.id.code_et);
        loadingProgress = findViewById(R.id.loadingPb);
        resendTimer = findViewById(R.id.resend_code_timer);
        resendCodeButton = findViewById(R.id.resend_code_btn);
        // The countdown view takes its font in code through setTypeFace, so the font is loaded
        // here from resources.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.iran_yekan_reqular_mobile_fa_num);
        resendTimer.setTypeFace(typeface);
        resendProgress = findViewById(R.id.resend_code_pb);
    }

    public final void setupListeners() {
        // The resend button is made visible only in onFinish, once this countdown ends.
        resendTimer.startTimer();

        // Only registration shows the phone number in the info text; the login mode hides that
        // text.
        if (mode == 1)
        basicInfoText.setText(getResources().getString(R.string.this_number_has_not_existing_account, registerData.phone));
        else
            basicInfoText.setVisibility(View.GONE);

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length alone decides validity, so "123456" enables confirm while five or seven
                // characters disable it; the characters themselves are not checked here.
                if (s.length() == 6)
                    enableConfirmButton();
                else
                    disableConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        resendTimer.setOnTick(new CountdownListener() {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                resendTimer.setVisibility(View.GONE);
                resendCodeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void enableConfirmButton() {
        confirmText.setBackground(getResources().getDrawable(R.drawable.add_comment_btn_enabled_bg));
        confirmText.setTextColor(getResources().getColor(R.color.base_color));
        codeValid = true;
        // Stays unclickable while a request is in flight; resetConfirmButton restores it.
        // onConfirmBtnClick checks codeValid as well, since loading also toggles clickability.
        confirmButton.setClickable(loadingProgress.getVisibility() != View.VISIBLE);
    }

    /**
     * Runs for any length other than six, including an emptied field, so confirm works again only
     * once six characters are typed.
     */
    public final void disableConfirmButton() {
        confirmText.setBackground(getResources().getDrawable(R.drawable.add_comment_btn_disabled_bg));
        confirmText.setTextColor(getResources().getColor(R.color.grey_500));
        codeValid = false;
        confirmButton.setClickable(false);
    }

    public final void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        // Clears the label so the progress bar shows in its place; resetConfirmButton puts the
        // label back.
        confirmText.setText("");
        confirmButton.setClickable(false);
    }

    public final void resetConfirmButton() {
        loadingProgress.setVisibility(View.GONE);
        confirmText.setText(getString(R.string.confirm));
        confirmButton.setClickable(true);
    }

    public void onConfirmBtnClick(View view) {
        // Nothing is sent unless the last text change left exactly six characters.
        if (codeValid) {

            if (mode == 1) {
                // Registration checks the typed code against the phone number saved in
                // registerData.
                VerifyPhoneData verifyPhoneData=new VerifyPhoneData();
                verifyPhoneData.code = codeEditText.getText().toString();
                verifyPhoneData.phone = registerData.phone;
                showLoading();
                ApiRequests.verifyMobile(this, verifyPhoneData, registerAndLoginResponse -> {
                    handleRegisterResponse(registerAndLoginResponse);
                });
            } else {
                // Login reuses the AdvanceLoginData from the caller and sets its code field to the
                // typed text.
                loginData.code =codeEditText.getText().toString();
                showLoading();
                ApiRequests.advanceLogin(this, loginData, new AdvanceLoginCallback() {

                    @Override
                    public void onSuccess(AdvanceLoginResponse data) {
                        resetConfirmButton();
                        ToastUtils.showToast(SmsConfirmationActivity.this, data.message);
                        Intent intent = new Intent();
                        intent.putExtra("token", data.token);
                        // Result code 11 with the token is the same outcome the registration path
                        // returns, so the caller handles both modes alike.
                        setResult(11, intent);
                        finish();
                    }

                    @Override
                    public void onError(AdvanceLoginResponse data) {
                        // A rejected code keeps the screen open with the server's message, and the
                        // button becomes clickable again.
                        resetConfirmButton();
                        ToastUtils.showToast(SmsConfirmationActivity.this, data.message);
                    }
                });
            }
        }
    }

    private void handleRegisterResponse(RegisterAndLoginResponse registerAndLoginResponse) {
        resetConfirmButton();
        // A null reply counts as a failure: the button is reset, no message is shown and the
        // screen stays open. A reply with status false shows only its message.
        if (registerAndLoginResponse != null) {
            ToastUtils.showToast(SmsConfirmationActivity.this, registerAndLoginResponse.message);
            if (registerAndLoginResponse.status) {
                Intent intent = new Intent();
                intent.putExtra("token", registerAndLoginResponse.token);
                setResult(11, intent);
                finish();
            }
        }
    }

    /**
     * Hides both the countdown and the resend button while the request runs, so a second resend
     * cannot start before the reply arrives.
     */
    public void onResendCodeClick(View view) {
        resendProgress.setVisibility(View.VISIBLE);
        resendCodeButton.setVisibility(View.GONE);
        resendTimer.setVisibility(View.GONE);
        if (mode == 1) {
            // Registration resends by repeating the register call with the same data.
            ApiRequests.register(this, registerData, registerAndLoginResponse -> {
                handleResendResponse(registerAndLoginResponse);

            });

        } else if (mode == 0) {
            // Login resends by calling advanceLogin again with the code emptied, so a code typed
            // earlier is not sent.
            loginData.code = "";

            ApiRequests.advanceLogin(this, loginData, new AdvanceLoginCallback() {
                // Success and error restore the same state: the server's message is shown, the
                // countdown is visible and restarted, and the resend button and spinner are
                // hidden.
                @Override
                public void onSuccess(AdvanceLoginResponse data) {
                    ToastUtils.showToast(SmsConfirmationActivity.this, data.message);
                    resendTimer.setVisibility(View.VISIBLE);
                    resendCodeButton.setVisibility(View.GONE);
                    resendProgress.setVisibility(View.GONE);
                    resendTimer.startTimer();
                }

                @Override
                public void onError(AdvanceLoginResponse data) {
                    ToastUtils.showToast(SmsConfirmationActivity.this, data.message);
                    resendTimer.setVisibility(View.VISIBLE);
                    resendCodeButton.setVisibility(View.GONE);
                    resendProgress.setVisibility(View.GONE);
                    resendTimer.startTimer();
                }
            });

        }
    }

    private void handleResendResponse(RegisterAndLoginResponse registerAndLoginResponse) {
        // A null response (a failed request) shows no message here, but the countdown restarts as
        // after an answer, so a further resend stays possible.
        if (registerAndLoginResponse != null)
            ToastUtils.showToast(SmsConfirmationActivity.this, registerAndLoginResponse.message);
        resendTimer.setVisibility(View.VISIBLE);
        resendCodeButton.setVisibility(View.GONE);
        resendProgress.setVisibility(View.GONE);
        resendTimer.startTimer();
    }


    public void onBackClick(View view) {
        finish();
    }
}
