/*
 * Renders tabs as rows whose title takes the base color at the selected position and grey
 * elsewhere. selectedPosition is the only mutable state. A tap stores the new position, rebinds
 * every row so that one title is highlighted, and then passes the index to the listener if one is
 * set. setSelectedPosition changes the highlight the same way but does not call the listener.
 */
package app.store.theme.core.adapters;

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
 * Horizontal tab strip in which one position is selected; a tap selects it and tells the listener.
 */
public class ReviewTabsAdapter extends RecyclerView.Adapter<ReviewTabsAdapter.TabViewHolder> {

    private final Context context;
    private final List<Tab> tabs;
    /**
     * It is not checked against the list size; a value outside 0 to count-1 leaves every title
     * grey.
     */
    private int selectedPosition;
    private OnTabSelectListener listener;

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

    public ReviewTabsAdapter(Context context, List<Tab> tabs, int selectedPosition) {
        this.context = context;
        this.tabs = tabs;
        this.selectedPosition = selectedPosition;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound because the previously selected row and the new one both change
        // color.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(context).inflate(R.layout.review_tab_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.titleView.setText(tabs.get(position).name);
        holder.titleView.setTextColor(ContextCompat.getColor(context, position == selectedPosition ? R.color.base_color : R.color.grey_500));
        // The position is captured at bind time; since every selection change rebinds all rows,
        // each row's captured position is refreshed then.
        holder.itemView.setOnClickListener(v -> onTabClicked(position));
    }

    private void onTabClicked(int position) {
        setSelectedPosition(position);
        // The listener is optional and is told only after the highlight is updated, so it can read
        // getSelectedPosition and get the new index.
        if (listener != null) listener.onTabSelected(position);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TabViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tab_title_tv);
        }
    }
}
