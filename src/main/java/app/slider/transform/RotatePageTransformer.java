/*
 * Page transformer that flips slider pages in place around their horizontal axis instead of
 * sliding them sideways.
 */
package app.slider.transform;

import android.view.View;

import com.smarteist.autoimageslider.SliderPager;

public class RotatePageTransformer implements SliderPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Offsets the pager's own horizontal movement so every page stays at the same spot on
        // screen.
        page.setTranslationX(-position * page.getWidth());
        // A very large camera distance keeps the rotation from looking strongly foreshortened.
        page.setCameraDistance(1000000000);


        // Only the page within half a step of centre is shown, so the stacked pages do not
        // overlap. At ±0.5 a page is edge-on (rotation ±270°), which hides the switch.
        if (position < 0.5 && position > -0.5) {
            page.setVisibility(View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
        }



        if (position < -1) {    // [-Infinity,-1)
            page.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            page.setAlpha(1);
            // Position 0 gives 360°, a full turn that looks flat; position -0.5 gives 270°,
            // edge-on.
            page.setRotationX((1 - Math.abs(position) + 1) * 180);

        } else if (position <= 1) { // (0,1]
            page.setAlpha(1);
            page.setRotationX((1 - Math.abs(position) + 1) * -180);

        } else { // (1,+Infinity]
            page.setAlpha(0);
        }
    }
}
