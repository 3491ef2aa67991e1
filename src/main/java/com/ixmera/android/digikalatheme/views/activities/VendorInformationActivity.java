/*
 * Shows a store's profile from the Store passed in the "store" extra: banner, avatar, registration
 * time, name and a colored rating bar. onCreate binds the views and fills them once; nothing
 * refreshes them later. From here the user can go back or open VendorProductsActivity with the
 * same store.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixmera.android.digikalatheme.models.Store;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.misc.RelativeTimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import irecommerce.ixmera.sandbox.android.R;

public class VendorInformationActivity extends androidx.appcompat.app.AppCompatActivity {
    public CircleImageView avatarView;
    public ImageView bannerView;
    public TextView registeredAtText;
    public LinearProgressIndicator ratingBar;
    public TextView noRatingLabel;
    public TextView storeNameText;
    public Store store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_information);

        // The "store" extra must be present, and populateStore reads its banner, gravatar,
        // registered, store_name and rating without null checks.
        store = (Store) getIntent().getExtras().getSerializable("store");

        bindViews();
        populateStore();

        onSetupComplete();
    }

    public final void bindViews() {
        bannerView = findViewById(R.id.store_banner_iv);
        avatarView = findViewById(R.id.profile_image);
        registeredAtText = findViewById(R.id.store_registered_at_tv);
        ratingBar = findViewById(R.id.store_rating_pb);
        Button otherProductsButton = findViewById(R.id.other_products_btn);
        noRatingLabel = findViewById(R.id.no_rating_lable);
        storeNameText = findViewById(R.id.store_name_tv);
    }

    public final void populateStore() {
        // An empty banner or avatar URL skips Glide, so that view keeps what the layout gives it.
        if (!store.banner.isEmpty()) {
            com.bumptech.glide.Glide.with(this).load(store.banner).centerCrop().into(bannerView);
        }

        if (!store.gravatar.isEmpty()) {
            com.bumptech.glide.Glide.with(this).load(store.gravatar).centerCrop().into(avatarView);
        }

        // The relative time from RelativeTimeFormatter fills the format argument of the
        // store_registered_at string.
        registeredAtText.setText(getResources().getString(R.string.store_registered_at, RelativeTimeFormatter.Companion.formatTimeAgo(store.registered)));
        storeNameText.setText(store.store_name);

        // With no ratings the bar is hidden, and the no-rating label keeps its layout visibility;
        // with ratings the label is hidden and the bar shown.
        if (store.rating.count > 0) {
            noRatingLabel.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);

            // The rating may be a decimal string such as "4.5"; the bar takes it rounded to a
            // whole step, while the checks below use the exact value.
            ratingBar.setProgress(Math.round(Float.parseFloat(store.rating.rating)));
            // Colors follow the exact value: below 1.5 red, from 1.5 up to below 3.5 orange, 3.5
            // and above green. For example, "3.5" shows progress 4 in green and "1.4" shows
            // progress 1 in red.
            if (Float.parseFloat(store.rating.rating) < 1.5) {
                ratingBar.setIndicatorColor(ContextCompat.getColor(this, R.color.red_500));
                ratingBar.setTrackColor(ContextCompat.getColor(this, R.color.red_300));
            } else if (Float.parseFloat(store.rating.rating) < 3.5) {
                ratingBar.setIndicatorColor(ContextCompat.getColor(this, R.color.orange_500));
                ratingBar.setTrackColor(ContextCompat.getColor(this, R.color.orange_300));
            } else {
                ratingBar.setIndicatorColor(ContextCompat.getColor(this, R.color.green_500));
                ratingBar.setTrackColor(ContextCompat.getColor(this, R.color.green_300));
            }
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    public final void onSetupComplete() {

    }

    public void onActionBackClick(View view){
        finish();
    }

    /**
     * Named in the layout's onClick, so renaming it breaks the button; it passes the same store on.
     */
    public void show_other_products(View view){
        Intent intent = new Intent(this, VendorProductsActivity.class);
        intent.putExtra("store", store);
        startActivity(intent);
    }
}
