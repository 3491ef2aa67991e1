/*
 * Runs the checkout step where the user picks a payment gateway and applies or removes a discount
 * coupon, and shows the price summary. onCreateView inflates the layout, reads the shipping
 * methods from the host CheckoutWizardActivity and binds the views. setUpViews then renders
 * prices, attaches the gateway list and apply button, fetches gateways if none are held and none
 * are loading, and re-sends a coupon found in storage. Coupon state lives both in the
 * couponApplied field and in UserPreferences, so it outlasts leaving the step. A successful apply
 * or remove reloads the cart, whose subtotal is pushed back to the host activity.
 */
package app.address.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Gateway;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetGatewaysResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;
import com.ixmera.android.digikalatheme.views.activities.CheckoutWizardActivity;

import app.adapters.GatewayAdapter;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;
import app.network.callbacks.PaymentGatewaysCallback;
import app.network.callbacks.CouponCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class CheckoutGatewayFragment extends Fragment {

    public ProgressBar couponProgress, gatewaysProgress, paymentDetailProgress;
    public TextView totalPriceText, shipPriceText, discountText;
    public RecyclerView gatewaysRecycler;
    public RelativeLayout paymentDetailLayout;
    public EditText couponInput;
    public Button applyDiscountButton;
    public GatewayAdapter gatewayAdapter;
    /**
     * loadGateways refills this same list in place before notifying the adapter, which was built
     * with it, so the field must not be reassigned to a new list.
     */
    public List<Gateway> gateways = new ArrayList<>();
    /**
     * Taken from the host activity when the view is created; it may be null or empty, and
     * renderPrices then shows a shipping price of 0.
     */
    public List<ShippingMethodsResponse.Method> shippingMethods;
    public Gateway selectedGateway;

    public View rootView;

    /**
     * Decides what the shared apply button does: false sends the typed code, true removes the
     * applied coupon.
     */
    public boolean couponApplied = false;

    /**
     * Shown until a cart reload replaces the total text with the cart subtotal.
     */
    public int totalPrice = 0;

    public UserPreferences couponStorage;

    public static CheckoutGatewayFragment newInstance(int totalPrice) {
        CheckoutGatewayFragment fragment = new CheckoutGatewayFragment();
        fragment.totalPrice = totalPrice;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_checkout_sec_step, container, false);

        // Created once per view; the request callbacks use it even after the step was left, to
        // keep coupon state in storage.
        couponStorage = new UserPreferences(requireContext());

        // The host must be a CheckoutWizardActivity, or the cast throws ClassCastException.
        shippingMethods = ((CheckoutWizardActivity) requireActivity()).shippingMethods;

        initViews();

        setUpViews();

        return rootView;
    }

    public final void initViews() {
        gatewaysProgress = rootView.findViewById(R.id.gateways_pb);
        gatewaysRecycler = rootView.findViewById(R.id.gateways_rv);
        couponInput = rootView.findViewById(R.id.coupon_et);
        applyDiscountButton = rootView.findViewById(R.id.apply_discount_btn);
        couponProgress = rootView.findViewById(R.id.coupon_pb);
        totalPriceText = rootView.findViewById(R.id.total_price_tv);
        shipPriceText = rootView.findViewById(R.id.ship_price_tv);
        discountText = rootView.findViewById(R.id.discount_tv);
        paymentDetailLayout = rootView.findViewById(R.id.payment_detail_lyt);
        paymentDetailProgress = rootView.findViewById(R.id.payment_detail_pb);
    }

    public final void setUpViews() {

        renderPrices();

        setUpGatewayList();
        setUpApplyButton();

        // The fragment instance and its list can outlive a recreated view, so gateways are fetched
        // only when none are held and no fetch is already running.
        if (gateways.size() <= 0 && !gatewaysLoading) {
            loadGateways();
        }

        String coupon = new UserPreferences(requireContext()).getAppliedCouponValue();
        // The local value shadows the field, which stays false until applyCoupon succeeds. For
        // example, a stored code with the applied flag true is put back in the input and sent to
        // the server again, which then reloads the cart.
        boolean couponApplied = new UserPreferences(requireContext()).isCouponApplied();

        if (coupon != null && couponApplied) {
            couponInput.setText(coupon);

            applyCoupon(coupon);
        }
    }

    public final void renderPrices() {
        totalPriceText.setText(getString(R.string.price_format, totalPrice));

        int shippingPrice = 0;

        // Adds up the cost of every shipping method. For example, costs "15000" and "5000" give
        // 20000. Each cost must be an integer string, since a decimal or empty value makes
        // parseInt throw NumberFormatException.
        if (shippingMethods != null && shippingMethods.size() > 0) {
            for (ShippingMethodsResponse.Method selectedMethod : shippingMethods)
                shippingPrice += Integer.parseInt(selectedMethod.cost);
        }

        shipPriceText.setText(getString(R.string.price_format, shippingPrice));
    }

    public final void setUpGatewayList() {
        // The adapter is built only once per fragment instance, so a recreated view reattaches the
        // same adapter and its click listener.
        if (gatewayAdapter == null) {
            gatewayAdapter = new GatewayAdapter(requireContext(),
                    gateways);

            gatewayAdapter.setOnGatewayClickListener(
                    this::selectGateway);
        }

        gatewaysRecycler.setAdapter(gatewayAdapter);
    }

    private void setSelectedGateway(Gateway selectedGateway, int position) {
        this.selectedGateway = selectedGateway;
    }

    public final void setUpApplyButton() {
        applyDiscountButton.setOnClickListener(this::onApplyClicked);
    }

    /**
     * An empty input is ignored when no coupon is applied; once one is applied, the input text is
     * not read and a tap removes the coupon.
     */
    private void onApplyClicked(View view) {
        String coupon = couponInput.getText().toString();

        if (!couponApplied) {
            if (!coupon.equals("")) {

                applyCoupon(coupon);
            }
        } else {
            removeCoupon();
        }
    }

    public final void applyCoupon(String coupon) {
        // Hides the button and disables the input while the request is out, so a second tap cannot
        // send a parallel request.
        startCouponLoading();

        ApiRequests.applyCoupon(requireContext(), coupon, new CouponCallback() {
            @Override
            public void onSuccess(String msg) {
                endCouponLoading();

                // The step may have been left while the request was out. The coupon is then only
                // stored, and setUpViews applies and shows it again when the step is back.
                if (!isAdded()) {
                    couponStorage.setCouponApplied(true);
                    couponStorage.setAppliedCouponValue(coupon);
                    return;
                }

                // endCouponLoading just re-enabled the input, so it is disabled again here to keep
                // the applied code fixed until removeCoupon enables it.
                couponInput.setEnabled(false);

                applyDiscountButton.setText(getString(R.string.discard_coupon));
                applyDiscountButton.setTextColor(ContextCompat.getColor(requireContext(),
                        R.color.red_600));

                couponApplied = true;

                couponStorage.setCouponApplied(couponApplied);

                couponStorage.setAppliedCouponValue(coupon);

                if (msg != null)
                    ToastUtils.showToast(requireContext(), msg);

                // The server computes the discount, so the cart is fetched again to show the new
                // discount and subtotal.
                loadCart();
            }

            @Override
            public void onError(String errorMsg) {
                // A failed apply leaves couponApplied and the stored values as they were.
                endCouponLoading();

                if (isAdded())
                    ToastUtils.showToast(requireContext(), errorMsg);
            }

            @Override
            public void onUnauthorized() {
                endCouponLoading();

                // A step that was left has no host to close; the shown step's next request meets
                // the refused session.
                if (!isAdded()) return;

                // The session is no longer valid: clear it and close the checkout
                // wizard.
                ToastUtils.showSignInAgainToast(requireContext());
                // Clears the session before closing the wizard.
                AppUtils.logout(requireContext());
                ((CheckoutWizardActivity) requireActivity()).finish();
            }
        });
    }

    public final void removeCoupon() {
        startCouponLoading();

        ApiRequests.removeCoupon(requireContext(), new CouponCallback() {
            @Override
            public void onSuccess(String msg) {
                endCouponLoading();

                // As for applying: a step that was left only records the removal.
                if (!isAdded()) {
                    // The field is reset here too, so it matches storage when the step's view is
                    // built again.
                    couponApplied = false;
                    couponStorage.setCouponApplied(false);
                    couponStorage.setAppliedCouponValue("");
                    // The stored discount is cleared as well, since no coupon now applies.
                    couponStorage.setTotalDiscount("");
                    return;
                }

                applyDiscountButton.setText(getString(R.string.apply_discount_code));
                applyDiscountButton.setTextColor(ContextCompat.getColor(requireContext(),
                        R.color.bestNumberColor));

                couponApplied = false;

                couponStorage.setCouponApplied(couponApplied);
                couponStorage.setAppliedCouponValue("");

                couponStorage.setTotalDiscount("");

                couponInput.setEnabled(true);

                // Reloads the cart so the discount and subtotal drop back to their values without
                // a coupon.
                loadCart();

                if (msg != null)
                    ToastUtils.showToast(requireContext(), msg);
            }

            @Override
            public void onError(String errorMsg) {
                endCouponLoading();

                if (isAdded())
                    ToastUtils.showToast(requireContext(), errorMsg);
            }

            @Override
            public void onUnauthorized() {
                endCouponLoading();

                if (!isAdded()) return;

                ToastUtils.showSignInAgainToast(requireContext());
                AppUtils.logout(requireContext());
                ((CheckoutWizardActivity) requireActivity()).finish();
            }
        });
    }

    /**
     * True from startCouponLoading until a callback calls endCouponLoading; canCheckout reads it.
     */
    public boolean couponLoading = false;

    public final void startCouponLoading() {
        couponLoading = true;
        couponInput.setEnabled(false);
        applyDiscountButton.setVisibility(View.GONE);
        couponProgress.setVisibility(View.VISIBLE);
    }

    public final void endCouponLoading() {
        couponLoading = false;
        couponInput.setEnabled(true);
        applyDiscountButton.setVisibility(View.VISIBLE);
        couponProgress.setVisibility(View.GONE);
    }

    public boolean gatewaysLoading = false;

    public final void loadGateways() {
        // Set before the request so that setUpViews, if it runs meanwhile, does not start a second
        // fetch.
        gatewaysLoading = true;

        gatewaysRecycler.setVisibility(View.GONE);

        gatewaysProgress.setVisibility(View.VISIBLE);

        ApiRequests
                .getPaymentGateways(requireContext(), new PaymentGatewaysCallback() {
                    @Override
                    public void onResponse(GetGatewaysResponse response) {
                        gatewaysLoading = false;

                        gatewaysRecycler.setVisibility(View.VISIBLE);
                        gatewaysProgress.setVisibility(View.GONE);

                        gateways.clear();
                        gateways.addAll(response.gateways);

                        gatewayAdapter.notifyDataSetChanged();

                        // The first gateway is preselected after every successful load; an empty
                        // response leaves the earlier selection as it was.
                        if (!gateways.isEmpty())
                            selectedGateway = gateways.get(0);
                    }

                    @Override
                    public void onError() {
                        gatewaysLoading = false;

                        if (isAdded())
                            ToastUtils.showErrorToast(requireContext());
                    }
                });
    }

    public boolean cartLoading = false;

    public final void loadCart() {
        // Stays true until one of the three callbacks runs; canCheckout refuses while it is set.
        cartLoading = true;

        paymentDetailProgress.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the layout's space, so the screen does not jump when the details return.
        paymentDetailLayout.setVisibility(View.INVISIBLE);

        ApiRequests.getCart(requireContext(), new CartCallback() {
            @Override
            public void onResponse(GetCartResponse getCartResponse) {
                cartLoading = false;

                // A step that was left shows nothing; a stored coupon reloads the cart on return.
                if (!isAdded()) return;

                paymentDetailProgress.setVisibility(View.GONE);
                paymentDetailLayout.setVisibility(View.VISIBLE);

                GetCartResponse.CartTotalInfo cartTotalInfo = getCartResponse.cartTotalInfo;

                discountText.setText(getString(R.string.price_format,
                        cartTotalInfo.discount_total));

                // Stored as a string so that other code can read the discount back from
                // UserPreferences.
                couponStorage.setTotalDiscount(String
                        .valueOf(cartTotalInfo.discount_total));

                // The subtotal is used both as formatted text and, parsed with Integer.parseInt,
                // as the host's total price, so the server must send it as an integer string.
                totalPriceText.setText(AppUtils.formatPrice(requireContext(), cartTotalInfo.subtotal));

                // updating parent activity's price
                ((CheckoutWizardActivity) requireActivity()).totalPrice = Integer.parseInt(cartTotalInfo.subtotal);
                ((CheckoutWizardActivity) requireActivity()).updateTotalPrice();
            }

            @Override
            public void onError() {
                // A failure ends loading and shows an error toast.
                cartLoading = false;

                if (!isAdded()) return;

                paymentDetailProgress.setVisibility(View.GONE);
                paymentDetailLayout.setVisibility(View.VISIBLE);
                ToastUtils.showErrorToast(requireContext());
            }

            @Override
            public void onUnauthorized() {
                // Unlike the coupon callbacks, this one also restores the details layout before
                // closing the wizard.
                cartLoading = false;

                if (!isAdded()) return;

                paymentDetailProgress.setVisibility(View.GONE);
                paymentDetailLayout.setVisibility(View.VISIBLE);
                ToastUtils.showSignInAgainToast(requireContext());
                AppUtils.logout(requireContext());
                ((CheckoutWizardActivity) requireActivity()).finish();
            }
        });
    }

    public void selectGateway(Gateway gateway, int position) {
        setSelectedGateway(gateway, position);
    }

    /**
     * Example: a gateway is selected but the cart is still loading, so this returns false with no
     * toast. With no gateway selected, it shows a toast and returns false whatever the loading
     * flags are.
     */
    public boolean canCheckout() {
        if (selectedGateway != null)
            return (!cartLoading && !couponLoading);
        else {
            ToastUtils.showToast(requireContext(), getString(R.string.no_gateway_selected));

            return false;
        }
    }
}
