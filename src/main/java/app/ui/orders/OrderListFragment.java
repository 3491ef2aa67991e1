/*
 * Shows the given orders one row each in a plain vertical container, with number, Persian date and
 * formatted total. The list travels through the fragment's argument Bundle and is read back in
 * onCreateView. A tap on a row starts the order details screen with that Order as an extra.
 */
package app.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.views.activities.OrderDetailsActivity;

import app.helpers.DateUtils;
import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the orders pager: the orders of one category, each opening its details.
 */
public class OrderListFragment extends Fragment {

    public static OrderListFragment newInstance(ArrayList<Order> orders) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        // Stored under the same key that onCreateView reads. An ArrayList is taken because
        // putSerializable needs a Serializable, which List is not.
        args.putSerializable("orders", orders);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        LinearLayout list = rootView.findViewById(R.id.orders_container);
        // The list is read from the arguments, which the platform restores when it re-creates the
        // fragment, rather than from a field. The cast is unchecked.
        List<Order> orders = (List<Order>) getArguments().getSerializable("orders");
        for (Order order : orders) {
            // With attachToRoot false, the row gets the container's layout params but is not yet
            // added, which happens below after its fields are set.
            View row = inflater.inflate(R.layout.order_list_item_layout, list, false);
            ((TextView) row.findViewById(R.id.order_code_tv)).setText(order.number);
            ((TextView) row.findViewById(R.id.order_date_tv)).setText(DateUtils.toPersianDateString(order.date_created));
            ((TextView) row.findViewById(R.id.total_price_tv)).setText(AppUtils.formatPrice(requireContext(), order.total));
            // The loop variable is captured per row, so each tap opens its own order.
            row.setOnClickListener(v -> openOrder(order));
            list.addView(row);
        }
        return rootView;
    }

    private void openOrder(Order order) {
        Intent intent = new Intent(requireContext(), OrderDetailsActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }
}
