/*
 * Page transformer that shrinks and fades neighbouring slider pages by their distance from centre,
 * with a floor on both.
 */
package app.slider.transform;

import android.view.View;

import com.smarteist.autoimageslider.SliderPager;

public class ScalePageTransformer implements SliderPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {    // [-Infinity,-1)
            page.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            // Scale falls with distance but stays at least 0.65, and alpha stays at least 0.3;
            // e.g. position 0.2 gives scale and alpha 0.8, and position 0.5 gives scale 0.65 and
            // alpha 0.5.
            page.setScaleX(Math.max(0.65F, 1 - Math.abs(position)));
            page.setScaleY(Math.max(0.65F, 1 - Math.abs(position)));
            page.setAlpha(Math.max(0.3F, 1 - Math.abs(position)));
        } else { // (1,+Infinity]
            page.setAlpha(0);
        }
    }
}
