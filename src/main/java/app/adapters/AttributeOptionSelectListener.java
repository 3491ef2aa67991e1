package app.adapters;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.AttributeOption;

/**
 * Passes an option picked in one attribute row to the variation picker, which narrows the other
 * rows.
 */
public final class AttributeOptionSelectListener {

	public final VariationPickerAdapter adapter;
	public final Attribute attribute;

	public AttributeOptionSelectListener(VariationPickerAdapter adapter, Attribute attribute) {
		this.adapter = adapter;
		this.attribute = attribute;
	}

	/**
	 * Reports every pick for the attribute this listener was built with.
	 */
	public final void onOptionSelected(AttributeOption option) {
		adapter.selectOption(attribute, option, attribute);
	}
}
