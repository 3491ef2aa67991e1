/*
 * Binds subcategories to grid cells that show a name and, when one is present, an image loaded by
 * Glide. Each cell's click handler passes the category and its bind-time position to the listener,
 * which is looked up when the tap happens. The adapter stores a reference to the list it was
 * given.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmera.android.digikalatheme.models.Category;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Grid cells of a category's subcategories (image and name); a tap reports the subcategory.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    private final Context context;
    private final List<Category> categories;
    private OnSubCategoryClickListener categoryClickListener;

    public SubCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnCategoryClickListener(OnSubCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.sub_category_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.nameView.setText(category.name);
        // A null or empty image string skips the Glide call entirely.
        if (category.image != null && !category.image.equals(""))
            Glide.with(context).load(category.image).fitCenter().into(holder.imageView);
        // The whole cell responds to taps, not only the name.
        holder.itemView.setOnClickListener(view -> {
            if (categoryClickListener != null)
                categoryClickListener.onSubCategoryClick(category, position);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Receives both the category and the index it had when its cell was bound.
     */
    public interface OnSubCategoryClickListener {
        void onSubCategoryClick(Category category, int position);
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView nameView;

        SubCategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cat_img);
            nameView = itemView.findViewById(R.id.cat_name);
        }
    }
}
