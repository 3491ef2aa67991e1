/*
 * Tests the Profile tab's login form and the screens it opens, on top of ProfileTestBase.
 * loginForm sets the server's sms-opt and sign_without_pass options and relaunches the app. Tests
 * then type into fields, click, and check toasts, the tab's fragment and loggedIn. When a screen
 * the form opened finishes, its result is handed to MainActivity with receiveResult, and only then
 * does the tab turn into ProfileFragment. Codes sent by SMS are read back from the server with
 * sentCode.
 */
package com.ixmera.android.digikalatheme.views.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixmera.android.digikalatheme.views.activities.ResetPasswordActivity;
import com.ixmera.android.digikalatheme.views.activities.SettingsActivity;
import com.ixmera.android.digikalatheme.views.activities.SmsConfirmationActivity;
import com.ixmera.android.digikalatheme.views.ui.cart.CartFragment;

import com.ixmera.android.digikalatheme.network.networkModels.RegisterData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.network.ApiRequests;
import irecommerce.ixmera.sandbox.android.R;

/** Jobs J48 to J53: the login form of the Profile tab and the screens it opens. */
public class AccountJobsTest extends ProfileTestBase {

    /** Starts the app with the given options and opens the Profile tab's login form. */
    private View loginForm(boolean smsOpt, boolean phoneLogin) {
        // Both options are set before launchApp, so the form is built with them.
        server.options().addProperty("sms-opt", smsOpt);
        server.options().addProperty("sign_without_pass", phoneLogin);
        main = launchApp(null);
        // A signed-out launch must show LoginFragment in the Profile tab.
        assertTrue(profileTab() instanceof LoginFragment);
        return profileTab().requireView();
    }

    /** Opens the code screen the login form started and, when it is done, hands its result back as the platform would. */
    private SmsConfirmationActivity codeScreen() {
        // Peeking waits for the start without consuming it; next then takes it and builds that
        // activity.
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        return next(main.get(), SmsConfirmationActivity.class);
    }

    private void returnToLogin(SmsConfirmationActivity sms) {
        waitFor(sms::isFinishing);
        // Passes the code screen's own intent, result code and result data to MainActivity, as if
        // the platform had returned them.
        shadowOf(main.get()).receiveResult(sms.getIntent(), shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        waitFor(() -> profileTab() instanceof ProfileFragment);
        assertTrue(loggedIn());
    }

    @Test
    public void logInWithUserNameAndPassword() {
        View form = loginForm(false, false);
        type(form, R.id.email_et, "demo");
        type(form, R.id.pass_et, "wrong");
        click(form, R.id.login_btn);
        // A wrong password gets the server's error text as a toast and keeps the form.
        waitForToast("نام کاربری یا رمز عبور اشتباه است");
        type(form, R.id.pass_et, "123456");
        click(form, R.id.login_btn);
        waitFor(() -> profileTab() instanceof ProfileFragment);
        // The successful login turns the tab into ProfileFragment and shows login_done.
        assertEquals(string(R.string.login_done), toast());
        assertTrue(loggedIn());
    }

    @Test
    public void loginSentFromTheCartReturnsToTheCart() {
        View form = loginForm(false, false);
        // With the open-cart flag set, a successful login goes to the cart and clears the flag.
        app.setNeedToOpenCart(true);
        type(form, R.id.email_et, "demo@example.com");
        type(form, R.id.pass_et, "123456");
        click(form, R.id.login_btn);
        screen(CartFragment.class);
        assertFalse(app.isNeedToOpenCart());
        assertTrue(loggedIn());
    }

    @Test
    public void formChecksEmptyAndMismatchedFields() {
        // With the SMS option on, registration also needs a phone number.
        View form = loginForm(true, false);
        // The checks come in order: empty email, empty password, then after switching to
        // registration a mismatched repeat, then an empty phone. Each click shows only the first
        // failing one.
        click(form, R.id.login_btn);
        assertEquals(string(R.string.email_cant_be_empty), toast());
        type(form, R.id.email_et, "new@example.com");
        click(form, R.id.login_btn);
        assertEquals(string(R.string.pass_cant_be_empty), toast());
        click(form, R.id.switch_btn);
        assertEquals(View.VISIBLE, form.findViewById(R.id.repeatPassLyt).getVisibility());
        type(form, R.id.pass_et, "secret");
        type(form, R.id.repeatPass_et, "other");
        click(form, R.id.login_btn);
        assertEquals(string(R.string.pass_and_repeat_not_match), toast());
        type(form, R.id.repeatPass_et, "secret");
        click(form, R.id.login_btn);
        assertEquals(string(R.string.phone_cant_be_empty), toast());
        assertFalse(loggedIn());
    }

    @Test
    public void registerWithoutSmsLogsIn() {
        View form = loginForm(false, false);
        click(form, R.id.switch_btn);
        // Without the SMS option, registration hides the phone field and logs in directly.
        assertEquals(View.GONE, form.findViewById(R.id.phoneInputLyt).getVisibility());
        type(form, R.id.email_et, "sara@example.com");
        type(form, R.id.pass_et, "secret");
        type(form, R.id.repeatPass_et, "secret");
        click(form, R.id.login_btn);
        waitFor(() -> profileTab() instanceof ProfileFragment);
        assertTrue(loggedIn());
    }

    /** Sends the registration form with a phone number, as the SMS option asks, and waits for the code screen. */
    private SmsConfirmationActivity registerWithSms(String email, String phone) {
        View form = loginForm(true, false);
        click(form, R.id.switch_btn);
        type(form, R.id.email_et, email);
        type(form, R.id.pass_et, "secret");
        type(form, R.id.repeatPass_et, "secret");
        type(form, R.id.phone_et, phone);
        click(form, R.id.login_btn);
        return codeScreen();
    }

    @Test
    public void registerWithSmsConfirmsTheCode() {
        SmsConfirmationActivity sms = registerWithSms("ali@example.com", "09121111111");
        assertTrue(((TextView) sms.findViewById(R.id.basic_info_tv)).getText().toString().contains("09121111111"));
        String code = server.sentCode("09121111111");
        // Types a code that is sure to differ from the sent one: 111111 if the sent code is
        // 000000, otherwise 000000.
        type(sms.getWindow().getDecorView(), R.id.code_et, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.confirm_btn);
        waitForToast("کد وارد شده اشتباه است یا منقضی شده");
        // A wrong code shows the server's error toast and keeps the code screen open.
        assertFalse(sms.isFinishing());
        type(sms.getWindow().getDecorView(), R.id.code_et, code);
        click(sms, R.id.confirm_btn);
        returnToLogin(sms);
    }

    @Test
    public void aFailedRegistrationResendCountsDownAgain() {
        View screen = registerWithSms("hamid@example.com", "09123333333").getWindow().getDecorView();
        // an error status, then a lost network (0)
        for (int status : new int[] {500, 0}) {
            // Moves the main looper 61 seconds ahead, so the resend countdown has ended and the
            // resend button can be clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // The resend repeats the registration request, made to fail with this status.
            server.failing.put("POST user/register", status);
            click(screen, R.id.resend_code_btn);
            waitFor(() -> screen.findViewById(R.id.resend_code_timer).getVisibility() == View.VISIBLE);
            server.failing.clear();
            // After the failure the countdown shows again and the resend spinner is hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.resend_code_pb).getVisibility());
        }
    }

    @Test
    public void phoneLoginSendsACodeConfirmedWithSixCharacters() {
        View form = loginForm(false, true);
        // In phone login the email field is hidden, and an empty phone is refused first.
        assertEquals(View.GONE, form.findViewById(R.id.emailInputLyt).getVisibility());
        click(form, R.id.login_btn);
        assertEquals(string(R.string.phone_cant_be_empty), toast());
        type(form, R.id.phone_et, "09120000000");
        click(form, R.id.login_btn);
        SmsConfirmationActivity sms = codeScreen();
        String first = server.sentCode("09120000000");
        View screen = sms.getWindow().getDecorView();
        // the resend button shows when the countdown ends; a resend sends a new code and counts again
        assertEquals(View.GONE, screen.findViewById(R.id.resend_code_btn).getVisibility());
        // Before the 61 seconds the resend button is hidden; after them it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.resend_code_btn).getVisibility());
        click(screen, R.id.resend_code_btn);
        waitFor(() -> screen.findViewById(R.id.resend_code_timer).getVisibility() == View.VISIBLE);
        String code = server.sentCode("09120000000");
        // The resend must produce a different code from the first one.
        assertNotEquals(first, code);
        // With five characters the confirm button is not clickable, and clicking it leaves the
        // screen open.
        type(screen, R.id.code_et, code.substring(0, 5));
        assertFalse(screen.findViewById(R.id.confirm_btn).isClickable());
        click(screen, R.id.confirm_btn);
        assertFalse(sms.isFinishing());
        type(screen, R.id.code_et, code);
        assertTrue(screen.findViewById(R.id.confirm_btn).isClickable());
        click(screen, R.id.confirm_btn);
        returnToLogin(sms);
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServersAnswer() {
        View form = loginForm(false, false);
        // an account of its own: the server gives it a new password
        RegisterData account = new RegisterData();
        account.email = "reza@example.com";
        account.password = "secret";
        boolean[] registered = {false};
        ApiRequests.register(app, account, response -> registered[0] = true);
        waitFor(() -> registered[0]);
        click(form, R.id.forgot_pass_btn);
        ResetPasswordActivity reset = next(main.get(), ResetPasswordActivity.class);
        View screen = reset.getWindow().getDecorView();
        // A malformed email is refused locally with email_is_not_valid. An unknown email gets the
        // server's not-found text, and the registered one gets the new-password message.
        type(screen, R.id.email_et, "not-an-email");
        click(screen, R.id.submitBtn);
        assertEquals(string(R.string.email_is_not_valid), toast());
        type(screen, R.id.email_et, "nobody@example.com");
        click(screen, R.id.submitBtn);
        waitForToast("کاربری با این ایمیل یافت نشد");
        type(screen, R.id.email_et, "reza@example.com");
        click(screen, R.id.submitBtn);
        waitForToast("رمز عبور جدید به ایمیل شما فرستاده شد");
    }

    @Test
    public void settingsOpensPagesAndShowsTheVersion() {
        View form = loginForm(false, false);
        click(form, R.id.terms_btn);
        SettingsActivity settings = next(main.get(), SettingsActivity.class);
        ViewGroup pages = settings.findViewById(R.id.pages_buttons_container);
        // The settings screen lists three pages from the server. The logout button is hidden while
        // signed out.
        waitFor(() -> pages.getChildCount() == 3);
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertTrue(((TextView) settings.findViewById(R.id.version_tv)).getText().length() > 0);
        click(pages.getChildAt(0), R.id.clickable_lyt);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The first page opens in a browser at a link ending in /page/terms.
        assertTrue(browser.getDataString().endsWith("/page/terms"));
    }

    @Test
    public void logoutAsksTellsTheServerAndReturnsToLogin() {
        // Signs in before launch, so the tab starts as ProfileFragment.
        signIn();
        main = launchApp(null);
        waitFor(() -> profileTab() instanceof ProfileFragment);
        click(profileTab().requireView(), R.id.btn_settings);
        SettingsActivity settings = next(main.get(), SettingsActivity.class);
        click(settings, R.id.btn_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout asks first; the positive button confirms it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertFalse(loggedIn());
        // The settings result carries no data intent, only its result code.
        shadowOf(main.get()).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        waitFor(() -> profileTab() instanceof LoginFragment);
        // Logout must also be sent to the server as a POST to user/logout.
        assertTrue(requested("POST", "user/logout"));
    }
}
