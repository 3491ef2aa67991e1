package app.shop.theme.core.misc;

import android.graphics.drawable.Drawable;

import app.misc.DividerItemDecoration;

/**
 * The divider right of each grid cell but the last.
 */
public class ItemDividerDecoration extends DividerItemDecoration {

    /**
     * Only passes the divider on. All drawing is inherited from DividerItemDecoration.
     */
    public ItemDividerDecoration(Drawable divider) {
        super(divider);
    }
}
