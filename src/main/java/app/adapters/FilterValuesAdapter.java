/*
 * Shows the values of one filter as checkbox rows and toggles their selection on tap. The
 * isSelected flag on each FilterValue is the source of truth. Binding copies the flag into the
 * checkbox. A tap flips the flag in the model first, then mirrors it to the checkbox and tells an
 * optional listener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Filter;


import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Adapter for filter item values
 * */

public class FilterValuesAdapter extends RecyclerView.Adapter {

    /**
     * Copied from the first value in the constructor and not updated afterwards.
     */
    public String taxonomy;
    public Context context;
    public List<Filter.FilterValue> filterValues;
    public OnFilterValueSelectListener filterValueSelectListener;

    public void setFilterValueSelectListener(OnFilterValueSelectListener filterValueSelectListener) {
        this.filterValueSelectListener = filterValueSelectListener;
    }

    public FilterValuesAdapter(Context context, List<Filter.FilterValue> filterValues) {
        this.context = context;
        this.filterValues = filterValues;
        // Reads index 0, so the list must hold at least one value; an empty list throws
        // IndexOutOfBoundsException here.
        this.taxonomy = filterValues.get(0).taxonomy;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The adapter creates only one row type, whatever the view type is.
        return createViewHolder(viewGroup);
    }

    public FilterValueViewHolder createViewHolder(ViewGroup viewGroup) {

        return new FilterValueViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_item_layout, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only makes FilterValueViewHolder rows.
        bindViewHolder((FilterValueViewHolder) viewHolder, i);
    }

    public void bindViewHolder(FilterValueViewHolder holder, int i) {
        Filter.FilterValue filterValue = filterValues.get(i);
        holder.checkBox.setText(filterValue.name);
        // Set on every bind, so a recycled checkbox never keeps the previous value's state.
        holder.checkBox.setChecked(filterValue.isSelected);
        // The whole row takes the tap. The lambda captures this holder and this value, so a click
        // updates just this row without a notify.
        holder.parentLayout.setOnClickListener(v -> onFilterValueClicked(filterValue, holder, v));
    }

    /**
     * Flips the selection in the model and updates the checkbox directly instead of rebinding. The
     * listener, if set, gets the new state.
     */
    private void onFilterValueClicked(Filter.FilterValue filterValue, FilterValueViewHolder holder, View v) {
        filterValue.isSelected = !filterValue.isSelected;
        holder.checkBox.setChecked(filterValue.isSelected);
        if (filterValueSelectListener != null) {
            filterValueSelectListener.onFilterValueSelected(filterValue, filterValue.isSelected);
        }
    }

    @Override
    public int getItemCount() {
        return filterValues.size();
    }

    public interface OnFilterValueSelectListener {
        void onFilterValueSelected(Filter.FilterValue value, boolean checked);
    }

    /**
     * Holds the checkbox and its row container, looked up once when the holder is created.
     */
    public class FilterValueViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public CheckBox checkBox;

        public FilterValueViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.item_check_box);
            this.parentLayout = itemView.findViewById(R.id.parent_lyt);
        }
    }
}
