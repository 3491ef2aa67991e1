/*
 * A LinearLayoutManager that sizes each item to 85% of the padded extent along its orientation;
 * every layout-params factory passes its result through applySpanRatio, so the neighbouring item
 * stays partly visible.
 */
package com.ixmera.android.digikalatheme.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpanningLinearLayoutManager extends LinearLayoutManager {

    /**
     * Only the XML constructor exists, so orientation and other settings come from layout
     * attributes.
     */
    public SpanningLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applySpanRatio(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return applySpanRatio(super.generateLayoutParams(context, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applySpanRatio(super.generateLayoutParams(lp));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Params that pass this check are kept as they are, without going through applySpanRatio
        // again.
        return super.checkLayoutParams(lp);
    }

    /**
     * Sizes an item to 85% of the available space along the scroll orientation.
     */
    public final RecyclerView.LayoutParams applySpanRatio(RecyclerView.LayoutParams lp) {
        float ratio = 0.85f;
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Example: width 1080 with 40 padding on each side gives 1000 available, so the item
            // is 850 wide; the height is left as set. Before the first layout the size is zero.
            lp.width = Math.round(getAvailableWidth() * ratio);
        } else if (getOrientation() == LinearLayoutManager.VERTICAL) {
            lp.height = Math.round(getAvailableHeight() * ratio);
        }
        return lp;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally();
    }

    public final int getAvailableWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    public final int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }
}
