/*
 * Shows the app version, a list of pages fetched from the server as tappable rows, and a logout
 * action. The pages and version are filled when the screen is created, and the logout button is
 * hidden unless UserPreferences reports a logged-in user. Logout asks for confirmation, then sends
 * the device id to the server under a loading overlay. On success it calls AppUtils.logout, sets
 * result code 10 and closes, so the screen that opened it can react.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixmera.android.digikalatheme.models.ExternalPages;
import com.ixmera.android.digikalatheme.network.networkModels.LogoutData;
import com.ixmera.android.digikalatheme.network.networkModels.LogoutResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.PagesCallback;
import app.network.callbacks.LogoutCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class SettingsActivity extends BaseActivity {

    public TextView versionText;
    public ProgressBar externalPagesProgress;
    public RelativeLayout logoutButton;
    public RelativeLayout logoutLoadingLayout;
    public UserPreferences sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Created before bindViews, which reads the login state from it to decide whether logout
        // is offered.
        sessionManager = new UserPreferences(this);
        bindViews();
        loadContent();
    }

    public final void bindViews() {
        versionText = findViewById(R.id.version_tv);
        logoutButton= findViewById(R.id.btn_logout);
        externalPagesProgress = findViewById(R.id.external_pages_pb);
        logoutLoadingLayout = findViewById(R.id.logout_loading_ly);

        if (!sessionManager.isLoggedIn())
            logoutButton.setVisibility(View.GONE);
    }

    public final void loadContent() {
        loadExternalPages();
        showVersion();
        setupLogoutClick();
    }

    public final void loadExternalPages() {
        // The rows are added when the reply arrives; on an error the container stays empty and a
        // toast is shown.
        ApiRequests.getPages(this, new PagesCallback() {

            @Override
            public void onResponse(List<ExternalPages> externalPages) {
                externalPagesProgress.setVisibility(View.GONE);
                addExternalPageButtons(externalPages);
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(SettingsActivity.this);
            }
        });
    }

    public final void addExternalPageButtons(List<ExternalPages> externalPages) {
        LinearLayout layout = findViewById(R.id.pages_buttons_container);

        // Adds one row per page in list order, and none for an empty list; each row is inflated
        // without a parent, then attached with addView.
        for (int i = 0; i < externalPages.size(); i++) {
            ExternalPages page = externalPages.get(i);
            View child = getLayoutInflater().inflate(R.layout.external_pages_item_layout, null);
            TextView title = child.findViewById(R.id.title);
            title.setText(page.title);
            RelativeLayout relativeLayout = child.findViewById(R.id.clickable_lyt);
            relativeLayout.setOnClickListener(view -> openExternalPage(page, view));

            // Hides the divider of the last row only, so with 3 pages the rows at index 0 and 1
            // keep their divider and the row at index 2 does not.
            if (i == externalPages.size() - 1)
                child.findViewById(R.id.divider).setVisibility(View.GONE);
            layout.addView(child);
        }

    }

    private void openExternalPage(ExternalPages page, View view) {
        // A page with an empty link is still listed but does nothing when tapped.
        if (!page.link.isEmpty())
            AppUtils.openUrl(SettingsActivity.this, page.link);
    }

    public final void setupLogoutClick() {
        logoutButton.setOnClickListener(this::onLogoutClick);
    }

    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    public final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.logout_title));
        builder.setMessage(getString(R.string.logout_msg));
        // Confirming starts logout and closes the dialog at once; the loading overlay, not the
        // dialog, then shows progress.
        builder.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> onLogoutConfirmed(dialogInterface, i));
        builder.setNegativeButton(getString(R.string.no), (dialogInterface, i) -> dialogInterface.dismiss());
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        logout();
        dialogInterface.dismiss();
    }

    public final void logout() {
        // The server is told which device is logging out through its Android id.
        String deviceId = AppUtils.getAndroidId(this);
        LogoutData logoutData = new LogoutData();
        logoutData.deviceId = deviceId;
        logoutLoadingLayout.setVisibility(View.VISIBLE);

        ApiRequests.logout(this, logoutData, new LogoutCallback() {

            @Override
            public void onSuccess(LogoutResponse data) {
                // Local logout runs only after the server confirms; on an error or a sign-in-again
                // reply the session is left as it was and only the overlay is removed.
                AppUtils.logout(SettingsActivity.this);
                SettingsActivity.this.setResult(10);
                SettingsActivity.this.finish();
            }

            @Override
            public void onError() {
                logoutLoadingLayout.setVisibility(View.GONE);
                ToastUtils.showErrorToast(SettingsActivity.this);
            }

            @Override
            public void onSignInAgain() {
                logoutLoadingLayout.setVisibility(View.GONE);
                ToastUtils.showSignInAgainToast(SettingsActivity.this);
            }
        });
    }

    public final void showVersion() {
        try {
            // Reads versionName of this app's own package; if the lookup throws, the stack trace
            // is printed and the text keeps its layout value.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText(getResources().getString(R.string.app_version_text_format, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void onBackClick(View view) {
        finish();
    }
}
