/*
 * Lists product filters, one row per Filter, showing its name. When any of its values are
 * selected, the row also shows a comma-joined summary of them and a selected marker. Selection
 * state lives in each Filter.FilterValue, so a row reflects a change only when it is rebound.
 * clearSelections resets every value and rebinds the whole list. Row taps pass their Filter to an
 * optional listener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Filter;


import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Adapter for filters
 */

public class FilterAdapter extends RecyclerView.Adapter {

    public OnFilterClickListener filterClickListener;
    public Context context;
    public List<Filter> filters;

    public FilterAdapter(Context context, List<Filter> filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setFilterClickListener(OnFilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The adapter creates only one row type, whatever the view type is.
        return createViewHolder(viewGroup);
    }

    public FilterViewHolder createViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_filter_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only makes FilterViewHolder rows.
        bindViewHolder((FilterViewHolder) viewHolder, i);
    }

    public void bindViewHolder(FilterViewHolder holder, int i) {
        Filter filter = filters.get(i);
        holder.filterNameTv.setText(filter.name);
        //set on item click listener
        holder.parentLayout.setOnClickListener(v -> onFilterClicked(filter, v));
        //collect the names of the selected values
        StringBuilder selectedFiltersNames = new StringBuilder();
        // The first selected value starts the builder, and each later one adds a comma, a space
        // and its name. Example: values Red (selected), Blue and Green (selected) give "Red,
        // Green".
        for (Filter.FilterValue filterValue : filter.filterValues) {
            if (filterValue.isSelected) {
                if (selectedFiltersNames.toString().equals("")) {
                    selectedFiltersNames = new StringBuilder(filterValue.name);
                } else {
                    selectedFiltersNames.append(", ").append(filterValue.name);
                }

            }
        }
        // An empty result means no value is selected, so the marker and the summary are hidden.
        // Both branches set visibility, so a recycled row never keeps the previous filter's state.
        if (!selectedFiltersNames.toString().equals("")) {
            holder.selectedFiltersTv.setText(selectedFiltersNames.toString());
            holder.selectedStatusView.setVisibility(View.VISIBLE);
            holder.selectedFiltersTv.setVisibility(View.VISIBLE);
        } else {
            holder.selectedStatusView.setVisibility(View.GONE);
            holder.selectedFiltersTv.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when no listener is set.
     */
    private void onFilterClicked(Filter filter, View v) {
        if (filterClickListener != null) {
            filterClickListener.onFilterClick(filter);
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Changes the FilterValue objects in place, then rebinds every row so that all summaries and
     * markers disappear.
     */
    public void clearSelections() {
        for (Filter filter : filters) {
            for (Filter.FilterValue filterValue : filter.filterValues) {
                filterValue.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public interface OnFilterClickListener {
        void onFilterClick(Filter filter);
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parentLayout;
        public TextView filterNameTv;
        public TextView selectedFiltersTv;
        public View selectedStatusView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.parentLayout = itemView.findViewById(R.id.parent_lyt);
            this.filterNameTv = itemView.findViewById(R.id.filter_name_tv);
            this.selectedFiltersTv = itemView.findViewById(R.id.selected_filters_tv);
            this.selectedStatusView = itemView.findViewById(R.id.filter_selected_status);
        }
    }
}
