/*
 * Lays out two attribute lists as one two-column list. The row count is the size of the longer
 * list. For each column, describe turns the attribute at that row into text, or returns an empty
 * string where that list has no entry. The adapter keeps references to the lists it was given and
 * never changes them.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.AttributeOption;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Two attribute lists side by side: row i shows attribute i of each product, or nothing where a
 * list is shorter.
 */
public class CompareAdapter extends RecyclerView.Adapter<CompareAdapter.CompareViewHolder> {

    private final Context context;
    private final List<Attribute> firstAttributes;
    private final List<Attribute> secondAttributes;

    public CompareAdapter(Context context, List<Attribute> firstAttributes, List<Attribute> secondAttributes) {
        this.context = context;
        this.firstAttributes = firstAttributes;
        this.secondAttributes = secondAttributes;
    }

    @Override
    public int getItemCount() {
        // For example, 3 attributes against 5 give 5 rows, and rows 3 and 4 have an empty first
        // column.
        return Math.max(firstAttributes.size(), secondAttributes.size());
    }

    @Override
    public CompareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompareViewHolder(LayoutInflater.from(context).inflate(R.layout.compare_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CompareViewHolder holder, int position) {
        holder.firstView.setText(describe(firstAttributes, position));
        holder.secondView.setText(describe(secondAttributes, position));
    }

    /**
     * Builds the attribute name followed by one line per option. An attribute "Color" with options
     * Red and Blue gives "Color\nRed\nBlue", and an attribute with no options gives just its name.
     */
    private String describe(List<Attribute> attributes, int position) {
        // Positions past the end of the shorter list give an empty string instead of indexing out
        // of range.
        if (position >= attributes.size()) return "";
        Attribute attribute = attributes.get(position);
        StringBuilder text = new StringBuilder(attribute.name);
        for (AttributeOption option : attribute.options) {
            text.append('\n').append(option.name);
        }
        return text.toString();
    }

    public class CompareViewHolder extends RecyclerView.ViewHolder {
        public TextView firstView;
        public TextView secondView;

        public CompareViewHolder(View itemView) {
            super(itemView);
            firstView = itemView.findViewById(R.id.first_attr_tv);
            secondView = itemView.findViewById(R.id.second_attr_tv);
        }
    }
}
