/*
 * Draws the divider under each attached child, from the child's left edge to its right edge. It
 * starts below the child's bottom margin and is as tall as the drawable's intrinsic height.
 */
package app.misc;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider below every child, across the child's width.
 */
public class SectionDividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public SectionDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every attached child gets a divider, including the last one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(child.getLeft(), dividerTop, child.getRight(), dividerBottom);
            divider.draw(c);
        }
    }
}
