package app.ui.orders;

import androidx.fragment.app.Fragment;

import com.ixmera.android.digikalatheme.models.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the page of one order category for the orders pager.
 */
public class OrderFragmentFactory {

    /**
     * Copies the list into an ArrayList, the Serializable type the page's arguments take.
     */
    public static Fragment newInstance(List<Order> orders) {
        return OrderListFragment.newInstance(new ArrayList<>(orders));
    }
}
