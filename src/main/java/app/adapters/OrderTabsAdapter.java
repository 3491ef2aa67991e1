/*
 * Draws one tab per entry with its name and badge count, colouring the tab at selectedTab and
 * showing its indicator. A click records the new position through setSelectedTab, which rebinds
 * every tab, and then reports the position to the listener. setSelectedTab can also be called from
 * outside, with the same full rebind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Tab;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Tab strip of the orders screen: one tab per order category with its order count; the selected
 * tab is drawn in the base colour.
 */
public class OrderTabsAdapter extends RecyclerView.Adapter<OrderTabsAdapter.TabViewHolder> {

    public Context context;
    public List<Tab> tabs;
    /**
     * This is an index into tabs, not an id. A value outside the list's range leaves every tab
     * unmarked.
     */
    public int selectedTab;
    public OnTabClickListener listener;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public OrderTabsAdapter(Context context, List<Tab> tabs, int selectedTab) {
        this.context = context;
        this.tabs = tabs;
        this.selectedTab = selectedTab;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * A full rebind lets the old tab lose its colour and indicator in the same pass in which the
     * new tab gains them.
     */
    public void setSelectedTab(int position) {
        selectedTab = position;
        notifyDataSetChanged();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(context).inflate(R.layout.order_tab_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        Tab tab = tabs.get(position);
        holder.nameView.setText(tab.name);
        holder.badgeView.setText(String.valueOf(tab.badgeCount));
        int color = ContextCompat.getColor(context, position == selectedTab ? R.color.base_color : R.color.grey_500);
        holder.nameView.setTextColor(color);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so tabs do not
        // shift when the selection changes.
        holder.indicatorView.setVisibility(position == selectedTab ? View.VISIBLE : View.INVISIBLE);
        // The position is read from the holder when clicked, not from the bound position, so the
        // index is the current one at tap time.
        holder.itemView.setOnClickListener(v -> onTabClicked(holder.getAdapterPosition()));
    }

    private void onTabClicked(int position) {
        // The selection is updated and rebound before the listener runs.
        setSelectedTab(position);
        if (listener != null) listener.onTabClick(position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView badgeView;
        public View indicatorView;

        public TabViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tab_name_tv);
            badgeView = itemView.findViewById(R.id.tab_badge_tv);
            indicatorView = itemView.findViewById(R.id.tab_indicator);
        }
    }
}
