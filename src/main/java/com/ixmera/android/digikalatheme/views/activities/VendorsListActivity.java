/*
 * Lists the other vendors of a product passed in the intent and routes taps on them to product
 * detail, the cart or a store page. onCreate reads the product, then runs findViews, setupAdapter
 * and setupListeners in that order. setupAdapter creates the adapter and starts the vendor
 * request; its reply fills the adapter and puts the vendor count in the title.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Store;
import com.ixmera.android.digikalatheme.network.networkModels.GetOtherVendorsData;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.adapters.VendorsAdapter;
import app.callbacks.VendorActionListener;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.OtherVendorsCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class VendorsListActivity extends BaseActivity {

    public TextView titleView;
    public VendorsAdapter vendorsAdapter;
    public RecyclerView vendorsList;
    public Product product;
    public RelativeLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendors_list);

        new UserPreferences(this);
        product = (Product) getIntent().getExtras().getSerializable("product");

        findViews();
        // setupAdapter must come before setupListeners, which sets the action listener on the
        // adapter that setupAdapter creates.
        setupAdapter();
        setupListeners();
    }

    public final void findViews() {
        vendorsList = findViewById(R.id.vendors_rv);
        loadingLayout = findViewById(R.id.loading_lyt);
        titleView = findViewById(R.id.toolbar_title);
    }

    public final void setupAdapter() {
        vendorsAdapter = new VendorsAdapter(this);
        vendorsList.setAdapter(vendorsAdapter);

        // The request starts right after the adapter is attached, using the ids listed in
        // product.other_vendors.
        loadOtherVendors(product.other_vendors);
    }

    public final void setupListeners() {
        vendorsAdapter.setActionListener(new VendorActionListener() {
            @Override
            public void onProductSelected(String productId) {
                openProductDetail(productId);
            }

            @Override
            public void onOpenCartRequested() {
                openCart();
            }

            @Override
            public void onStoreSelected(Store store) {
                Intent i = new Intent(VendorsListActivity.this, VendorInformationActivity.class);
                i.putExtra("store", store);
                startActivity(i);
            }
        });
    }

    public final void openProductDetail(String product_id){
        // Only an id is known here, so null is passed in place of a Product object.
        AppUtils.openProductDetail(this,null,product_id);
    }

    public final void openCart() {
        ((App) getApplication()).setNeedToOpenCart(true);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Public and taking a View, the shape of a click handler; it closes the screen.
     */
    public void onActionBackClick(View v) {
        finish();
    }

    public final void showLoadingOverlay() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public final void hideLoadingOverlay() {
        loadingLayout.setVisibility(View.GONE);
    }

    public final void loadOtherVendors(List<Integer> vendor_ids) {
        showLoadingOverlay();
        ApiRequests.getOtherVendors(this,vendor_ids, new OtherVendorsCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(VendorsListActivity.this);
                finish();
            }

            @Override
            public void onResponse(GetOtherVendorsData response) {
                vendorsAdapter.setVendors(response.data);
                // The title is formatted with the number of vendors returned.
                titleView.setText(getResources().getString(R.string.other_vendors_btn_txt, response.data.size()));
                hideLoadingOverlay();
            }

        });
    }
}
