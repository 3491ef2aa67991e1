/*
 * Turns each incoming Firebase push message into a system notification and sends each new push
 * token to the server. onMessageReceived hands the message to sendNotification, which stacks the
 * splash screen under the intent from buildIntent, takes a fresh id from the shared counter and
 * posts the notification at once. Unless the image URL equals Uri.EMPTY, Glide loads it in the
 * background and the notification is posted again under the same id with a big-picture style.
 * onNewToken gathers device details and registers them, with the stored auth header when the user
 * is logged in.
 */
package com.ixmera.android.digikalatheme.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixmera.android.digikalatheme.network.networkModels.RegisterDeviceData;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterDeviceResponse;
import com.ixmera.android.digikalatheme.views.activities.SplashActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.RegisterDeviceCallback;
import com.bumptech.glide.request.target.CustomTarget;

import java.util.concurrent.atomic.AtomicInteger;

public class MessagingService extends FirebaseMessagingService {
    // Gives every posted notification its own id
    public static final AtomicInteger notificationIdCounter = new AtomicInteger(0);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("push_debug", "onMessageReceived");
        sendNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        sendRegistrationToServer(s);
    }

    /**
     * Builds the registration body from the Android id, the version code, the token, the device
     * name and the OS release, then calls the authenticated endpoint when logged in and the plain
     * one otherwise; both callbacks only write to the log.
     */
    public final void sendRegistrationToServer(String token) {
        RegisterDeviceData requestData = new RegisterDeviceData();
        requestData.deviceId = AppUtils.getAndroidId(this);
        // The version code is sent as text, so code 12 goes out as "12".
        requestData.app_version = String.valueOf(AppUtils.getAppVersionCode(this));
        requestData.device_token = token;
        requestData.deviceModel = AppUtils.getDeviceName();
        requestData.system_version = Build.VERSION.RELEASE;

        UserPreferences sharedPrefUtil = new UserPreferences(this);
        String auth = sharedPrefUtil.getAuthHeader();
        if (sharedPrefUtil.isLoggedIn())
            ApiRequests.registerDeviceWithAuth(this, auth, requestData, new RegisterDeviceCallback() {
                @Override
                public void onError(RegisterDeviceResponse response) {
                    if (response != null)
                        Log.i("register device", "Done");
                    else Log.e("register device", "Failed");
                }

                @Override
                public void onSuccess(RegisterDeviceResponse response) {
                    Log.e("register device", "Failed");
                }

            });
        else
            ApiRequests.registerDevice(this, requestData, new RegisterDeviceCallback() {
                @Override
                public void onSuccess(RegisterDeviceResponse response) {

                    Log.e("register device", "Failed");
                }

                @Override
                public void onError(RegisterDeviceResponse response) {
                    if (response != null)
                        Log.i("register device", "Done");

                    else Log.e("register device", "Failed");
                }
            });
    }

    public final void sendNotification(final RemoteMessage remoteMessage) {
        Log.i("push_debug", "sendNotification");
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The image URL comes from the notification payload, not from the data map.
        Uri bigImage = remoteMessage.getNotification().getImageUrl();
        String channelId = "channel_id";
        String CHANNEL_NAME = "Channel";
        // The stack is the splash screen's declared parents, then the splash screen, then the
        // target intent, so Back from the target lands on the splash screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent resultIntent = new Intent(this, SplashActivity.class);
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        Intent intent = buildIntent(remoteMessage);

        stackBuilder.addNextIntent(intent);
        // The notification's id is its tap's request code, so each notification keeps its own
        // PendingIntent and extras.
        final int notificationId = notificationIdCounter.getAndIncrement();
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        // The launcher icon serves as both small and large icon, and auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setSound(defaultSoundUri)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                irecommerce.ixmera.sandbox.android.R.mipmap.ic_launcher))
                        .setSmallIcon(irecommerce.ixmera.sandbox.android.R.mipmap.ic_launcher)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true);


        if (!Uri.EMPTY.equals(bigImage)) {
            // The picture style is set on the builder when the load finishes, and the notification is
            // posted again under its id, now with the image.
            CustomTarget simpleTarget = new CustomTarget() {
                @Override
                public void onLoadCleared(Drawable d) {

                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    // The cast holds because the request is built with asBitmap().
                    applyBitmap((Bitmap) resource);

                }

                public void applyBitmap(Bitmap bitmap) {
                    NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                    bps.setSummaryText(remoteMessage.getNotification().getBody());
                    // The style is added to the same builder used for the first post, so the
                    // rebuilt notification keeps its title, text, sound and tap intent.
                    notificationBuilder.setStyle(bps);
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notificationBuilder.build());
                }
            };
            Glide.with(this)
                    .asBitmap()
                    .load(bigImage)
                    .placeholder(irecommerce.ixmera.sandbox.android.R.drawable.ic_baseline_image_24)
                    .into(simpleTarget);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification must name a channel; creating one that already exists
        // leaves its user-set importance and sound unchanged. The image post also relies on this
        // channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, CHANNEL_NAME, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    public final Intent buildIntent(RemoteMessage remoteMessage) {
        Intent intent;
        Log.i("push_debug", "get intnent");
        // Both values come from the message's data map and are null when the sender omits them.
        String target = remoteMessage.getData().get("target");
        String targetId = remoteMessage.getData().get("target_id");
        intent = new Intent(this, SplashActivity.class);

        // A "link" target opens the URL; any other target is handed to the splash screen as an extra
        if ("link".equals(target)) {
            // The URL is opened by whatever app handles ACTION_VIEW for it, with the splash screen
            // still beneath it in the stack.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetId));

        } else {
            // For example, data with target "product" and target_id "42" yields a splash intent
            // carrying the extra "product" = "42".
            intent.putExtra(target, targetId);
        }
        return intent;
    }
}
