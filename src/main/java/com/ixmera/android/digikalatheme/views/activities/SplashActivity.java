/*
 * Runs the launch screen: it records where the app should open next, fetches the app options, may
 * check for a newer version, and then hands off to MainActivity. onCreate binds the views and
 * calls handleLaunchIntent, which copies the deep link and notification extras into flags on the
 * App object and then calls loadAppOptions. A successful load stores the options on App and in
 * UserPreferences, then chains to checkForAppUpdate or straight to startMainActivity. A failed
 * load shows a retry dialog that calls loadAppOptions again, so the screen waits there until a
 * load succeeds.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.UpdateData;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.LastVersionsCallback;
import app.network.callbacks.AppOptionsCallback;
import app.misc.AppUtils;
import app.misc.UserPreferences;

import irecommerce.ixmera.sandbox.android.R;

public class SplashActivity extends BaseActivity {
    public ImageView logoView;
    public ImageView backgroundView;
    public DilatingDotsProgressBar loadingIndicator;

    /**
     * Keeps the splash background URL and the logo flag between launches, so the next launch can
     * show them before the network answers.
     */
    public UserPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = new UserPreferences(this);

        bindViews();
        handleLaunchIntent();
    }

    public final void bindViews() {
        logoView = findViewById(R.id.logo);
        backgroundView = findViewById(R.id.splash_bg);
        loadingIndicator = findViewById(R.id.doted_loading);
    }

    public final void handleLaunchIntent() {
        loadingIndicator.showNow();

        // This reads the flag saved by the previous launch, because the value from this launch's
        // options is only stored later in onAppOptionsLoaded and the logo is not updated again.
        int logoVisibility = prefs.isSplashLogoVisible() ? View.VISIBLE : View.GONE;
        logoView.setVisibility(logoVisibility);

        Uri data = getIntent().getData();
        if (data != null) {
            String schema = data.getScheme();
            String host = data.getHost();

            // Only a URI whose scheme and host both match the string resources sets the cart flag;
            // any other URI is ignored.
            if (schema.equals(getString(R.string.deep_link_scheme)) && host.equals(getString(R.string.deep_link_host))) {
                ((App) getApplication()).setNeedToOpenCart(true);
            }
        }

        // Notification extras decide which screen opens after the splash
        Bundle intentData = getIntent().getExtras();
        if (intentData != null) {
            String targetId = intentData.getString("target_id","");
            String targetType = intentData.getString("target","");
            String productId = intentData.getString("prod");
            String categoryId = intentData.getString("cat");
            String orderId = intentData.getString("order");

            // Explicit extras win in the order prod, cat, order, and target/target_id are read
            // only when none of them is present. For example, extras prod="12" and target="cat"
            // open product 12 and ignore the target pair.
            if (productId != null) {
                ((App) getApplication()).setNeedToOpenProduct(true);
                ((App) getApplication()).setNotificationProductId(productId);
            }else if (categoryId != null) {

                ((App) getApplication()).setNeedToOpenCategory(true);
                ((App) getApplication()).setNotificationCategoryId(categoryId);
            }else if (orderId != null) {
                ((App) getApplication()).setNeedToOpenOrder(true);
                ((App) getApplication()).setNotificationOrderId(orderId);
            }
            else{
                // targetType defaults to "", so a missing or unknown target sets no flag and
                // MainActivity gets no screen request.
                if(!TextUtils.isEmpty(targetType) && targetType.equals("prod")){
                    ((App) getApplication()).setNeedToOpenProduct(true);
                    ((App) getApplication()).setNotificationProductId(targetId);
                }else if(!TextUtils.isEmpty(targetType) && targetType.equals("cat")){
                    ((App) getApplication()).setNeedToOpenCategory(true);
                    ((App) getApplication()).setNotificationCategoryId(targetId);
                }else if(!TextUtils.isEmpty(targetType) && targetType.equals("order")){
                    ((App) getApplication()).setNeedToOpenOrder(true);
                    ((App) getApplication()).setNotificationOrderId(targetId);
                }
            }
        }

        // Called last so every navigation flag is already on App before any path can start
        // MainActivity.
        loadAppOptions();
    }

    public final void checkForAppUpdate(){
        ApiRequests.getLastVersions(this, new LastVersionsCallback() {
            @Override
            public void onUpdateChecked(UpdateData data) {
                UpdateData.ApplicationData application = data.application;
                // getVersionCode returns 0 when the package lookup fails, so then any positive
                // last_version_code shows the dialog. For example, installed code 5 against last
                // code 7 shows it, and 7 against 7 goes straight on.
                if(getVersionCode() < application.last_version_code){
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);

                    builder.setMessage(getString(R.string.application_update_message));
                    // The dialog cannot be dismissed by back or outside taps. A forced update gets
                    // no cancel button, so download is its only way out.
                    builder.setCancelable(false);

                    if(application.force_update){
                        builder.setTitle(getString(R.string.application_force_update_title));
                    }else{
                        builder.setTitle(getString(R.string.application_optional_update_title));
                        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> onUpdateCancelled(dialogInterface, i));
                    }

                    // The download button is added in both cases; it is the one button a forced
                    // update has.
                    builder.setNeutralButton(getString(R.string.download_update),  (dialogInterface, i) -> onDownloadUpdate(application, dialogInterface, i));
                    Dialog alertDialog = builder.create();
                    alertDialog.show();
                }else{
                    startMainActivity();
                }
            }

            private void onUpdateCancelled(DialogInterface dialogInterface, int i){
                dialogInterface.cancel();
                startMainActivity();
            }

            private void onDownloadUpdate(UpdateData.ApplicationData application, DialogInterface dialogInterface, int i){
                if(!application.update_link.equals("")){
                    AppUtils.openUrl(SplashActivity.this, application.update_link);
                }
                // The splash finishes without starting MainActivity, even when the link is empty
                // and nothing was opened.
                finish();
            }

            // The options are loaded already, so a failed update check only skips the dialog.
            @Override
            public void onRequestFailed() {
                ToastUtils.showErrorToast(SplashActivity.this);
                startMainActivity();
            }
        });
    }

    public final int getVersionCode(){
        // Stays 0 if the package cannot be found, which any real last_version_code above 0 will
        // exceed.
        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Also the retry target, so each retry reloads the cached background and sends the request
     * again.
     */
    public final void loadAppOptions(){
        // Show the cached background right away, before the options arrive
        if(!prefs.getSplashBackground().equals("")){
            loadBackgroundImage(prefs.getSplashBackground());
        }

        ApiRequests.getAppOptions(this, new AppOptionsCallback() {
            @Override
            public void onAppOptionsLoaded(AppOptions appOptions) {
                // A new background URL is shown at once and cached for the next launch's early
                // display.
                if(appOptions.splash != null){
                    loadBackgroundImage(appOptions.splash.url);
                    prefs.setSplashBackground(appOptions.splash.url);
                }

                ((App) getApplication()).setAppOptions(appOptions);
                // Saved only for the next launch; the logo already on screen keeps the visibility
                // set in handleLaunchIntent.
                prefs.setSplashLogoVisible(appOptions.showSplashLogo);

                if (appOptions.showUpdateDialog) {

                    checkForAppUpdate();
                }else{
                    startMainActivity();
                }
            }

            // MainActivity cannot open without the options, so the only way on is to ask again.
            @Override
            public void onRequestFailed() {
                ToastUtils.showErrorToast(SplashActivity.this);
                new AlertDialog.Builder(SplashActivity.this).setMessage(getString(R.string.connection_error)).setCancelable(false)
                        .setPositiveButton(getString(R.string.retry), (dialogInterface, i) -> loadAppOptions()).show();
            }
        });
    }

    public final void loadBackgroundImage(String url){
        com.bumptech.glide.Glide.with(this).load(url).centerCrop().into(backgroundView);
    }

    /**
     * Finishing here removes the splash from the back stack, so back from MainActivity does not
     * return to it.
     */
    public final void startMainActivity(){
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        finish();
    }
}
