/*
 * Shows category names as chips. The chip at selectedPosition gets a base-colour background with
 * white text, and the others are drawn grey. A tap stores that position, rebinds every chip and
 * then hands the tapped view, its category and its position to the listener. The selection is a
 * position, so it refers to whichever category sits at that index.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Category;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * A strip of category chips; the selected chip is marked and a tap selects it and reports it.
 */
public class PopularCategoryAdapter extends RecyclerView.Adapter<PopularCategoryAdapter.ChipViewHolder> {

    private final Context context;
    private final List<Category> categories;
    /**
     * Supplied by the caller. A value outside the list marks no chip.
     */
    private int selectedPosition;
    private OnCategoryClickListener categoryClickListener;

    public PopularCategoryAdapter(Context context, List<Category> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipViewHolder(LayoutInflater.from(context).inflate(R.layout.popular_category_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.nameView.setText(categories.get(position).name);
        holder.nameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.grey_700));
        // Both text and background are set on every bind, which undoes an earlier selected look on
        // a recycled view.
        holder.nameView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.base_color : R.color.grey_10));
        // The position is captured at bind time. The handler passes that value and the category
        // found at it.
        holder.nameView.setOnClickListener(view -> onChipClicked(view, position));
    }

    /**
     * A full rebind clears the previously selected chip as the new one is marked.
     */
    private void onChipClicked(View view, int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (categoryClickListener != null)
            categoryClickListener.onCategoryClick(view, categories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View view, Category category, int position);
    }

    public class ChipViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        ChipViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.cat_name);
        }
    }
}
