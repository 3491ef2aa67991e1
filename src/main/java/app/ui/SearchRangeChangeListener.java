/*
 * Forwards the range seek bar's current minimum and maximum, as Number values, to the search
 * fragment's onSeekbarValueChanged. The final values have a separate listener,
 * SearchRangeListener.
 */
package app.ui;

import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public final class SearchRangeChangeListener implements OnRangeSeekbarChangeListener {

	public final SearchFragment fragment;

	public SearchRangeChangeListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void valueChanged(Number minValue, Number maxValue) {
		fragment.onSeekbarValueChanged(minValue, maxValue);
	}
}
