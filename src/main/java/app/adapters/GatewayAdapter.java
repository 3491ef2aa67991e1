/*
 * Shows payment gateways as a single-choice list of radio buttons, with the checked row tracked by
 * selectedPosition. Tapping either the radio button or its row reports the gateway and position to
 * the listener. It then moves the selection and redraws every row, so only one stays checked.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Gateway;
import com.google.android.material.radiobutton.MaterialRadioButton;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Gateway> gateways;
    public OnGatewayClickListener clickListener;

    /**
     * Starts at 0, so the first gateway appears checked before any tap; with an empty list no row
     * matches it.
     */
    public int selectedPosition=0;

    public GatewayAdapter(Context context, List<Gateway> items) {
        this.context = context;
        this.gateways = items;
    }

    public void setOnGatewayClickListener(OnGatewayClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GatewayViewHolder(LayoutInflater.from(context).inflate(R.layout.gateway_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GatewayViewHolder) {
            // The click handlers capture the position given to this bind; the full refresh after
            // each tap rebinds the rows and renews the captured values.
            final Gateway gateway = gateways.get(position);
            ((GatewayViewHolder) holder).radioButton.setText(gateway.title);
            ((GatewayViewHolder) holder).radioButton.setChecked(position==selectedPosition);

            ((GatewayViewHolder) holder).radioButton.setOnClickListener((v) -> {
                onRadioButtonClicked(gateway, position, v);
            });

            ((GatewayViewHolder) holder).parentLayout.setOnClickListener((v) -> {
                onRowClicked(gateway, position, v);
            });
        }
    }

    private void onRadioButtonClicked(final Gateway gateway, final int position, View view) {
        // The listener runs before selectedPosition moves, so inside the callback it still holds
        // the previous choice.
        if (clickListener != null)
            clickListener.onGatewayClick(gateway,position);


        selectedPosition = position;
        // A full refresh is needed because the previously checked row, wherever it is, must be
        // redrawn unchecked as well.
        notifyDataSetChanged();
    }

    private void onRowClicked(final Gateway gateway,final int position, View view) {
        // Same steps as a tap on the radio button itself, so the whole row acts as the selector.
        if (clickListener != null)
            clickListener.onGatewayClick(gateway,position);


        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gateways.size();
    }

    public interface OnGatewayClickListener {
        void onGatewayClick(Gateway gateway,int position);
    }

    public class GatewayViewHolder extends RecyclerView.ViewHolder {
        public MaterialRadioButton radioButton;
        public LinearLayout parentLayout;

        public GatewayViewHolder(View v) {
            super(v);
            radioButton = v.findViewById(R.id.gateway_rb);
            parentLayout = v.findViewById(R.id.parent_lyt);
        }
    }
}
