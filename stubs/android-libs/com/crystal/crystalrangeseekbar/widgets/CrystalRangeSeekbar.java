// Stands in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar (the crystal range
// seek bar library): a bar with a min and a max thumb over a range of values, snapped to steps.
// Thumb positions are kept as fractions of the bar, so they stay put when the range changes;
// selected values are reported as whole numbers.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float minValue = 0;
    private float maxValue = 100;
    private float steps = 0;
    private float minStartValue = 0;
    private float maxStartValue = 100;
    private float minFraction = 0;
    private float maxFraction = 1;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * No custom XML attributes are read here. The range, steps and start values come only from the
     * setters and defaults, whereas the library's widget also takes them from the layout.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setSteps(float steps) {
        this.steps = steps;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Moves the thumbs to the start values.
     */
    public void apply() {
        minFraction = toFraction(minStartValue);
        maxFraction = Math.max(minFraction, toFraction(maxStartValue));
        notifyChanged();
        invalidate();
    }

    public Number getSelectedMinValue() {
        return toValue(minFraction);
    }

    public Number getSelectedMaxValue() {
        return toValue(maxFraction);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        notifyChanged();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private float toFraction(float value) {
        float span = maxValue - minValue;
        return span <= 0 ? 0 : Math.min(1, Math.max(0, (value - minValue) / span));
    }

    private long toValue(float fraction) {
        float value = minValue + fraction * (maxValue - minValue);
        if (steps > 0) {
            value = Math.min(maxValue, minValue + Math.round((value - minValue) / steps) * steps);
        }
        // Selected values are always rounded to a long here. The library's widget reports them in
        // the number type chosen by its data type setting.
        return Math.round(value);
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private float barWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private float thumbX(float fraction) {
        return getPaddingLeft() + thumbRadius + fraction * barWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbX(0), y, thumbX(1), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(thumbX(minFraction), y, thumbX(maxFraction), y, paint);
        canvas.drawCircle(thumbX(minFraction), y, thumbRadius, paint);
        canvas.drawCircle(thumbX(maxFraction), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || barWidth() <= 0) {
            return false;
        }
        float fraction = Math.min(1, Math.max(0, (event.getX() - thumbX(0)) / barWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(fraction - minFraction) < Math.abs(fraction - maxFraction)
                        || (minFraction == maxFraction && fraction < minFraction);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the nearer thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    minFraction = Math.min(fraction, maxFraction);
                } else {
                    maxFraction = Math.max(fraction, minFraction);
                }
                notifyChanged();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (finalValueListener != null) {
                    finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return true;
        }
    }
}
