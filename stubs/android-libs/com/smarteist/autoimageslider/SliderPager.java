// Stands in for com.smarteist.autoimageslider.SliderPager (the auto image slider library): the
// pager inside SliderView, with its PageTransformer type.
package com.smarteist.autoimageslider;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class SliderPager extends ViewPager {

    public SliderPager(Context context) {
        super(context);
    }

    public interface PageTransformer extends ViewPager.PageTransformer {
    }
}
