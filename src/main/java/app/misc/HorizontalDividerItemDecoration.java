/*
 * Draws a drawable as a horizontal divider under RecyclerView items, stretched across the list's
 * width inside its left and right padding. It runs in onDraw, which paints before the item views,
 * and takes its thickness from the drawable's intrinsic height.
 */
package app.misc;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public HorizontalDividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i <= childCount
                - 4; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Places the line past the bottom margin: a child bottom of 200 with margin 8 and a
            // 2-pixel drawable gives bounds 208 to 210.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }
}
