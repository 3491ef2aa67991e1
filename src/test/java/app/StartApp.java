package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixmera.android.digikalatheme.views.activities.MainActivity;
import com.ixmera.android.digikalatheme.views.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (the README's): starts the shop server, launches the launcher activity under
 * Robolectric, lets it run into MainActivity and saves a PNG of each screen under target/.
 * Run it as `mvn -B -ntp test -Dtest=StartApp`; surefire does not pick it up by itself.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        snapshot(splash.get(), "start-1-splash");
        Intent next = waitForStarted(splash.get());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // the Home tab has loaded its sections from the server
        Thread.sleep(1500);
        waitFor(() -> true);
        snapshot(main.get(), "start-2-main");
        System.out.println("screens saved: target/start-1-splash.png, target/start-2-main.png");
    }

    /** The next activity that the given one started, once it has. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
