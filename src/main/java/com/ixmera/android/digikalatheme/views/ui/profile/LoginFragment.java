/*
 * Runs the account screen, which signs in with email and password, registers a new account, or,
 * when the app options enable advanceLogin, starts a phone sign-in confirmed by SMS. submitForm
 * checks the fields for the current mode and passes them to loginWithEmail, registerUser or
 * loginWithPhone. The SMS paths open SmsConfirmationActivity and pick up again in
 * onActivityResult. Each path that ends with a token calls registerPushToken, which sends the
 * Firebase messaging token to the server, and completeLogin, which saves the session and leaves
 * the screen for the cart tab or the profile page. isLoginMode and appOptions decide which inputs
 * are visible and which request is made.
 */
package com.ixmera.android.digikalatheme.views.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.AdvanceLoginCallback;
import app.network.callbacks.LoginCallback;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginData;
import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginResponse;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.LoginData;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterAndLoginResponse;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterData;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterDeviceData;
import com.ixmera.android.digikalatheme.views.activities.MainActivity;
import com.ixmera.android.digikalatheme.views.activities.ResetPasswordActivity;
import com.ixmera.android.digikalatheme.views.activities.SettingsActivity;
import com.ixmera.android.digikalatheme.views.activities.SmsConfirmationActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.Task;

import irecommerce.ixmera.sandbox.android.R;

public class LoginFragment extends Fragment {

    /**
     * Request code for SmsConfirmationActivity; onActivityResult acts only on this code together
     * with result code 11.
     */
    private final int SMS_CONFIRM_CODE = 1003;
    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so every later use sees the
     * attached host.
     */
    private Context context;

    private View rootView;

    private RelativeLayout loginButton;
    private TextInputLayout emailLayout;
    private TextInputLayout passLayout;
    private LinearLayout repeatPassLayout;
    private EditText emailField;
    private EditText passField;
    private EditText repeatPassField;
    private Button switchButton;
    private ProgressBar progressBar;
    private TextView loginButtonText;

    private TextInputLayout phoneLayout;
    private EditText phoneField;
    private Button forgotPassButton;
    private Button termsButton;

    private UserPreferences sessionManager;

    /**
     * True for signing in and false for registering; the switch button toggles it.
     */
    private boolean isLoginMode = true;
    /**
     * Read once in onCreate from the App instance. setupViews, submitForm and toggleMode all
     * branch on its flags.
     */
    private AppOptions appOptions;

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UserPreferences is built from the context field, which is assigned only in onAttach.
        sessionManager = new UserPreferences(context);
        appOptions = ((App) requireActivity().getApplication()).getAppOptions();
        // A user with a stored session skips the form. completeLogin with null keeps the saved
        // token and only navigates onward.
        if (sessionManager.isLoggedIn()){
            completeLogin(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirmation screen returns the auth token in the "token" extra. As on the other
        // success paths, it is used both for the push registration and for the session.
        if (requestCode == SMS_CONFIRM_CODE && resultCode == 11){
            registerPushToken(data.getExtras().getString("token"));
            completeLogin(data.getExtras().getString("token"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews();
        setupViews();

        return rootView;
    }

    private void bindViews() {
        loginButton = rootView.findViewById(R.id.login_btn);
        emailLayout = rootView.findViewById(R.id.emailInputLyt);
        passLayout = rootView.findViewById(R.id.passInputLyt);
        repeatPassLayout = rootView.findViewById(R.id.repeatPassLyt);
        emailField = rootView.findViewById(R.id.email_et);
        passField = rootView.findViewById(R.id.pass_et);
        repeatPassField = rootView.findViewById(R.id.repeatPass_et);
        switchButton = rootView.findViewById(R.id.switch_btn);
        loginButtonText = rootView.findViewById(R.id.loginBtnTxt);
        progressBar = rootView.findViewById(R.id.button_progress);
        phoneLayout = rootView.findViewById(R.id.phoneInputLyt);
        phoneField = rootView.findViewById(R.id.phone_et);
        forgotPassButton = rootView.findViewById(R.id.forgot_pass_btn);
        termsButton = rootView.findViewById(R.id.terms_btn);

        // Underlines the terms button text by adding the flag to its existing paint flags.
        termsButton.setPaintFlags(termsButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    private void setupViews() {
        // In advanceLogin mode the phone field replaces both the email and the password inputs.
        if (appOptions.advanceLogin){
            passLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        }

        setupClickListeners();

    }

    private void onLoginClick(View view) {
        submitForm();
    }

    private void setupClickListeners() {
        loginButton.setOnClickListener(this::onLoginClick);
        switchButton.setOnClickListener(this::onSwitchClick);
        forgotPassButton.setOnClickListener(this::onForgotPasswordClick);
        termsButton.setOnClickListener(this::onTermsClick);
    }

    private void onSwitchClick(View view) {
        toggleMode();
    }

    private void onForgotPasswordClick(View view) {
        openResetPassword();
    }

    private void onTermsClick(View view) {
        Intent settingsActivity = new Intent(requireContext(), SettingsActivity.class);
        startActivity(settingsActivity);
    }

    private void submitForm() {
        String email = emailField.getText().toString();
        String password = passField.getText().toString();

        // Email mode validates in order: email not empty, then isErrorEnabled() on the layout, then password
        // not empty. The first failure shows its toast and sends nothing.
        if (!appOptions.advanceLogin){
            if (!email.isEmpty()) {
                if (!emailLayout.isErrorEnabled()) {
                    if (!password.isEmpty()) {
                        if (isLoginMode) {
                            loginWithEmail(email, password);
                        } else {
                            if (password.equals(repeatPassField.getText().toString())) {
                                // With smsOpt, a non-empty phone number is required before
                                // registering. Without it, registration goes ahead with whatever
                                // the phone field holds.
                                if (appOptions.smsOpt) {
                                    if (!phoneField.getText().toString().equals(""))
                                        registerUser(email, password);
                                    else
                                        ToastUtils.showToast(context, context.getResources().getString(R.string.phone_cant_be_empty));

                                } else {
                                    registerUser(email, password);
                                }
                            } else {
                                ToastUtils.showToast(context, context.getResources().getString(R.string.pass_and_repeat_not_match));
                            }
                        }

                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.pass_cant_be_empty));
                    }
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.email_is_not_valid));
                }
            } else {
                ToastUtils.showToast(context, context.getResources().getString(R.string.email_cant_be_empty));
            }
        }
        else {
            // Phone mode only checks that the number is not empty before sending it.
            if (!phoneField.getText().toString().equals("")) {
                loginWithPhone(phoneField.getText().toString());
            } else {
                ToastUtils.showToast(context, context.getResources().getString(R.string.phone_cant_be_empty));
            }
        }

    }

    private void loginWithEmail(String email, String pass) {
        showProgress();

        // Device details (Android id, OS release and model) are sent with the credentials;
        // registration and advance login send the same three fields.
        LoginData loginData = new LoginData();
        loginData.user = email;
        loginData.password = pass;
        loginData.deviceId = AppUtils.getAndroidId(context);
        loginData.system_version = Build.VERSION.RELEASE;
        loginData.deviceModel = AppUtils.getDeviceName();

        ApiRequests.login(context, loginData, new LoginCallback() {
            @Override
            public void onSuccess(String token) {
                hideProgress();
                // A null token counts as no login: the spinner stops, but nothing is saved and the
                // screen stays.
                if (token != null) {
                    ToastUtils.showToast(context, context.getString(R.string.login_done));
                    registerPushToken(token);
                    completeLogin(token);
                }
            }
            @Override
            public void onError() {
                hideProgress();
            }
        });

    }

    private void loginWithPhone(String phone) {

        showProgress();

        AdvanceLoginData data = new AdvanceLoginData();
        data.deviceId = AppUtils.getAndroidId(requireContext());
        data.deviceModel = AppUtils.getDeviceName();
        data.system_version = Build.VERSION.RELEASE;
        data.phone = phone;

        ApiRequests.advanceLogin(requireContext(), data, new AdvanceLoginCallback() {
            @Override
            public void onSuccess(AdvanceLoginResponse response) {
                hideProgress();
                ToastUtils.showToast(requireContext(), response.message);

                // Success here only means the SMS step has started. Mode 0 and the request data
                // tell the confirmation screen to finish a phone login, and its result comes back
                // through onActivityResult.
                Intent intent = new Intent(context,
                        SmsConfirmationActivity.class);
                intent.putExtra("mode", 0);
                intent.putExtra("data", data);
                startActivityForResult(intent, SMS_CONFIRM_CODE);
            }

            @Override
            public void onError(AdvanceLoginResponse response) {
                hideProgress();
                ToastUtils.showToast(requireContext(), response.message);

            }
        });
    }

    private void registerUser(String email, String pass) {

        showProgress();
        RegisterData regData = new RegisterData();
        regData.email = email;
        // The phone field is always sent; when smsOpt is off it may be empty.
        regData.phone = phoneField.getText().toString();
        regData.password = pass;
        regData.deviceId = AppUtils.getAndroidId(context);
        regData.system_version = Build.VERSION.RELEASE;
        regData.deviceModel = AppUtils.getDeviceName();

        ApiRequests.register(context, regData, response -> onRegisterResponse(regData, response));
    }

    private void onRegisterResponse(RegisterData regData, RegisterAndLoginResponse response) {
        hideProgress();

        // A null reply only stops the spinner, and a reply with status false only shows its
        // message.
        if (response != null) {
            ToastUtils.showToast(context, response.message);

            if (response.status) {
                // With smsOpt, completing the login waits for the confirmation result in onActivityResult
                // instead of using the token returned here.
                if (appOptions.smsOpt) {
                    Intent intent = new Intent(context,
                            SmsConfirmationActivity.class);
                    // Mode 1 marks this as a registration confirmation, as opposed to mode 0 for
                    // phone login.
                    intent.putExtra("data", regData);
                    intent.putExtra("mode", 1);
                    startActivityForResult(intent, SMS_CONFIRM_CODE);
                } else {
                    registerPushToken(response.token);
                    completeLogin(response.token);
                }
            }
        }
    }

    /**
     * While a request runs, the progress bar replaces the button label; hideProgress restores it.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        loginButtonText.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        loginButtonText.setVisibility(View.VISIBLE);
    }

    private void toggleMode() {
        if (isLoginMode) {
            isLoginMode = false;
            loginButtonText.setText(context.getResources().getString(R.string.sign_up_to_app));
            switchButton.setText(context.getResources().getString(R.string.wants_to_login));
            emailLayout.setHint(getString(R.string.email));
            // For registration, the phone field appears only when smsOpt is on, and the
            // repeat-password field only outside advanceLogin mode, where no password is used.
            if (appOptions != null)
                if (appOptions.smsOpt) {
                    phoneLayout.setVisibility(View.VISIBLE);
                }
            if (!appOptions.advanceLogin){
                repeatPassLayout.setVisibility(View.VISIBLE);
            }
        } else {
            repeatPassLayout.setVisibility(View.GONE);
            emailLayout.setHint(getString(R.string.login_page_email_title));
            // In advanceLogin mode the phone field is the login input, so it stays visible when
            // the screen returns to login mode.
            if (!appOptions.advanceLogin){
                phoneLayout.setVisibility(View.GONE);
            }
            isLoginMode = true;
            loginButtonText.setText(context.getResources().getString(R.string.login_to_app));
            switchButton.setText(context.getResources().getString(R.string.wants_to_register));
        }
    }

    private void openResetPassword() {
        Intent resetPassActivity = new Intent(requireContext(), ResetPasswordActivity.class);
        startActivity(resetPassActivity);
    }

    private void completeLogin(String token) {
        // A null token leaves the stored session as it is; callers that already have a session
        // pass null.
        if (token != null) {
            sessionManager.saveAuthToken(token);
            sessionManager.setLoggedIn(true);
        }

        // A pending request to open the cart is handled here: the flag is cleared and the host,
        // which must be MainActivity for the cast to hold, switches to its cart tab. Otherwise the
        // screen navigates to the profile page.
        boolean needToOpenCart = ((App) requireActivity().getApplication()).isNeedToOpenCart();
        if (needToOpenCart) {
            ((App) requireActivity().getApplication()).setNeedToOpenCart(false);
            ((MainActivity) requireActivity()).selectCartTab();
        } else {
            androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(R.id
                    .action_loginFragment_to_profileFragment2);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach; this field serves every later Context use in the fragment.
        this.context = context;

        super.onAttach(context);
    }

    private void registerPushToken(String authToken) {
        // Skips a null, empty or literal "null" token, then prefixes it with "Bearer " for the
        // authorized device call.
        if (authToken != null && !authToken.isEmpty() && !authToken.equals("null")) {
            authToken = "Bearer " + authToken;
            // Copied into a new local because the lambda needs an effectively final variable.
            String finalAuthToken = authToken;

            // The Firebase token is fetched asynchronously, and sendDeviceToken runs when that
            // task completes.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> sendDeviceToken(finalAuthToken, task));
        }
    }

    private void sendDeviceToken(String authToken, Task<String> task) {
        // A failed Firebase task ends the registration silently; no retry is scheduled here.
        if (!task.isSuccessful()) {
            return;
        }

        // Get new FCM registration token
        String deviceToken = task.getResult();

        RegisterDeviceData registerDeviceData = new RegisterDeviceData();
        registerDeviceData.deviceId = AppUtils.getAndroidId(context);
        // The numeric version code is sent as a string.
        registerDeviceData.app_version = String.valueOf(AppUtils.getAppVersionCode(context));
        registerDeviceData.device_token = deviceToken;
        registerDeviceData.deviceModel = AppUtils.getDeviceName();
        registerDeviceData.system_version = Build.VERSION.RELEASE;

        // RegisterDeviceLogger only logs the outcome, which has no effect on the login flow.
        ApiRequests.registerDeviceWithAuth(context, authToken, registerDeviceData,
                new RegisterDeviceLogger(this));
    }
}
