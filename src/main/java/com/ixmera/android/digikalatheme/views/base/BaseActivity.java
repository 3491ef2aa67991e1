package com.ixmera.android.digikalatheme.views.base;

import androidx.appcompat.app.AppCompatActivity;

import app.helpers.ToastUtils;

/**
 * The activity every screen of the app extends.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the message as a toast on this activity, for any subclass.
     */
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }
}
