/*
 * Shows the comments screen with a back button that calls onBackPressed. bindViews must run before
 * setupBackButton, because the listener is attached to the button it binds.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import irecommerce.ixmera.sandbox.android.R;

public class MyCommentsActivity extends BaseActivity {

    public ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);

        bindViews();
        setupBackButton();
    }

    public final void bindViews() {
        backButton = findViewById(R.id.back_btn);
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
