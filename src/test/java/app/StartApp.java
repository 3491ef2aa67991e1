package app;

import com.ixmera.android.digikalatheme.views.activities.MainActivity;
import com.ixmera.android.digikalatheme.views.activities.SplashActivity;

import org.junit.Test;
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
        // Null extras give a plain launch, as from the home screen.
        ActivityController<SplashActivity> splash = launchSplash(null);
        snapshot(splash.get(), "start-1-splash");
        ActivityController<MainActivity> main = followToMain(splash);
        // let the Home tab load its sections from the server and their images
        for (int i = 0; i < 100; i++) {
            // Each call idles the main looper once for 20 ms, so the hundred rounds give the
            // screen 2000 ms of looper time.
            waitFor(() -> true);
        }
        snapshot(main.get(), "start-2-main");
        System.out.println("screens saved: target/start-1-splash.png, target/start-2-main.png");
    }
}
