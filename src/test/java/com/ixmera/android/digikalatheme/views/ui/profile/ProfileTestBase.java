/*
 * Helpers shared by the profile tests: they switch the main activity to the Profile tab, type and
 * tap on views, read the latest toast and build the next started activity. The fields `main`,
 * `server`, current() and waitFor() they rely on come from ScreenSupport.
 */
package com.ixmera.android.digikalatheme.views.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.views.ui.ScreenSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.misc.UserPreferences;
import irecommerce.ixmera.sandbox.android.R;

/** The Profile tab and the screens it opens, driven as a user would. */
abstract class ProfileTestBase extends ScreenSupport {

    protected final App app = (App) RuntimeEnvironment.getApplication();

    /** The screen the Profile tab shows, after a tap on the tab. */
    protected Fragment profileTab() {
        main.get().findViewById(R.id.nav_profile).performClick();
        // Idling the main looper runs the pending fragment transaction, so current() sees the
        // fragment that the tap chose.
        shadowOf(Looper.getMainLooper()).idle();
        return current();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast followed by another one
        // never ends the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /** Builds the activity that `from` started last, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity removes the intent it returns. Each started
        // activity can therefore be built only once. If nothing was started, the next line throws
        // on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned screen already has its views.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected boolean loggedIn() {
        return new UserPreferences(app).isLoggedIn();
    }
}
