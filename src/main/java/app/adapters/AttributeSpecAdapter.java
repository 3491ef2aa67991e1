/*
 * Shows a list of attributes as sections, each holding a title and one row per option name.
 * onCreateViewHolder builds a section holder for every position. onBindViewHolder sets the
 * attribute's name as the title and rebuilds that holder's option rows from the attribute at that
 * position. The attribute list is stored as passed, so changes to it appear only once the adapter
 * is notified.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.AttributeOption;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class AttributeSpecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * One inflater is created from the context and reused for every option row during binding;
     * onCreateViewHolder gets its own inflater from the context instead.
     */
    private final LayoutInflater inflater;

    private final List<Attribute> attributes;

    public AttributeSpecAdapter(Context context, List<Attribute> attributes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.attributes = attributes;
    }

    @Override
    public int getItemCount() {
        // One section per attribute, so an empty list shows nothing.
        return attributes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Attribute attr = attributes.get(position);
        // This check passes for every holder, because onCreateViewHolder only returns
        // SectionViewHolder.
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder)holder).getSectionView().setText(attr.name);
            // A recycled section drops its previous option rows before this attribute's are added.
            ((SectionViewHolder)holder).getItemsLayout().removeAllViews();
            for (AttributeOption option : attr.options) {
                // The row is inflated with attachToRoot false so it takes its layout params from
                // the items layout, then added explicitly below; an attribute with three options
                // yields three rows.
                View subView = inflater.inflate(R.layout.product_spec_list_item_layout, ((SectionViewHolder)holder).getItemsLayout(),false);
                TextView specTitle = subView.findViewById(R.id.spec_title);
                specTitle.setText(option.name);
                ((SectionViewHolder)holder).getItemsLayout().addView(subView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_spec_list_item_section_layout, parent, false);
        return new SectionViewHolder(view);
    }

    /**
     * Caches the title view and the container for option rows, looked up once per inflated
     * section.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionView;

        private LinearLayout itemsLayout;

        SectionViewHolder(View itemView) {
            super(itemView);
            sectionView = itemView.findViewById(R.id.section_tv);
            itemsLayout = itemView.findViewById(R.id.items_lyt);
        }

        public TextView getSectionView() {
            return sectionView;
        }

        public LinearLayout getItemsLayout() {
            return itemsLayout;
        }
    }
}
