/*
 * Shows the user's profile screen, loading the user details and the order list side by side and
 * opening a separate activity for each profile section. User details come through the LiveData of
 * the activity-scoped HomeViewModel and reach onUserDetailsLoaded through an observer. Orders come
 * straight from ApiRequests.getOrders and are grouped by status into the list the adapter shows.
 * onAttach stores the context before onCreateView runs, and onCreate gets the view model, so both
 * are ready when setupContent starts both loads. A swipe refresh, or a 1002 request that returns
 * RESULT_OK, calls reloadData; an unauthorized response or result code 10 sends the user to login.
 */
package com.ixmera.android.digikalatheme.views.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helpers.ToastUtils;
import app.home.HomeViewModel;
import app.adapters.OrderCategoriesAdapter;
import app.network.ApiRequests;
import app.network.callbacks.OrderListCallback;
import app.network.callbacks.UserDetailsCallback;
import app.misc.AppUtils;

import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.models.OrderCategory;
import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.views.activities.MyAddressActivity;
import com.ixmera.android.digikalatheme.views.activities.MyCommentsActivity;
import com.ixmera.android.digikalatheme.views.activities.MyFavoritesActivity;
import com.ixmera.android.digikalatheme.views.activities.MyOrdersActivity;
import com.ixmera.android.digikalatheme.views.activities.SettingsActivity;
import com.ixmera.android.digikalatheme.views.activities.UserDetailsActivity;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import irecommerce.ixmera.sandbox.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {
    /**
     * Set in onAttach and never cleared; the adapter, the API call and the toasts all read it, so
     * it is null before the fragment is attached.
     */
    public Context context;
    public View rootView;

    /**
     * The last non-null value the LiveData delivered. The address and user detail screens receive
     * it as an extra, and it stays null until the first load succeeds.
     */
    public UserDetails userDetails;
    public RecyclerView orderCategoriesRecyclerView;
    public RelativeLayout favoritesButton,
            commentsButton,
            addressButton,
            userDetailButton;
    public DilatingDotsProgressBar loadingIndicator;
    public NestedScrollView contentScroll;
    public TextView usernameText;
    public ImageButton settingsButton;
    public SwipeRefreshLayout refreshLayout;
    public HomeViewModel viewModel;
    /**
     * The adapter keeps this same instance, so loadOrders refills it in place rather than
     * assigning a new list, and openOrdersScreen passes it whole.
     */
    public List<OrderCategory> orderCategories = new ArrayList<>();
    public OrderCategoriesAdapter orderCategoriesAdapter;
    public ProgressBar ordersProgressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to the activity gives this fragment the same HomeViewModel instance as any other
        // fragment of that activity that asks for it.
        viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so result code 10 from any screen started here (1001 or
        // 1002) leads to login. A 1001 request that returns RESULT_OK changes nothing.
        if (resultCode == 10) {
            navigateToLogin();
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            reloadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // Must come before setupContent, which uses the recycler view, the buttons and the
        // progress views.
        bindViews();

        setupContent();

        return rootView;
    }

    public final void bindViews() {
        favoritesButton = rootView.findViewById(R.id.btn_favorites);
        commentsButton = rootView.findViewById(R.id.btn_comments);
        addressButton = rootView.findViewById(R.id.btn_address);
        userDetailButton = rootView.findViewById(R.id.btn_userDetail);
        loadingIndicator = rootView.findViewById(R.id.doted_loading);
        contentScroll = rootView.findViewById(R.id.scrollableContent);
        usernameText = rootView.findViewById(R.id.user_name);
        settingsButton = rootView.findViewById(R.id.btn_settings);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_lyt);
        orderCategoriesRecyclerView = rootView.findViewById(R.id.my_order_cats_rv);
        ordersProgressBar = rootView.findViewById(R.id.my_orders_pb);
    }

    public final void setupContent() {
        orderCategoriesAdapter = new OrderCategoriesAdapter(context, orderCategories);
        orderCategoriesRecyclerView.setAdapter(orderCategoriesAdapter);

        // Runs after the adapter exists, because the order click listener is set on that adapter.
        setupListeners();

        // true hides the content behind the dotted indicator; reloadData passes false so the
        // content stays visible during a swipe refresh.
        loadUserDetails(true);
        loadOrders();
    }

    /**
     * The progress bar replaces the list until a response arrives. If the request goes through
     * onError or onUnauthorized instead, the list stays hidden.
     */
    public final void loadOrders() {
        ordersProgressBar.setVisibility(View.VISIBLE);
        orderCategoriesRecyclerView.setVisibility(View.GONE);

        ApiRequests.getOrders(context, new OrderListCallback() {
            @Override
            public void onResponse(List<Order> allOrders) {
                // The response can arrive after the user has left this screen, so the views and
                // the resources from requireContext() are touched only when isAdded() holds.
                if (isAdded()) {
                    orderCategories.clear();
                    // Grouping takes requireContext(), which is why the isAdded() check surrounds
                    // this block.
                    orderCategories.addAll(AppUtils.groupOrdersByStatus(requireContext(), allOrders));

                    orderCategoriesAdapter.notifyDataSetChanged();

                    ordersProgressBar.setVisibility(View.GONE);
                    orderCategoriesRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUnauthorized() {
                // A rejected token always leads to login.
                navigateToLogin();
            }

            @Override
            public void onError() {
                // The error path of this callback only shows an error toast. The progress bar
                // keeps spinning.
                ToastUtils.showErrorToast(context);
            }
        });
    }

    public final void loadUserDetails(boolean isFirstCall) {
        if (isFirstCall)
            showLoading();
        // observe() hands the current value to a newly added observer at once. Resetting it to
        // null stops the old details from being treated as a fresh result, because
        // onUserDetailsLoaded ignores null.
        viewModel.userDetails.setValue(null);
        // The address and user detail screens depend on userDetails, so they stay unclickable
        // until new details arrive.
        disableNavigationButtons();

        viewModel.loadUserDetails(new UserDetailsCallback() {
            @Override
            public void onResponse(UserDetails userDetails) {
                //Nothing will happen here, because we have subscribed to livedata.
            }

            @Override
            public void onError() {
                // hideLoading also stops the swipe spinner, but the navigation buttons stay
                // disabled after an error.
                hideLoading();
                ToastUtils.showErrorToast(context);
            }

            @Override
            public void onUnauthorized() {
                hideLoading();
                navigateToLogin();
            }
        });

        // Tied to this view and put in place of the one an earlier load added, so reloads and
        // rebuilt views do not pile observers up.
        viewModel.userDetails.removeObservers(getViewLifecycleOwner());
        viewModel.userDetails.observe(getViewLifecycleOwner(), userDetails -> {
            onUserDetailsLoaded(userDetails);
        });
    }

    private void onUserDetailsLoaded(UserDetails userDetails) {
        // Null arrives from the reset in loadUserDetails, and the loading state is left as it is
        // until real details come in.
        if (userDetails != null) {
            hideLoading();

            this.userDetails = userDetails;

            showUserName();
            enableNavigationButtons();
        }
    }

    public final void showUserName() {
        usernameText.setText(userDetails.username);
    }

    public final void setupListeners() {
        // Only the position is used; it tells MyOrdersActivity which category to open.
        orderCategoriesAdapter.setOnItemClickListener((orderCategory, index) -> onOrderCategoryClicked(orderCategory, index));

        favoritesButton.setOnClickListener(view -> onFavoritesClicked(view));
        commentsButton.setOnClickListener(view -> onCommentsClicked(view));
        addressButton.setOnClickListener(view -> onAddressClicked(view));
        userDetailButton.setOnClickListener(view -> onUserDetailClicked(view));
        settingsButton.setOnClickListener(view -> onSettingsClicked(view));

        refreshLayout.setOnRefreshListener(() -> onRefresh());
    }

    private void onOrderCategoryClicked(OrderCategory orderCategory, int index) {
        openOrdersScreen(index);
    }

    private void onFavoritesClicked(View view) {
        Intent myFavActivity = new Intent(getActivity(), MyFavoritesActivity.class);
        // For request 1001 only result code 10 has an effect in onActivityResult.
        startActivityForResult(myFavActivity, 1001);
    }

    private void onCommentsClicked(View view) {
        Intent myCommentsActivity = new Intent(getActivity(), MyCommentsActivity.class);
        startActivity(myCommentsActivity);
    }

    private void onAddressClicked(View view) {
        Intent myAddressActivity = new Intent(getActivity(), MyAddressActivity.class);
        myAddressActivity.putExtra("userDetails", userDetails);
        // Shares request code 1002 with the user detail screen, so RESULT_OK from either one
        // reloads the details and the orders.
        startActivityForResult(myAddressActivity, 1002);
    }

    private void onUserDetailClicked(View view) {
        Intent userDetailsActivity = new Intent(getActivity(), UserDetailsActivity.class);
        userDetailsActivity.putExtra("userDetails", userDetails);
        startActivityForResult(userDetailsActivity, 1002);
    }

    private void onSettingsClicked(View view) {
        Intent settingsActivity = new Intent(getActivity(), SettingsActivity.class);
        startActivityForResult(settingsActivity, 1001);
    }

    private void onRefresh() {
        reloadData();
    }

    public final void disableNavigationButtons() {
        addressButton.setClickable(false);
        userDetailButton.setClickable(false);
    }

    public final void enableNavigationButtons() {
        addressButton.setClickable(true);
        userDetailButton.setClickable(true);
    }

    public final void openOrdersScreen(int index) {
        Intent myOrdersActivity = new Intent(getActivity(), MyOrdersActivity.class);
        myOrdersActivity.putExtra("index", index);
        // The list is passed as an extra together with the index, so the orders screen gets every
        // category, not only the one that was tapped.
        myOrdersActivity.putExtra("orders", ((Serializable) orderCategories));
        startActivity(myOrdersActivity);
    }

    public final void showLoading() {
        loadingIndicator.showNow();
        // The content is hidden only for the first load; showLoading is not called on a reload.
        contentScroll.setVisibility(View.GONE);
    }

    public final void hideLoading() {
        loadingIndicator.hideNow();
        contentScroll.setVisibility(View.VISIBLE);
        // Stopping the swipe spinner here covers reloads, where showLoading was skipped but the
        // refresh layout is spinning.
        refreshLayout.setRefreshing(false);
    }

    public final void navigateToLogin() {
        if (isAdded()) {
            // Navigation runs before the user data is cleared, and none of it happens unless
            // isAdded() holds.
            NavHostFragment.findNavController(this).navigate(R.id.action_profileFragment2_to_loginFragment);
            // Runs the parent manager's pending fragment transactions at once, before the toast
            // and the logout.
            getParentFragmentManager().executePendingTransactions();
            ToastUtils.showSignInAgainToast(context);
            AppUtils.logout(context);
        }
    }

    public final void reloadData() {
        // The details and the orders load independently, so either one can finish first, and one
        // can fail while the other succeeds.
        loadUserDetails(false);
        loadOrders();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the whole time the fragment is attached; callbacks that arrive later still use
        // this reference for toasts.
        this.context = context;
    }
}
