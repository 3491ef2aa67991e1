/*
 * Draws one divider between neighbouring children in a horizontal row. Each divider sits just past
 * a child's right margin and spans the parent's height inside its top and bottom padding.
 */
package app.misc;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider right of every child except the last, for single rows of items.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerTop = parent.getPaddingTop();
        int dividerBottom = parent.getHeight() - parent.getPaddingBottom();

        // The loop stops one short of the child count, so 4 attached children get 3 dividers and
        // the last one gets none.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts at the child's right edge plus its right margin from the
            // RecyclerView layout params.
            int dividerLeft = child.getRight() + params.rightMargin;
            int dividerRight = dividerLeft + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }
}
