/*
 * Shows a list of categories as cards with an image, a name and a count text; CategoryAdapter uses
 * it for a row's subcategories. It extends the raw RecyclerView.Adapter, so onBindViewHolder
 * receives a plain ViewHolder and casts it to CategoryViewHolder. Taps go to the
 * CategoryAdapter.OnCategoryClickListener set on it, with the card as the reported view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Category;

import com.bumptech.glide.Glide;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class CategoryHorizontalAdapter extends RecyclerView.Adapter {

    private final List<Category> categories;
    private Context context;

    /**
     * Same listener type as CategoryAdapter, so both levels of the category screen report to one
     * handler.
     */
    private CategoryAdapter.OnCategoryClickListener categoryClickListener;

    public void setCategoryClickListener(CategoryAdapter.OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public CategoryHorizontalAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public  CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder returns only CategoryViewHolder.
        bindCategory((CategoryViewHolder) holder, position);
    }

    public CategoryViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cat_single_item_layout, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategory(final CategoryViewHolder holder, final int position) {
        holder.nameView.setText(categories.get(position).name);
        // The category's count is formatted into the product_stock_text_format string resource.
        holder.stockView.setText(
                context.getResources().getString(R.string.product_stock_text_format,
                        categories.get(position).count));

        // An empty image skips loading and clears any previous image on a recycled card; a null
        // image would throw.
        if(! categories.get(position).image.equals(""))
            Glide.with(context).load(categories.get(position).image).into(holder.imageView);
        else
            Glide.with(context).clear(holder.imageView);

        // The listener is checked at tap time, and the card view is passed as the view along with
        // the position captured at bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(categoryClickListener != null)
                    categoryClickListener.onCategoryClicked(holder.cardView,categories.get(position),position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CardView cardView;
        private TextView nameView, stockView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.product_img);
            nameView = itemView.findViewById(R.id.product_name);
            stockView = itemView.findViewById(R.id.product_stock);
            cardView = itemView.findViewById(R.id.parent_lyt);
        }
    }
}
