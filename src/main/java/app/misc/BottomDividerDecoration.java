/*
 * RecyclerView decoration that draws the given drawable as a horizontal line under attached
 * children, spanning the list's width inside its left and right padding.
 */
package app.misc;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomDividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public BottomDividerDecoration(Drawable divider) {

        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The bound skips the last four attached children: with 10 children it draws under indices
        // 0 to 5, and with four or fewer it draws nothing.
        for (int i = 0; i <= childCount - 5; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
