/*
 * Shows each option of one attribute as a text row, coloured when selected and faded when
 * disabled. A tap goes to onOptionClicked, which clears every other option's selected flag,
 * rebinds all rows and then passes the tapped option to the listener if one is set. The adapter
 * reads and writes the attribute's own option objects, so the selection lives in the model rather
 * than in the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.AttributeOption;

import irecommerce.ixmera.sandbox.android.R;

/**
 * The options of one attribute; a tap on an enabled option makes it the only selected one.
 */
public class AttributeOptionAdapter extends RecyclerView.Adapter<AttributeOptionAdapter.OptionViewHolder> {

    private final Context context;
    /**
     * Its options list is both the source of the rows and the place where selection flags are
     * written.
     */
    private final Attribute attribute;
    private AttributeOptionSelectListener listener;

    public AttributeOptionAdapter(Context context, Attribute attribute) {
        this.context = context;
        this.attribute = attribute;
    }

    public void setOptionSelectListener(AttributeOptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return attribute.options.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.attribute_option_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        AttributeOption option = attribute.options.get(position);
        holder.nameView.setText(option.name);
        // The colour comes from the model flag, so a recycled row is recoloured on every bind.
        holder.nameView.setTextColor(ContextCompat.getColor(context, option.isSelected ? R.color.base_color : R.color.grey_700));
        holder.nameView.setEnabled(option.isEnabled);
        // Disabled options stay in the list at 40% opacity, so row positions still match the
        // options list.
        holder.nameView.setAlpha(option.isEnabled ? 1f : 0.4f);
        holder.nameView.setOnClickListener(v -> onOptionClicked(option));
    }

    private void onOptionClicked(AttributeOption option) {
        // Compares by identity, so only the tapped instance ends up selected. For example, tapping
        // the second of three options leaves the flags false, true, false.
        for (AttributeOption o : attribute.options) {
            o.isSelected = o == option;
        }
        // All rows are rebound because the previously selected row, wherever it is, must lose its
        // colour.
        notifyDataSetChanged();
        // The listener runs after the flags are updated, so it sees the new selection in the
        // model.
        if (listener != null) listener.onOptionSelected(option);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.option_name_tv);
        }
    }
}
