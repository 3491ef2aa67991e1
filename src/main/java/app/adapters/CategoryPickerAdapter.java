/*
 * Flattens a category list into rows, with each top-level category followed directly by its sub
 * list, and marks the row whose term_id equals the stored selected id. Only one level is
 * flattened, so subcategories of subcategories are not added. Tapping a row stores its id, rebinds
 * every row and then reports the category. setCategories and clearSelection also rebind every row.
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

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's category picker: each category followed by its subcategories, with the
 * selected one marked. A tap selects the row and reports its category.
 */
public class CategoryPickerAdapter extends RecyclerView.Adapter<CategoryPickerAdapter.CategoryViewHolder> {

    private final Context context;
    /**
     * Holds the flattened rows. Adapter positions index into this list, not into the list passed
     * to setCategories.
     */
    private final List<Category> rows = new ArrayList<>();
    private Integer selectedCatId;
    private OnCategorySelectListener categoryClickListener;

    public CategoryPickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows. For example, [A (sub: A1, A2), B] gives the rows A, A1, A2, B, and a
     * category with a null sub adds only itself.
     */
    public void setCategories(List<Category> categories, Integer selectedCatId) {
        rows.clear();
        for (Category category : categories) {
            rows.add(category);
            if (category.sub != null)
                rows.addAll(category.sub);
        }
        this.selectedCatId = selectedCatId;
        notifyDataSetChanged();
    }

    public void setCategoryClickListener(OnCategorySelectListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    /**
     * Sets the id to 0 rather than null, so no row is marked unless some category has term_id 0.
     */
    public void clearSelection() {
        selectedCatId = 0;
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.category_filter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category category = rows.get(position);
        holder.nameView.setText(category.name);
        // A null id marks no row. Selection is by id, so if the same category appears twice, both
        // rows are marked.
        boolean selected = selectedCatId != null && selectedCatId == category.term_id;
        holder.nameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.base_color : R.color.grey_700));
        holder.nameView.setOnClickListener(view -> {
            // The id is stored before the rebind, so the tapped row is drawn as selected in that
            // same pass.
            selectedCatId = category.term_id;
            notifyDataSetChanged();
            if (categoryClickListener != null)
                categoryClickListener.onCategorySelected(category);
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(Category category);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.cat_name);
        }
    }
}
