/*
 * Starts the app in the ways a user can and checks where it ends up. The cases covered are the
 * launcher through the splash to the home tab, the optional update dialog the splash shows when
 * the app options ask for it, a failed update check or options request, a deep link, and work done
 * at start. The test server's options and failing routes are reached from static methods, so they
 * are shared between tests. The @After puts the update flag back to false and clears every failing
 * route.
 */
package com.ixmera.android.digikalatheme.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixmera.android.digikalatheme.services.MessagingService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestBase;
import irecommerce.ixmera.sandbox.android.R;

public class StartJobsTest extends AppTestBase {

    /** Whether a visible text on screen contains the text. */
    static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        // The instanceof check in the loop condition lets plain views skip the loop and fall
        // through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @After
    public void noUpdate() {
        // addProperty replaces the earlier value of the same key.
        server.options().addProperty("show_update_dialog", false);
        server.failing.clear();
    }

    @Test
    public void launcherEndsOnHomeWithServerData() {
        ActivityController<MainActivity> main = launchApp(null);
        View root = main.get().getWindow().getDecorView();
        // the best seller of the shop's data
        waitFor(() -> shows(root, "هدفون سیمی نوین"));
        // The home tab is the one selected.
        assertEquals(R.id.nav_home, ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).getSelectedItemId());
    }

    /** Starts the splash with the update dialog switched on in the app options, once it shows the dialog. */
    private static ActivityController<SplashActivity> startWithUpdate() {
        server.options().addProperty("show_update_dialog", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Returns only once the splash has shown its dialog, so callers can read it right away.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    private static Intent nextStarted(ActivityController<SplashActivity> splash) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the lambda keeps the first
        // non-null one it sees.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void newerVersionOffersAnOptionalUpdateThatCanBeSkipped() {
        ActivityController<SplashActivity> splash = startWithUpdate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.get().getString(R.string.application_optional_update_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button skips the update, and the splash goes on to the main screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void downloadingTheUpdateOpensItsLinkAndLeavesTheApp() {
        ActivityController<SplashActivity> splash = startWithUpdate();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent browser = nextStarted(splash);
        // The neutral button starts a view intent for the update's link.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/app.apk", browser.getDataString());
        // The splash finishes and starts nothing after the browser intent.
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aFailedUpdateCheckGoesOnToHome() {
        server.options().addProperty("show_update_dialog", true);
        // With the update dialog switched on but the version check failing, the splash still goes
        // on to the main screen.
        server.failing.put("GET last-versions", 500);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void failedOptionsCanBeAskedForAgain() {
        // an error status, then no answer at all (a lost network)
        for (int status : new int[] {500, 0}) {
            server.failing.put("GET app/options", status);
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The failure is cleared before the positive button retries, so the retry gets the
            // options.
            server.failing.clear();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        }
    }

    @Test
    public void deepLinkSelectsTheCartTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("shop://cart"));
        // The link resolves to the splash through the manifest, and launching with it ends on the
        // cart tab.
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<MainActivity> main = launchApp(link);
        assertEquals(R.id.nav_cart, ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void categoryTabShowsTheCategoriesLoadedAtStart() {
        ActivityController<MainActivity> main = launchApp(null);
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_cat);
        // Opening the category tab shows a category loaded at start.
        waitFor(() -> shows(main.get().getWindow().getDecorView(), "کالای دیجیتال"));
    }

    @Test
    public void appStartEnablesPushAndStoresPersian() {
        Application app = RuntimeEnvironment.getApplication();
        // After start, the messaging service is enabled and the locale preferences hold fa as the
        // language.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MessagingService.class)));
        assertEquals("fa", app.getSharedPreferences("locale", Context.MODE_PRIVATE).getString("language", null));
    }
}
