/*
 * Shows one order's details: onCreate sets up the screen and binds its views, then either uses an
 * Order passed in the intent or fetches one by id through ApiRequests. The fetch path shows a
 * loading overlay and fills the views only in its success callback, so bindOrderDetails runs only
 * after order is set. bindOrderDetails fills the text fields and builds an OrderProductAdapter
 * whose comment clicks open AddCommentActivity for the tapped product. The order field is the
 * shared state that every binding step reads.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.AccountData;
import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.adapters.OrderProductAdapter;
import app.model.enums.OrderStatus;
import app.helpers.DateUtils;
import app.helpers.ToastUtils;
import app.network.callbacks.OrderCallback;
import app.network.ApiRequests;
import app.misc.UserPreferences;
import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

public class OrderDetailsActivity extends BaseActivity {

    public TextView paymentMethodText;
    public TextView orderDateText;
    public TextView receiverNameText;
    public TextView orderCodeText;
    public TextView phoneText;
    public TextView addressText;
    public TextView orderStatusText;
    public TextView totalPriceText;
    public TextView shipmentPriceText;
    public RecyclerView productsRecycler;
    public OrderProductAdapter productsAdapter;
    public Order order;
    public NestedScrollView contentScroll;
    public RelativeLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // bindViews must run before loadOrder or bindOrderDetails, since both use the view fields
        // it assigns, including loadingLayout.
        bindViews();

        // A ready Order under "order" skips the network; otherwise the intent is expected to carry
        // an "orderId" string for loadOrder.
        order = (Order) getIntent().getSerializableExtra("order");

        if (order == null) {
            String orderId = getIntent().getExtras().getString("orderId");
            loadOrder(orderId);
        } else {
            bindOrderDetails();
        }
    }

    public final void loadOrder(String orderId){
        // The overlay goes up before the request so it covers the screen until one of the
        // callbacks hides it.
        showLoading();
        UserPreferences userPreferences = new UserPreferences(this);
        // The stored auth header is sent with the request.
        String authToken = userPreferences.getAuthHeader();
        ApiRequests.getOrder(this, authToken, orderId, new OrderCallback() {
            @Override
            public void onSuccess(Order response) {
                // The response is stored first because bindOrderDetails reads every value from the
                // order field.
                order = response;
                hideLoading();
                bindOrderDetails();
            }

            @Override
            public void onError() {
                // On failure the overlay is hidden and a toast is shown; the views keep their
                // layout content and order stays null.
                hideLoading();
                ToastUtils.showErrorToast(getApplicationContext());
            }
        });
    }

    public final void bindViews() {
        paymentMethodText = findViewById(R.id.payment_method_tv);
        orderDateText = findViewById(R.id.order_date_tv);
        receiverNameText = findViewById(R.id.receiver_name_tv);
        orderCodeText = findViewById(R.id.order_code_tv);
        phoneText = findViewById(R.id.phone_tv);
        addressText = findViewById(R.id.address_tv);
        orderStatusText = findViewById(R.id.order_status_tv);
        TextView sendMethodText = findViewById(R.id.send_method_tv);
        TextView trackingCodeText = findViewById(R.id.tracking_code_tv);
        totalPriceText = findViewById(R.id.total_price_tv);
        shipmentPriceText = findViewById(R.id.shipment_price_tv);
        productsRecycler = findViewById(R.id.order_products_rv);
        contentScroll = findViewById(R.id.nested_content);
        loadingLayout = findViewById(R.id.loading_lyt);
    }

    /**
     * Expects order, order.shipping and order.billing to be non-null.
     */
    public final void bindOrderDetails() {
        paymentMethodText.setText(order.payment_method_title);
        orderDateText.setText(DateUtils.toPersianDateString(order.date_created));
        receiverNameText.setText(getString(R.string.fullname_format, order.shipping.firstName, order.shipping.lastName));
        orderCodeText.setText(order.number);
        phoneText.setText(order.billing.phone);
        AccountData.State state = order.shipping.province;
        // Without a province the address line is left as the layout set it; it is not cleared.
        if(state!=null){
            addressText.setText(getString(R.string.address_format, state.name, order.shipping.city, order.shipping.address));
        }
        orderStatusText.setText(getOrderStatusName(order.status));
        // Both prices go through AppUtils.formatPrice with this activity as the context.
        totalPriceText.setText(AppUtils.formatPrice(this, order.total));
        shipmentPriceText.setText(AppUtils.formatPrice(this, order.shipping_total));
        // The adapter gets both the line items and the products list from the order.
        productsAdapter = new OrderProductAdapter(this, order.line_items, order.products);
        productsRecycler.setAdapter(productsAdapter);
        productsRecycler.setHasFixedSize(true);
        // Scrolls the content back to the top once the views are filled.
        contentScroll.fullScroll(View.FOCUS_UP);
        // The listener is set on the adapter just created, so each rebind wires a fresh one.
        productsAdapter.setOnCommentClickListener(this::onCommentClick);
    }


    private void openAddCommentActivity(Product product) {
        Intent addComment = new Intent(this, AddCommentActivity.class);
        addComment.putExtra("product", product);
        startActivity(addComment);
    }

    // the status names array follows the order of the OrderStatus values
    public String getOrderStatusName(String status){
        // Returned when no OrderStatus value matches, including when status is null.
        String statusName = "";
        String[] statusList = getResources().getStringArray(R.array.order_status);
        // Position i in the enum picks entry i in the array; for example, a status equal to the
        // third constant's value yields statusList[2]. The array must be at least as long as
        // OrderStatus.values(), and a later match would overwrite an earlier one.
        for (int i = 0; i < OrderStatus.values().length; i++){
            if(OrderStatus.values()[i].value.equals(status)){
                statusName = statusList[i];
            }
        }
        return statusName;
    }

    /**
     * The View parameter fits the click handler signature; the method only finishes the activity.
     */
    public void onBackClick(View view) {
        finish();
    }

    public final void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public final void hideLoading(){
        // GONE also removes the overlay's space from the layout, unlike INVISIBLE.
        loadingLayout.setVisibility(View.GONE);
    }

    public void onCommentClick(Product item) {
        openAddCommentActivity(item);
    }


}
