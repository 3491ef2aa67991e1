/*
 * Fetches the user's orders, groups them by status into categories with
 * AppUtils.groupOrdersByStatus, and builds one pager page and one tab per category, in the same
 * order. Tabs and pages stay in step: a tab click moves the pager, and a page change marks the tab
 * selected and scrolls the tab strip to it. The starting tab comes from the "index" extra and is
 * applied after a short delay. Nothing is built until the orders arrive.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.models.OrderCategory;
import com.ixmera.android.digikalatheme.models.Tab;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.adapters.FragmentListAdapter;
import app.adapters.OrderTabsAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.network.ApiRequests;
import app.network.callbacks.OrderListCallback;
import app.ui.orders.OrderFragmentFactory;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends BaseActivity {

    public ImageButton backButton;
    public ViewPager2 viewPager;
    public RecyclerView tabsRecyclerView;
    public ProgressBar loadingProgressBar;

    public FragmentListAdapter pagerAdapter;
    public OrderTabsAdapter tabsAdapter;

    public List<Tab> tabs;
    public int initialTabIndex = 0;
    public List<OrderCategory> orderCategories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Requires an extras bundle; a missing "index" key gives 0, the first tab.
        initialTabIndex = getIntent().getExtras().getInt("index");

        bindViews();
        loadOrders();
    }

    public final void bindViews() {
        backButton = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.viewpager);
        tabsRecyclerView = findViewById(R.id.tabs_rv);
        loadingProgressBar = findViewById(R.id.loadingPb);
    }


    private void onBackButtonClicked(View v) {
        onBackPressed();
    }

    public final void setupTabs() {

        // This listener is attached only once the orders have arrived, because setupTabs runs from
        // the response.
        backButton.setOnClickListener(v -> onBackButtonClicked(v));

        /**
         * the tabs for this activity are getting build from the order categories
         * */
        tabs = new ArrayList<>();

        /**
         * one tab per order category, showing the number of its orders
         * */
        for (OrderCategory cat : orderCategories) {
            // Tab i and page i come from the same category i, so tabs must be built in the same
            // order as the pager pages.
            tabs.add(new Tab(cat.name, cat.orders.size()));
        }

        // setupPager needs tabs built already and creates tabsAdapter, which the next line uses.
        setupPager();

        tabsAdapter.setOnTabClickListener(pos -> selectTab(pos));

        /**
         * you listen to the view pager and you change the selected tab
         */
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabsAdapter.setSelectedTab(position);
                tabsRecyclerView.smoothScrollToPosition(position);
            }
        });
    }

    private void selectTab(int pos) {
        /**
         * a clicked tab moves the view pager to its page
         * */
        viewPager.setCurrentItem(pos);
    }

    public final void setupPager() {

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), getLifecycle());

        /**
         * you are filling the view pager with one page per order category,
         * built from the orders of that category
         * */
        for (OrderCategory category : orderCategories) {
            pagerAdapter.addFragment(OrderFragmentFactory.newInstance(category.orders));
        }

        /**
         * setup the view pager and the tabs
         * */
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(pagerAdapter);
        // The pager starts at page 0 while the tab adapter is given initialTabIndex directly. For
        // example, with index 2, tab 2 is highlighted at once, and after 100 ms the pager moves to
        // page 2, whose onPageSelected marks tab 2 again.
        viewPager.setCurrentItem(0);
        tabsAdapter = new OrderTabsAdapter(this, tabs, initialTabIndex);
        tabsRecyclerView.setAdapter(tabsAdapter);
        tabsRecyclerView.smoothScrollToPosition(initialTabIndex);
        new Handler().postDelayed(this::selectInitialTab, 100);
    }

    private void selectInitialTab() {
        viewPager.setCurrentItem(initialTabIndex);
    }

    public final void loadOrders() {

        loadingProgressBar.setVisibility(View.VISIBLE);

        ApiRequests.getOrders(this, new OrderListCallback() {
            @Override
            public void onResponse(List<Order> orders) {
                // Clearing before addAll makes the categories match this response only.
                orderCategories.clear();
                orderCategories.addAll(AppUtils.groupOrdersByStatus(MyOrdersActivity.this,orders));
                loadingProgressBar.setVisibility(View.GONE);

                /**
                 * we setup tabs after we got the orders
                 */
                setupTabs();
            }

            @Override
            public void onUnauthorized() {
                // The user is signed out and sent back to
                // MainActivity.
                restartMainActivity();
            }

            @Override
            public void onError() {
                // On error the progress bar stays visible and no tabs or pages are built.
                ToastUtils.showErrorToast(MyOrdersActivity.this);
            }
        });
    }

    /**
     * Unlike the other screens it opens MainActivity rather than returning result code 10.
     */
    public final void restartMainActivity() {
        ToastUtils.showSignInAgainToast(MyOrdersActivity.this);
        AppUtils.logout(MyOrdersActivity.this);
        Intent i = new Intent(MyOrdersActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
