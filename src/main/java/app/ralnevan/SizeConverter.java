package app.ralnevan;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp sizes to whole pixels for a context's display.
 */
public class SizeConverter {

    /**
     * Rounds to the nearest whole pixel: 10dp at density 1.5 gives 15px, and 1dp at density 0.75
     * gives 1px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Unlike dp, sp also scales with the user's font size setting.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
