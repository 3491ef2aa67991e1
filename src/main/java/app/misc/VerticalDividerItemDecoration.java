/*
 * Draws a drawable as a vertical divider to the right of RecyclerView items, stretched over the
 * list's height inside its top and bottom padding. It runs in onDraw, which paints before the item
 * views, and takes its thickness from the drawable's intrinsic width.
 */
package app.misc;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public VerticalDividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int dividerTop = parent.getPaddingTop();
        int dividerBottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i <= childCount
                - 4; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Places the line past the right margin: a child right edge of 300 with margin 8 and a
            // 2-pixel drawable gives bounds 308 to 310.
            int dividerLeft = child.getRight() + params.rightMargin;
            int dividerRight = dividerLeft + divider.getIntrinsicWidth();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }
}
