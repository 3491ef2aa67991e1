/*
 * Forwards a tap in the gateway list adapter to the checkout fragment's selectGateway, handing on
 * the tapped gateway and its row position unchanged.
 */
package app.address.detail;

import com.ixmera.android.digikalatheme.models.Gateway;

import app.adapters.GatewayAdapter;

public final class GatewayListener implements GatewayAdapter.OnGatewayClickListener {

	public final CheckoutGatewayFragment fragment;

	public GatewayListener(CheckoutGatewayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onGatewayClick(Gateway gateway, int position) {
		fragment.selectGateway(gateway, position);
	}
}
