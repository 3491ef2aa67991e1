/*
 * Holds appearance settings (colours, line and gap sizes, text and label sizes, typeface and label
 * visibility) as public fields that callers may overwrite after construction.
 */
package app.ralnevan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

public class RalneVanConfig {
    /**
     * Colours are ARGB ints parsed from hex strings when the object is created.
     */
    public int inactiveColor = Color.parseColor("#D7D7D7");
    public int activeColor = Color.parseColor("#FF4081");
    public int lineWidth;
    public int gapSize;
    public int labelSize;
    public int tickColor = Color.parseColor("#FF4081");
    public int thumbColor = Color.parseColor("#FF4081");
    public int strokeWidth;
    public int textSize;
    public boolean showLabels = true;
    public int textColor = Color.parseColor("#FF4081");
    public Typeface typeface = Typeface.DEFAULT;
    public int indicatorColor = Color.parseColor("#FF4081");

    public RalneVanConfig(Context context) {
        // Sizes depend on the screen, so they are computed here in pixels from the context via
        // SizeConverter, using the dp and sp amounts given.
        strokeWidth = SizeConverter.dpToPx(context, 2.0f);
        lineWidth = SizeConverter.dpToPx(context, 2.0f);
        gapSize = SizeConverter.dpToPx(context, 10.0f);
        textSize = SizeConverter.spToPx(context, 13.0f);
        labelSize = SizeConverter.dpToPx(context, 14.0f);
    }
}
