/*
 * Drives MessagingService and the app's launch path under Robolectric to check push handling end
 * to end. A received message becomes a notification whose tap starts at the splash screen and
 * leads MainActivity to open the target screen once. A link target opens a view intent, a category
 * target selects the category tab and page, and an order extra opens the order. A new or stored
 * push token registers the device with the stub server, with the user attached once signed in. The
 * Android ID is fixed before each test, and firebase-messaging's static token store is emptied
 * after each.
 */
package com.ixmera.android.digikalatheme.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixmera.android.digikalatheme.views.activities.MainActivity;
import com.ixmera.android.digikalatheme.views.activities.OrderDetailsActivity;
import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;
import com.ixmera.android.digikalatheme.views.activities.SplashActivity;
import com.ixmera.android.digikalatheme.views.ui.category.SubCategoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.AppTestBase;
import irecommerce.ixmera.sandbox.android.R;

public class PushJobsTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // a device always has one; Robolectric's is unset
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * Expects the first activity started to be the given screen carrying the id under the given
     * key. It then pauses and resumes MainActivity and expects nothing more to start, so the
     * target must be consumed and not replayed on resume.
     */
    private static void assertOpensOnce(ActivityController<MainActivity> main, Class<?> screen, String key, String id) {
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra(key));
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands a message with a title and text to the service as the platform would; returns the notification posted. */
    private Notification notify(RemoteMessage.Builder message) {
        // A fresh service instance handles each message. The posted notification is looked up by
        // the static counter's value minus one, which holds only if the service increments the
        // counter after using it.
        Robolectric.buildService(MessagingService.class).create().get()
                .onMessageReceived(message.addData("gcm.n.e", "1").addData("gcm.n.title", "حراج").addData("gcm.n.body", "تخفیف ویژه").build());
        return shadowOf(manager()).getNotification(MessagingService.notificationIdCounter.get() - 1);
    }

    private static RemoteMessage.Builder message(String target, String id) {
        return new RemoteMessage.Builder("shop@fcm.googleapis.com").addData("target", target).addData("target_id", id);
    }

    /** The intent a tap on the notification ends on (the top of its stack). */
    private static Intent tap(Notification notification) {
        // A PendingIntent built from a back stack saves several intents; the tap lands on the last
        // one.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void messageBecomesNotificationWhoseTapOpensTheProductOnce() {
        Notification notification = notify(message("prod", "101").addData("gcm.n.image", "http://localhost:8765/images/p101.png"));
        assertEquals("حراج", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("تخفیف ویژه", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The picture is filled in only after the image loads. The following check that there is
        // still exactly one notification shows that the same notification was updated, not a new
        // one added.
        waitFor(() -> shadowOf(manager()).getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE) != null);
        assertEquals(1, shadowOf(manager()).getAllNotifications().size());
        assertEquals(SplashActivity.class.getName(), tap(notification).getComponent().getClassName());
        notify(message("prod", "113")); // a later notification leaves this one's tap as it was
        // The tap intent's extras and data go through the launcher activity as after a real tap,
        // and product 101 must open exactly once.
        assertOpensOnce(launchApp(tap(notification)), ProductDetailActivity.class, "productId", "101");
    }

    @Test
    public void linkMessageOpensTheLink() {
        // The link is expected to reach the view intent unchanged as its data.
        Intent link = tap(notify(message("link", "https://example.com/sale")));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/sale", link.getDataString());
    }

    @Test
    public void categoryTargetOpensTheCategoryPageInTheCategoryTab() {
        // The same target and target_id keys as a push message's data, put straight on the launch
        // intent.
        ActivityController<MainActivity> main = launchApp(new Intent().putExtra("target", "cat").putExtra("target_id", "4"));
        assertEquals(R.id.nav_cat, ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).getSelectedItemId());
        // The page is found two levels down: the tab's fragment is the primary one in the
        // activity, and the page is the primary one inside that tab.
        Fragment tab = main.get().getSupportFragmentManager().getPrimaryNavigationFragment();
        Fragment page = tab.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(page instanceof SubCategoryFragment);
        assertEquals("4", page.getArguments().getString("catId"));
        main.pause().resume();
        // After pause and resume the same page instance must still be shown, so the category
        // target is not applied again.
        assertSame(page, tab.getChildFragmentManager().getPrimaryNavigationFragment());
    }

    @Test
    public void orderTargetOpensTheOrderOnce() {
        signIn();
        // The order id goes in under the order extra but must reach the details screen as orderId.
        assertOpensOnce(launchApp(new Intent().putExtra("order", "1002")), OrderDetailsActivity.class, "orderId", "1002");
    }

    @Test
    public void newTokenRegistersTheDeviceWithTheUserWhenLoggedIn() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken("token-guest");
        // Registration goes over the network, so this waits until the server holds the device with
        // this token. As a guest it has no user_id.
        waitFor(() -> server.registeredDevice("device-1") != null && "token-guest".equals(server.registeredDevice("device-1").get("device_token").getAsString()));
        assertNull(server.registeredDevice("device-1").get("user_id"));
        signIn();
        // After signIn the same service registers again, now with the signed-in user, whom the
        // stub server numbers 1.
        service.onNewToken("token-user");
        waitFor(() -> "token-user".equals(server.registeredDevice("device-1").get("device_token").getAsString()));
        assertEquals(1, server.registeredDevice("device-1").get("user_id").getAsInt());
    }

    @Test
    public void loginRegistersTheDeviceAgain() throws Exception {
        // Puts an already issued token in firebase-messaging's store, so the app can find one when
        // the login registers the device.
        givePushToken("token-1");
        ActivityController<MainActivity> main = launchApp(null);
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_profile);
        waitFor(() -> main.get().findViewById(R.id.email_et) != null);
        ((EditText) main.get().findViewById(R.id.email_et)).setText("demo");
        ((EditText) main.get().findViewById(R.id.pass_et)).setText("123456");
        main.get().findViewById(R.id.login_btn).performClick();
        // The login must re-register the stored token together with the now known user.
        waitFor(() -> server.registeredDevice("device-1") != null && "token-1".equals(server.registeredDevice("device-1").get("device_token").getAsString()));
        assertEquals("token-1", server.registeredDevice("device-1").get("device_token").getAsString());
        assertEquals(1, server.registeredDevice("device-1").get("user_id").getAsInt());
        // the profile's own requests end within this test
        waitFor(() -> main.get().findViewById(R.id.my_orders_pb) != null && main.get().findViewById(R.id.my_orders_pb).getVisibility() == View.GONE
                && "demo".equals(((TextView) main.get().findViewById(R.id.user_name)).getText().toString()));
    }

    /** The token the platform issued earlier, in firebase-messaging's own token store (no Play services here to issue one). */
    private void givePushToken(String token) throws Exception {
        Object store = tokenStore();
        // saveToken is not public, so it is called by reflection.
        Method save = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(store, "", context.getString(R.string.gcm_defaultSenderId), token, "1");
    }

    /** The store outlives the test (it is static), so the token goes with it. */
    @After
    public void forgetPushToken() throws Exception {
        // Deletes every stored token, so the next test starts without one.
        Method deleteAll = tokenStore().getClass().getDeclaredMethod("deleteAll");
        deleteAll.setAccessible(true);
        deleteAll.invoke(tokenStore());
    }

    private static Object tokenStore() throws Exception {
        // getInstance is called first so the static store field is set before it is read.
        FirebaseMessaging.getInstance();
        Field field = FirebaseMessaging.class.getDeclaredField("store");
        field.setAccessible(true);
        // The field is static, hence get with a null instance.
        return field.get(null);
    }
}
