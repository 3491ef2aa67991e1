package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.FirebaseApp;
import com.ixmera.android.digikalatheme.network.networkModels.LoginData;
import com.ixmera.android.digikalatheme.views.activities.MainActivity;
import com.ixmera.android.digikalatheme.views.activities.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.LoginCallback;
import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the shop server of stubs/shop-server, started on the port that
 * the string api_url names, with fresh data for each test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    static {
        // Retrofit then calls back on the main looper, as on a device
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Shared by every test in the class; static because JUnit's class hooks are static.
     */
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // another run on this machine may hold the port for a while: wait for it
        long end = System.currentTimeMillis() + 300_000;
        while (server == null) {
            try {
                // Changing 8765 means changing the port in api_url too.
                server = new ShopServer(8765);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                // Polls every 200 ms, up to the five-minute limit set above.
                Thread.sleep(200);
            }
        }
        server.start();
    }

    @Before
    public void startHost() throws Exception {
        // a device runs one Application per process; here each test has its own, but the view-model
        // factory keeps the first one it saw, so view models would read an earlier test's session
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // Clearing the static lets the next lookup create a factory for the current Application.
        factory.set(null, null);
        // on a device Firebase's start-up provider does this; Robolectric starts no providers
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // frames (the loading dots' endless animation) only advance with the clock
        ShadowChoreographer.setPaused(true);
    }

    @AfterClass
    public static void stopServer() {
        // Stopping frees the port for the next test class, which starts its own server.
        server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each pass moves the paused main looper forward 20 ms, running any tasks now due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short sleep lets background threads, such as network calls, make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the launcher activity with the given intent's extras and data, as the platform would, and follows it into MainActivity. */
    public static ActivityController<MainActivity> launchApp(Intent extras) {
        return followToMain(launchSplash(extras));
    }

    public static ActivityController<SplashActivity> launchSplash(Intent extras) {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent, so the test starts the activity the manifest marks as
        // launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            // Extras and data are copied onto the launch intent; null means a plain launch.
            launcher.putExtras(extras).setData(extras.getData());
        }
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    public static ActivityController<MainActivity> followToMain(ActivityController<SplashActivity> splash) {
        Intent[] next = new Intent[1];
        // Polls until the splash screen has asked for its next activity, which is then built as
        // MainActivity.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** Logs in as the shop server's demo user through the app's own login request and stores the session as the login screen does. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        LoginData data = new LoginData();
        data.user = "demo";
        data.password = "123456";
        String[] token = new String[1];
        ApiRequests.login(context, data, new LoginCallback() {
            @Override public void onSuccess(String t) { token[0] = t; }
            @Override public void onError() { throw new AssertionError("demo login refused"); }
        });
        waitFor(() -> token[0] != null);
        UserPreferences prefs = new UserPreferences(context);
        // Saved the way the login screen does, so the app sees a logged-in session.
        prefs.saveAuthToken(token[0]);
        prefs.setLoggedIn(true);
    }

    /** Draws the activity's window as a person would see it into target/NAME.png. */
    public static void snapshot(Activity activity, String name) throws IOException {
        // 100 ms of looper time lets pending layout and drawing finish before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        // Requires a laid-out window; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
