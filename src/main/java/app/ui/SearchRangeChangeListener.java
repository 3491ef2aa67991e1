package app.ui;

import com.ixmera.android.digikalatheme.views.ui.SearchFragment;

import d.c.a.a.a;

/**
 * Reports the final min and max once dragging stops, separate from the live updates sent while
 * dragging.
 */
public final class SearchRangeChangeListener implements a {

	public final SearchFragment fragment;

	public SearchRangeChangeListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(Number minValue, Number maxValue) {
		fragment.onSeekbarFinished(minValue, maxValue);
	}
}
