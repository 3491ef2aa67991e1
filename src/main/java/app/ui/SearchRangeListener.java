/*
 * Passes the range seek bar's final minimum and maximum, as Number values, to the search
 * fragment's onSeekbarFinalValue. The changing values go through SearchRangeChangeListener.
 */
package app.ui;

import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public final class SearchRangeListener implements OnRangeSeekbarFinalValueListener {

	public final SearchFragment fragment;

	public SearchRangeListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void finalValue(Number minValue, Number maxValue) {
		fragment.onSeekbarFinalValue(minValue, maxValue);
	}
}
