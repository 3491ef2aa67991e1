/*
 * Lets the user rate a product on a tick seek bar, write a comment, and post both through
 * ApiRequests.addComment. onCreate reads the Product extra, binds the views, then bindProductData
 * shows the product and registers this activity as both the seek listener and the text watcher.
 * Every seek move and text change runs updateSubmitState, which sets canSubmit and enables the
 * submit button only when the text is non-empty and a rating above zero is chosen. While the
 * request runs, showLoading swaps the label for a progress bar, and each callback restores it
 * through resetSubmitState; only success closes the screen.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.AddCommentData;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.BaseRequestListener;
import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

public class AddCommentActivity extends BaseActivity implements OnSeekChangeListener, TextWatcher {

    public TextView rateText;
    public TickSeekBar rateSeekBar;
    /**
     * Rating from 0 to 5, written only by onSeeking; 0 means no rating and keeps submit disabled.
     */
    public int rate = 0;
    public TextView productName;
    public ImageView productImage;
    public EditText commentEditText;
    public TextView insertCommentText;
    public RelativeLayout insertCommentButton;
    public ProgressBar loadingProgressBar;
    /**
     * Mirrors the button's enabled state; onAddCommentBtnClick checks it so a click does nothing
     * unless both a comment and a rating are present.
     */
    public boolean canSubmit = false;
    public Product product;
    public RelativeLayout addCommentButtonBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_comment);

        // get extras
        product = (Product) getIntent().getExtras().get("product");


        // The product must be read before this, and views bound before bindProductData, which
        // writes into them.
        bindViews();

        bindProductData();


    }


    public final void bindViews(){
        rateText = findViewById(R.id.rate_tv);
        rateSeekBar = findViewById(R.id.rateSeekbar);
        productName = findViewById(R.id.product_name);
        productImage = findViewById(R.id.product_img);
        commentEditText = findViewById(R.id.comment_txt_et);
        insertCommentText = findViewById(R.id.insert_cm_tv);
        insertCommentButton = findViewById(R.id.insert_cm_btn);
        loadingProgressBar = findViewById(R.id.loadingPb);
        addCommentButtonBg = findViewById(R.id.add_comment_btn_bg);


    }


    public final void bindProductData(){
        // A product without images shows no picture.
        productName.setText(product.name);
        Glide.with(this)
                .load(product.images.isEmpty() ? null : product.images.get(0).src).fitCenter()
                .into(productImage);

        // Listeners are attached only after the views are bound, because the callbacks touch
        // rateText, commentEditText and the submit views.
        rateSeekBar.setOnSeekChangeListener(this);
        commentEditText.addTextChangedListener(this);
    }


    /**
     * Both conditions must hold: text "ok" with rate 0 disables, empty text with rate 5 disables,
     * text "ok" with rate 3 enables. Text of only spaces counts as non-empty.
     */
    public final void updateSubmitState(){
        if(!commentEditText.getText().toString().isEmpty()){
            if(rate > 0){
                enableSubmitButton();
            } else {
                disableSubmitButton();
            }
        } else {
            disableSubmitButton();
        }
    }


    public final void enableSubmitButton(){
        addCommentButtonBg.setBackground(getResources().getDrawable(R.drawable.add_comment_btn_enabled_bg));
        insertCommentText.setTextColor(getResources().getColor(R.color.base_color));
        canSubmit = true;
        insertCommentButton.setEnabled(true);


    }

    public final void disableSubmitButton(){
        addCommentButtonBg.setBackground(getResources().getDrawable(R.drawable.add_comment_btn_disabled_bg));
        insertCommentText.setTextColor(getResources().getColor(R.color.grey_500));
        canSubmit = false;
        insertCommentButton.setEnabled(false);

    }


    @Override
    public void onSeeking(SeekParams seekParams) {
        // Progress maps to ratings in steps of 20, for example 60 gives the "usual" label and rate
        // 3. Any other value matches no case and leaves rate and label unchanged, but the submit
        // state is still rechecked.
        switch (seekParams.progress) {
            case 0:
                rateText.setText("");
                rate = 0;
                break;
            case 20:
                // 1 star
                rateText.setText(getResources().getString(R.string.very_bad));
                rate = 1;
                break;
            case 40:
                // 2 star
                rateText.setText(getResources().getString(R.string.bad));
                rate = 2;
                break;
            case 60:
                // 3 starts
                rateText.setText(getResources().getString(R.string.usual));
                rate = 3;
                break;
            case 80:
                // 4 starts
                rateText.setText(getResources().getString(R.string.good));
                rate = 4;
                break;
            case 100:
                // 5 starts
                rateText.setText(getResources().getString(R.string.perfect));
                rate = 5;
                break;
        }

        // Rechecked on each move so dragging back to 0 disables submit again.
        updateSubmitState();
    }


    public void onAddCommentBtnClick(View v) {
        if (canSubmit) {

            // showLoading disables the button, so another tap cannot start a second request while
            // this one is running.
            showLoading();

            AddCommentData data = new AddCommentData();
            data.content = commentEditText.getText().toString();
            data.rate = rate;

            // Sends the product id with the comment text and rating; the callbacks run against
            // this activity.
            ApiRequests.addComment(this, product.product_id, data, new BaseRequestListener() {
                @Override
                public void onSuccess() {
                    // Every callback restores the button first, so it is usable again whenever the
                    // screen stays open.
                    resetSubmitState();
                    ToastUtils.showToast(AddCommentActivity.this, getResources().getString(R.string.comment_inserted_successfully));
                    finish();
                }

                @Override
                public void onAuthError() {
                    resetSubmitState();
                    ToastUtils.showSignInAgainToast(AddCommentActivity.this);
                    // On an auth error the user is logged out, but this screen is not finished
                    // here.
                    AppUtils.logout(AddCommentActivity.this);
                }

                @Override
                public void onError() {
                    resetSubmitState();
                    ToastUtils.showToast(AddCommentActivity.this, getResources().getString(R.string.error_in_send_comment));
                }
            });

        }
    }


    public final void showLoading() {
        insertCommentText.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        insertCommentButton.setEnabled(false);
    }

    /**
     * Re-enables the button without touching canSubmit, which is still true because a request only
     * starts when it was true.
     */
    public final void resetSubmitState() {
        insertCommentText.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        insertCommentButton.setEnabled(true);
    }


    public void onActionBackClick(View v) {
        finish();
    }


    @Override
    public void onStartTrackingTouch(TickSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(TickSeekBar seekBar) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Validation runs on every keystroke; the before and after callbacks are left empty.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
