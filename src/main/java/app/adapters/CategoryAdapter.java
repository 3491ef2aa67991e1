/*
 * Shows categories as rows, each with a name, a see-all control and a horizontal list of its
 * subcategories. bindCategory builds a new horizontal layout manager and a
 * CategoryHorizontalAdapter over the category's sub list on every bind. It hands both adapters the
 * same click listener, so taps on a subcategory card and on a row's see-all control reach one
 * OnCategoryClickListener. The listener is copied into each subcategory adapter at bind time, so
 * it needs to be set before rows bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Category;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryRowViewHolder> {

    private final List<Category> categories;
    private Context context;

    private OnCategoryClickListener categoryClickListener;

    public void setCategoryClickListener(OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public CategoryAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public  CategoryRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(CategoryRowViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    public void bindCategory(final CategoryRowViewHolder holder, final int position) {
        holder.getNameView().setText(categories.get(position).name);

        // A new layout manager is created per bind because a RecyclerView cannot share one layout
        // manager with another RecyclerView; setLayoutManager replaces whatever a recycled row
        // held.
        LinearLayoutManager h_llm =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        CategoryHorizontalAdapter catHorizontalAdapter
                = new CategoryHorizontalAdapter(context, categories.get(position).sub);
        // Copies the listener's current value; a later setCategoryClickListener call reaches
        // subcategory adapters only when their row is bound again.
        catHorizontalAdapter.setCategoryClickListener(categoryClickListener);

        holder.getSubcategoriesView().setLayoutManager(h_llm);
        holder.getSubcategoriesView().setAdapter(catHorizontalAdapter);

        // The see-all tap reports the whole row view, the category and the position captured at
        // bind.
        holder.getSeeAllView().setOnClickListener(view -> notifyCategoryClicked(holder,position,view));
    }

    private void notifyCategoryClicked(CategoryRowViewHolder holder, int position, View view) {
        if(categoryClickListener != null) {
            categoryClickListener.onCategoryClicked(holder.itemView, categories.get(position),position);
        }
    }

    public CategoryRowViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.categories_row_item, parent, false);
        return new CategoryRowViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * The view is the row's itemView for a see-all tap, or the subcategory card for a card tap.
     */
    public interface OnCategoryClickListener {
        void onCategoryClicked(View view,Category category, final int position);
    }

    public class CategoryRowViewHolder extends RecyclerView.ViewHolder {
        /**
         * Nested list that receives the horizontal layout manager and adapter on each bind.
         */
        private RecyclerView subcategoriesView;
        private TextView nameView, seeAllView;

        CategoryRowViewHolder(View itemView) {
            super(itemView);
            subcategoriesView = itemView.findViewById(R.id.cat_items_rv);
            nameView = itemView.findViewById(R.id.cat_name_tv);
            seeAllView = itemView.findViewById(R.id.cat_seeAllBtn);
        }

        TextView getNameView() {
            return nameView;
        }

        RecyclerView getSubcategoriesView() {
            return subcategoriesView;
        }

        TextView getSeeAllView() {
            return seeAllView;
        }
    }
}
