/*
 * Shows shipping groups as sections. Each section has a title and a nested RecyclerView of its
 * methods, driven by a new ShippingMethodsAdapter. The section's index is handed to that inner
 * adapter. Method taps bubble up through the inner adapter to this adapter's
 * OnMethodClickListener, carrying the method's index within its section. A divider separates
 * sections and is hidden on the last one.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class ShippingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each entry becomes one section; its methods list feeds the inner adapter.
     */
    public List<ShippingMethodsResponse.ShippingObj> shippingObjs;
    public Context context;
    public OnMethodClickListener methodClickListener;

    public ShippingAdapter(Context context, List<ShippingMethodsResponse.ShippingObj> shippingObjs) {
        this.context = context;
        this.shippingObjs = shippingObjs;

    }


    public void setMethodClickListener(OnMethodClickListener methodClickListener) {
        this.methodClickListener = methodClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ShippingViewHolder(LayoutInflater.from(context).inflate(R.layout.shipping_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShippingViewHolder) {
            // A new inner adapter is created on every bind, so a rebind rebuilds the section's
            // method list from shippingObjs. Position becomes the inner adapter's shippingIndex.
            ShippingMethodsAdapter adapter = new ShippingMethodsAdapter(context, shippingObjs.get(position).methods, position);
            ((ShippingViewHolder) holder).shippingMethodsRv.setAdapter(adapter);
            ((ShippingViewHolder) holder).titleTv.setText(context.getResources().getString(R.string.shipping_title, shippingObjs.get(position).title));

            // Method clicks are forwarded to methodClickListener, so it must be set before any click
            // or the call fails.
            adapter.setMethodClickListener(new ShippingMethodsAdapter.OnMethodClickListener() {
                @Override
                public void onMethodClick(ShippingMethodsResponse.Method method, int methodPosition) {
                    // methodPosition is the index within this section only. The section's index
                    // reaches the listener through the method's shipping_index, which the inner
                    // adapter sets on bind.
                    methodClickListener.onMethodClick(method, methodPosition);
                }

            });
            // Only the last section hides its divider; a recycled holder shows it again elsewhere.
            if (position == shippingObjs.size() - 1) {
                ((ShippingViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((ShippingViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return shippingObjs.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ShippingViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView shippingMethodsRv;
        public TextView titleTv;
        public LinearLayout divider;

        public ShippingViewHolder(View itemView) {
            super(itemView);
            this.shippingMethodsRv = itemView.findViewById(R.id.shipping_rv);
            this.titleTv = itemView.findViewById(R.id.shiping_title);
            this.divider = itemView.findViewById(R.id.divider);

        }
    }

    public interface OnMethodClickListener {
        void onMethodClick(ShippingMethodsResponse.Method method, int position);
    }

}
