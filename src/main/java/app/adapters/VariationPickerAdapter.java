/*
 * Drives a product's variation chooser: one row per variation attribute, each with a nested option
 * list, and a search for the variation matching the chosen options. The constructor preselects
 * defaults from the first variation, and later choices arrive through selectOption.
 * updateSelection narrows allVariations with findMatchingVariations and reports a variation once
 * every attribute has a choice. It also enables only those options of the other attributes that
 * still occur in a match. Options carry isSelected and isEnabled flags that the rows read when
 * rebound, and reset clears them all.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.AttributeOption;
import com.ixmera.android.digikalatheme.models.Variation;
import com.ixmera.android.digikalatheme.models.VariationAttribute;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class VariationPickerAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Attribute> attributes;
    /**
     * Attributes chosen since the last reset, each once; updateSelection compares its size with
     * attributes to know when every attribute has a choice.
     */
    public List<Attribute> selectedAttributes;
    public List<Variation> allVariations;
    /**
     * Options of every given attribute, variation or not, gathered so clearSelections can reset
     * them in one pass.
     */
    public List<AttributeOption> allOptions;
    public List<Variation> foundVariations;
    public OnVariationFoundListener variationListener;
    public OnSelectionResetListener resetListener;
    /**
     * The first attribute chosen since the last reset; while set, the first row shows the reset
     * button.
     */
    public Attribute selectedAttribute = null;


    public interface OnVariationFoundListener {
        void onFound(Variation variation);
    }

    public interface OnSelectionResetListener {
        void onSelectionReset();
    }


    public VariationPickerAdapter(Context context, List<Attribute> attrs, List<Variation> variations) {
        this.context = context;
        this.allVariations = variations;


        attributes = new ArrayList<>();
        allOptions = new ArrayList<>();
        selectedAttributes = new ArrayList<>();

        for (Attribute a : attrs) {
            //find variation attributes
            if (a.variation) {
                //if attribute is variation find default option
                a = preselectOption(a);
                // The attribute is added only after its preselection, so the updateSelection call
                // inside it sees only earlier attributes, and no listener can be set yet to hear
                // of a match.
                attributes.add(a);
            }
            //globally collect attribute options
            allOptions.addAll(a.options);
        }
    }


    public void setVariationListener(OnVariationFoundListener listener) {
        this.variationListener = listener;
    }

    public void setResetListener(OnSelectionResetListener listener) {
        this.resetListener = listener;
    }

    public final Attribute preselectOption(Attribute attr) {
        // With no variations nothing is preselected and the attribute is returned unchanged.
        if (allVariations.size() > 0) {
            final Variation defaultVariation = allVariations.get(0);
            VariationAttribute attribute = new VariationAttribute();
            attribute.slug = attr.slug;
            // The lookup uses a probe VariationAttribute holding only the slug, so finding it
            // depends on how VariationAttribute compares entries.
            int defaultIndex = defaultVariation.attributes.indexOf(attribute);
            if (defaultIndex >= 0) {
                attribute = defaultVariation.attributes.get(defaultIndex);
                // The first variation's option for this slug becomes the default, flagged on the
                // attribute's own option object.
                int optionIndex = attr.options.indexOf(attribute.option);
                AttributeOption selectedOption = attr.options.get(optionIndex);
                selectedOption.isSelected = true;
                attr.selectedOption = selectedOption; //update selected attributeOption
                updateSelection(attr);
            } else { //pre select FIRST option
                // When the first variation lacks this attribute, its first option is chosen
                // instead.
                AttributeOption selectedOption = attr.options.get(0);
                selectedOption.isSelected = true; //set to selected
                attr.selectedOption = selectedOption; //update selected attributeOption
                updateSelection(attr);
            }
            // update attr options
            attr.options.set(attr.options.indexOf(attr.selectedOption), attr.selectedOption);
        }
        return attr;
    }


    public AttributeViewHolder createAttributeHolder(ViewGroup parent) {
        return new AttributeViewHolder(LayoutInflater.from(context).inflate(R.layout.variations_list_row_layout, parent, false));
    }

    public void bindAttribute(AttributeViewHolder attributeViewHolder, int position) {
        final Attribute attr = attributes.get(position);
        attributeViewHolder.getAttributeNameView().setText(context.getResources().getString(R.string.attr_name_format, attr.name));

        //display selected option name
        AttributeOption selected = getSelectedOption(position);
        // With no flagged option the attribute's selectedOption is cleared too, which keeps it in
        // step after updateSelection has deselected an option that another choice disabled.
        if (selected != null) {
            attributeViewHolder.getSelectedNameView().setText(selected.name);
        } else {
            attributeViewHolder.getSelectedNameView().setText(context.getResources().getString(R.string.not_selected));
            attr.selectedOption = null;
        }

        // The reset button appears only on the first row, and only once some choice exists.
        if (selectedAttribute != null && position == 0) {
            attributeViewHolder.getResetButton().setVisibility(View.VISIBLE);
        } else {
            attributeViewHolder.getResetButton().setVisibility(View.GONE);
        }


        // A new option adapter is built on every bind, so a refresh redraws the options with their
        // current flags; its listener gets this adapter and the row's attribute.
        AttributeOptionAdapter adapter = new AttributeOptionAdapter(context, attr);
        attributeViewHolder.getVariationPicker().setAdapter(adapter);
        adapter.setOptionSelectListener(new AttributeOptionSelectListener(this, attr));


        attributeViewHolder.getResetButton().setOnClickListener(this::onResetClicked);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAttribute((AttributeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAttributeHolder(parent);
    }

    public void selectOption(Attribute attr, AttributeOption option, Attribute attribute) {
        applySelection(attr, option, attribute);
    }

    private void applySelection(Attribute attr, AttributeOption option, Attribute attribute) {
        // The option is stored on the first attribute argument while the selection update runs for
        // the third; notifyDataSetChanged then rebinds every row with the new flags.
        attr.selectedOption = option;
        updateSelection(attribute);
        notifyDataSetChanged();
    }

    private void onResetClicked(View view) {
        // Flags are cleared before the refresh so the rows redraw unselected, and the reset
        // listener is told last.
        clearSelections();
        notifyDataSetChanged();
        if (resetListener != null) {
            resetListener.onSelectionReset();
        }
    }

    public final void clearSelections() {
        // Every option is deselected and re-enabled, including options of non-variation
        // attributes, because allOptions holds them all.
        for (AttributeOption o : allOptions) {
            o.isSelected = false;
            o.isEnabled = true;
        }
        for (Attribute a : attributes) {
            a.selectedOption = null;
        }
        selectedAttribute = null;
        selectedAttributes.clear();
    }

    public final AttributeOption getSelectedOption(int position) {
        AttributeOption selected = null;
        Attribute a = attributes.get(position);
        List<AttributeOption> attrOptions = a.options;
        // If several options are flagged, the last one in list order wins; none flagged gives
        // null.
        for (AttributeOption o : attrOptions) {
            if (o.isSelected) {
                selected = o;
            }
        }
        return selected;
    }

    public final void updateSelection(Attribute attribute) {

        // Choosing another option of the same attribute does not add that attribute again, and the
        // list only shrinks on reset.
        if (!selectedAttributes.contains(attribute))
            selectedAttributes.add(attribute);

        if (selectedAttribute == null)
            selectedAttribute = attribute;

        //find matching variations
        foundVariations = findMatchingVariations();
        // A match is reported only when each attribute has a choice; before that, or with no match
        // at all, the listener is not called.
        if (foundVariations.size() == 1) {
            //variation found
            if (selectedAttributes.size() == attributes.size()) { //all attributes selected
                if (variationListener != null) {
                    final Variation v = foundVariations.get(0);
                    variationListener.onFound(v);
                }
            }
        } else if (foundVariations.size() > 1) {
            if (selectedAttributes.size() == attributes.size()) { //all attributes selected
                if (variationListener != null) {
                    // Several matches still report one, the first in list order.
                    Variation v = pickVariation(foundVariations);
                    variationListener.onFound(v);
                }
            }
        }
        // set available options of the other attributes
        for (Attribute attr : attributes) {
            // The attribute just chosen keeps its options as they are; only the others are
            // constrained.
            if (!attr.slug.equals(attribute.slug)) {
                //find available options for this attribute
                boolean noConstraints = false;
                List<AttributeOption> mustEnabledOptions = new ArrayList<>();
                // for each available variation find possible options of the attributes of that variation
                for (Variation v : foundVariations) {
                    boolean hasThisAttr = false;
                    for (VariationAttribute vAttr : v.attributes) {
                        if (vAttr.slug.equals(attr.slug)) {
                            hasThisAttr = true;
                            for (AttributeOption option : attr.options) {
                                if (vAttr.option.term_id == option.term_id && !mustEnabledOptions.contains(option)) {
                                    mustEnabledOptions.add(option);
                                }
                            }
                        }
                    }
                    // A matching variation without this attribute places no limit on it, so all of
                    // that attribute's options stay enabled.
                    if (!hasThisAttr) {
                        noConstraints = true;
                    }
                }
                // For matches {red, S} and {red, M} after choosing red, size options S and M stay
                // enabled while L is disabled and deselected; with no matches at all, every option
                // of the other attributes ends up disabled.
                if (noConstraints) {
                    for (AttributeOption option : attr.options) {
                        option.isEnabled = true;
                    }
                } else {
                    for (AttributeOption option : attr.options) {
                        if (mustEnabledOptions.contains(option)) {
                            option.isEnabled = true;
                        } else {
                            option.isEnabled = false;
                            option.isSelected = false;
                        }
                    }
                }
            }

        }
    }

    public final Variation pickVariation(List<Variation> variationList) {
        //choose first one
        return variationList.get(0);
    }

    /**
     * Filters variations by each selected option in turn; a variation that lacks the attribute's
     * slug passes the filter. With no selections, or selections that no variation has together,
     * the result is empty.
     */
    public final List<Variation> findMatchingVariations() {
        List<Variation> variationsFoundList = new ArrayList<>();
        boolean filtered = false;
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attr = attributes.get(i);
            if (attr.selectedOption != null) {
                //check for match
                List<Variation> workingList = new ArrayList<>();
                // Only the first selection starts from allVariations; later ones narrow what is
                // left, so once nothing is left the result stays empty.
                if (!filtered) {
                    filtered = true;
                    workingList.addAll(allVariations);
                } else {
                    workingList.addAll(variationsFoundList);
                    variationsFoundList.clear();
                }
                // The selected option's taxonomy is matched against each entry's slug; an entry
                // with that slug and the chosen term adds the variation and stops the scan, while
                // one with another term adds nothing.
                for (Variation variation_iter : workingList) {
                    boolean has_same_slug = false;
                    for (VariationAttribute variationAttribute_iter : variation_iter.attributes) {
                        if (variationAttribute_iter.slug.equals(attr.selectedOption.taxonomy)) {
                            has_same_slug = true;
                            if (variationAttribute_iter.option.term_id == attr.selectedOption.term_id) {
                                variationsFoundList.add(variation_iter);
                                break;
                            }
                        }
                    }
                    // For a color choice of red, variations {red, S} and {blue, S} leave only
                    // {red, S}, and a variation with no color entry passes.
                    if (!has_same_slug) variationsFoundList.add(variation_iter);
                }
            }
        }

        return variationsFoundList;
    }


    @Override
    public int getItemCount() {
        return attributes.size();
    }


    public class AttributeViewHolder extends RecyclerView.ViewHolder {

        public TextView attributeNameView, selectedNameView;
        public RecyclerView variationPicker;
        public Button resetButton;

        public AttributeViewHolder(View itemView) {
            super(itemView);
            attributeNameView = itemView.findViewById(R.id.attribute_name_tv);
            selectedNameView = itemView.findViewById(R.id.selected_attr_name_tv);
            variationPicker = itemView.findViewById(R.id.variation_picker_rv);
            resetButton = itemView.findViewById(R.id.reset_btn);
        }

        public TextView getAttributeNameView() {
            return attributeNameView;
        }

        public TextView getSelectedNameView() {
            return selectedNameView;
        }

        public Button getResetButton() {
            return resetButton;
        }

        public RecyclerView getVariationPicker() {
            return variationPicker;
        }
    }
}
