/*
 * Lists brands as tappable items showing a logo and a name, and forwards taps to an optional
 * listener. onCreateViewHolder and onBindViewHolder delegate to createViewHolder and bindBrand.
 * bindBrand loads the logo with Glide, sets the name and attaches a click handler that calls
 * notifyBrandClicked with the bound position. The listener is read only when a tap happens, so it
 * can be set before or after items are bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Brand;

import com.bumptech.glide.Glide;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    private final Context context;
    private final List<Brand> brands;
    /**
     * Optional; while null, taps are ignored.
     */
    private OnBrandClickListener brandClickListener;


    public void setOnBrandClickListener(OnBrandClickListener brandClickListener) {
        this.brandClickListener = brandClickListener;
    }

    public BrandAdapter(Context context, List<Brand> brands) {
        this.context = context;
        this.brands = brands;
    }


    public void bindBrand(BrandViewHolder holder, final int position) {
        // A logo load starts only when the logo is neither null nor empty; otherwise the image
        // view is left as it is.
        if (brands.get(position).logo != null && !brands.get(position).logo.equals(""))
            Glide.with(context).load(brands.get(position).logo).fitCenter().into(holder.getLogoView());
        // The lambda keeps the position given at bind time, and the brand is fetched from the list
        // by that index only when tapped.
        holder.getParentLayout().setOnClickListener(view -> notifyBrandClicked(position,view));
        holder.getNameView().setText(brands.get(position).name);
    }

    private void notifyBrandClicked(int position, View view) {
        // Reports the brand at that index together with the index itself.
        if(brandClickListener != null)
            brandClickListener.onBrandClicked(brands.get(position),position);
    }

    public BrandViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.brands_item_layout, parent, false);
        return new BrandViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public  BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        bindBrand(holder, position);
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private RelativeLayout parentLayout;
        private TextView nameView;

        BrandViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.brand_iv);
            parentLayout = itemView.findViewById(R.id.parent_lyt);
            nameView = itemView.findViewById(R.id.brand_name);
        }

        ImageView getLogoView() {
            return logoView;
        }

        RelativeLayout getParentLayout() {
            return parentLayout;
        }

        TextView getNameView() {
            return nameView;
        }
    }


    /**
     * Receives the tapped brand and its position in the list.
     */
    public interface OnBrandClickListener {
        void onBrandClicked(Brand brand, int position);
    }

}
