/*
 * RecyclerView decoration that draws the given drawable as a vertical line right of attached
 * children, spanning the list's height inside its top and bottom padding.
 */
package app.misc;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RightDividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public RightDividerDecoration(Drawable divider) {

        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();

        // The bound skips the last three attached children: with 8 children it draws after indices
        // 0 to 4, and with three or fewer it draws nothing.
        for (int i = 0; i <= childCount - 4; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

    }
}
