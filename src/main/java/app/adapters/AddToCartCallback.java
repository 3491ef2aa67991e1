/*
 * Reports the outcome of an add-to-cart request started from one VendorsAdapter row, keeping that
 * adapter, row holder and vendor so the outcome lands on the same row. Every outcome first stops
 * the row's spinner; success then shows a toast, relabels the button and reloads the cart so the
 * row rebinds as already in the cart.
 */
package app.adapters;

import com.ixmera.android.digikalatheme.models.Vendor;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;

import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.network.callbacks.ModifyCartCallback;

import irecommerce.ixmera.sandbox.android.R;

/**
 * Handles the result of one add-to-cart tap for a single row. onUnauthorized signs the user out.
 */
public class AddToCartCallback implements ModifyCartCallback {

    public final VendorsAdapter adapter;
    public final VendorsAdapter.VendorViewHolder holder;
    public final Vendor vendor;

    public AddToCartCallback(VendorsAdapter adapter, VendorsAdapter.VendorViewHolder holder, Vendor vendor) {
        this.adapter = adapter;
        this.holder = holder;
        this.vendor = vendor;
    }

    @Override
    public void onResponse(ModifyCartResponse response) {
        holder.hideProgress();
        ToastUtils.showToast(adapter.context, adapter.context.getResources().getString(R.string.add_product_success));
        // Must come after hideProgress, which resets the label to add-to-cart.
        holder.addToCartText.setText(adapter.context.getResources().getString(R.string.view_cart));
        //put the vendor back at its own index before refreshing the list
        adapter.vendors.set(adapter.vendors.indexOf(vendor), vendor);
        adapter.loadCart();
    }

    @Override
    public void onError() {
        holder.hideProgress();
        ToastUtils.showErrorToast(adapter.context);
    }

    @Override
    public void onUnauthorized() {
        holder.hideProgress();
        ToastUtils.showSignInAgainToast(adapter.context);
        AppUtils.logout(adapter.context);
    }
}
