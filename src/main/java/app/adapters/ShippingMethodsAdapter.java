/*
 * Lists the shipping methods of one section as radio buttons, each with its displayed cost.
 * Binding stamps each method with the index of the section it was built for. Binding then shows
 * the label and cost and checks the radio from the method's isSelected flag. A tap calls the
 * listener and then rebinds every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;
import com.google.android.material.radiobutton.MaterialRadioButton;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class ShippingMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<ShippingMethodsResponse.Method> methods;
    public OnMethodClickListener methodClickListener;
    /**
     * Index of this adapter's section in the outer list; written into each method on bind.
     */
    public int shippingIndex;

    public ShippingMethodsAdapter(Context context, List<ShippingMethodsResponse.Method> methods, int shippingIndex) {
        this.context = context;
        this.methods = methods;
        this.shippingIndex = shippingIndex;
    }

    public void setMethodClickListener(OnMethodClickListener methodClickListener) {
        this.methodClickListener = methodClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new MethodViewHolder(LayoutInflater.from(context).inflate(R.layout.shipping_methods_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MethodViewHolder) {
            MethodViewHolder viewHolder = (MethodViewHolder) holder;
            ShippingMethodsResponse.Method method = methods.get(position);
            // Writes into the method model itself, so the section index travels with the method to
            // the listener.
            method.shipping_index = this.shippingIndex;
            viewHolder.methodRadio.setText(method.label);
            viewHolder.priceTv.setText(method.cost_display);
            // The checked state comes only from the model, and this adapter never changes
            // isSelected itself.
            viewHolder.methodRadio.setChecked(method.isSelected);
            viewHolder.methodRadio.setOnClickListener(v -> onMethodClicked(method, position, v));

        }
    }

    private void onMethodClicked(ShippingMethodsResponse.Method method, int position, View v) {
        // There is no null check here, so the listener must be set before the first tap or this
        // throws NullPointerException.
        methodClickListener.onMethodClick(method, position);
        // Rebinds all rows after the listener has run, so any selection change it made shows on
        // every radio, not only the tapped one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class MethodViewHolder extends RecyclerView.ViewHolder {
        public MaterialRadioButton methodRadio;
        public TextView priceTv;

        public MethodViewHolder(View itemView) {
            super(itemView);
            this.methodRadio = itemView.findViewById(R.id.method_rb);
            this.priceTv = itemView.findViewById(R.id.shipment_price_tv);
        }
    }

    public interface OnMethodClickListener {
        void onMethodClick(ShippingMethodsResponse.Method method, int index);
    }
}
