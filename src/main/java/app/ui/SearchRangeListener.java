package app.ui;

import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import d.c.a.a.b_2;

/**
 * Reports the range bar's min and max while the user drags, before the drag ends.
 */
public final class SearchRangeListener implements b_2 {

	public final SearchFragment fragment;

	public SearchRangeListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(Number minValue, Number maxValue) {
		fragment.onSeekbarChanged(minValue, maxValue);
	}
}
