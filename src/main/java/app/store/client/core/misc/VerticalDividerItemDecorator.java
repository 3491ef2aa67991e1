package app.store.client.core.misc;

import android.graphics.drawable.Drawable;

import app.misc.DividerItemDecoration;

/**
 * The divider right of each item of a horizontal list but the last.
 */
public class VerticalDividerItemDecorator extends DividerItemDecoration {

    /**
     * Only passes the divider on. All drawing is inherited from DividerItemDecoration.
     */
    public VerticalDividerItemDecorator(Drawable divider) {
        super(divider);
    }
}
