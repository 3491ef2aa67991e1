/*
 * Shows order categories, each with a name, an icon from a drawable resource id and a badge
 * counting its orders. A tap on a row hands that category and its position to an optional
 * listener, which is checked for null at tap time.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.OrderCategory;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class OrderCategoriesAdapter extends RecyclerView.Adapter<OrderCategoriesAdapter.OrderCategoryViewHolder> {

    public Context context;
    public OnOrderCategoryClickListener listener;
    /**
     * Kept by reference; each category's orders list must be non-null because the badge reads its
     * size.
     */
    public List<OrderCategory> orderCategories;

    public interface OnOrderCategoryClickListener {
        void onOrderCategorySelected(OrderCategory orderCategory, int position);
    }

    public void setOnItemClickListener(OnOrderCategoryClickListener listener) {
        this.listener = listener;
    }

    public OrderCategoriesAdapter(Context context, List<OrderCategory> orderCategories) {
        this.context = context;
        this.orderCategories = orderCategories;
    }

    @Override
    public OrderCategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new OrderCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.my_orders_category_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderCategoryViewHolder holder, int position) {
        final OrderCategory orderCategory = orderCategories.get(position);

        holder.nameView.setText(orderCategory.name);
        // Context.getDrawable needs API 21 or higher and a valid drawable id stored in the
        // category.
        holder.iconView.setImageDrawable(context.getDrawable(orderCategory.drawableId));
        // A category with three orders shows a badge of 3; with none the badge is hidden, and
        // since both branches set visibility a recycled row drops an old count.
        if(orderCategory.orders.size() > 0) {
            holder.badgeView.setText(String.valueOf(orderCategory.orders.size()));
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // The position is captured at bind time, so if the list changes without a rebind the
        // listener receives the old index.
        holder.parentLayout.setOnClickListener(v -> onCategoryClicked(orderCategory, position, v));
    }

    /**
     * The view argument comes from the click lambda and is not used; taps with no listener set do
     * nothing.
     */
    private void onCategoryClicked(OrderCategory orderCategory, int position, View v) {
        if(listener != null) listener.onOrderCategorySelected(orderCategory, position);
    }

    @Override
    public int getItemCount() {
        return orderCategories.size();
    }

    public class OrderCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public LinearLayout parentLayout;
        public TextView badgeView;

        public OrderCategoryViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.my_order_cat_icon);
            nameView = itemView.findViewById(R.id.my_order_cat_name);
            parentLayout = itemView.findViewById(R.id.parent_lyt);
            badgeView = itemView.findViewById(R.id.badge_count_tv);
        }
    }
}
