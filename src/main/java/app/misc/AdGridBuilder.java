/*
 * Lays ad images out in a caller-supplied list of container layouts. The constructor drops slide
 * ads and sorts the rest into single ads and grid ads. distributeAds then splits the grid-ad count
 * into groups of 4, 2 and 1 and calls fillAdLayouts, which gives each single ad and then each
 * group its own container, in list order. Two cursors walk the containers and the grid ads, and
 * taps on an ad go to an optional OnAdClickListener.
 */
package app.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmera.android.digikalatheme.models.Ad;


import com.bumptech.glide.Glide;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdGridBuilder {
    /**
     * Read only when an ad is tapped, so it may be set after the views are built; while it is
     * null, taps do nothing.
     */
    public OnAdClickListener clickListener;


    public interface OnAdClickListener {
        void onAdClick(Ad item);
    }

    public Context context;
    public LayoutInflater inflater;

    public List<LinearLayout> adLayouts;
    public List<Ad> gridAds;
    public List<Ad> singleAds;

    /**
     * Group sizes by index; rowCounts at the same index holds how many groups of that size
     * distributeAds chose. rowCounts comes from Arrays.asList, so set works but add would throw.
     */
    public List<Integer> rowTypes = new ArrayList<>(Arrays.asList(1, 2, 4));
    public List<Integer> rowCounts = Arrays.asList(0, 0, 0);

    /**
     * Both cursors only move forward and nothing in this class resets them, so a second fill
     * continues where the first stopped.
     */
    public int gridAdIndex = 0;
    public int layoutIndex = 0;

    public AdGridBuilder(Context context, List<Ad> ads, List<LinearLayout> adLayouts) {
        this.context = context;
        this.adLayouts = adLayouts;

        inflater = LayoutInflater.from(context);

        gridAds = new ArrayList<>();
        singleAds = new ArrayList<>();

        for (Ad ad : ads) {
            if (!ad.slide) {
                if (ad.isSingle) {
                    singleAds.add(ad);

                } else {
                    gridAds.add(ad);
                }
            }
        }
    }

    public void setOnAdClickListener(OnAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void distributeAds() {
        int adSize = gridAds.size();
        // repeatedly take as many rows as possible of the largest row type that still fits
        while (adSize > 0) {
            List<Integer> tempAdSize = new ArrayList<>();
            for (int count : rowTypes) {
                tempAdSize.add(adSize / count);
            }
            // Example with 7 grid ads: sizes [7,3,1], type 4 fits once, leaving 3; then [3,1,0],
            // one pair, leaving 1; then one single, so rowCounts is [1,1,1]. Each remainder is
            // smaller than the type just used, so no index is set twice, and type 1 always fits,
            // so the loop ends.
            for (int index = tempAdSize.size() - 1; index >= 0; index--) {
                int count = tempAdSize.get(index);

                if (count >= 1) {
                    rowCounts.set(index, count);
                    int typeSize = rowTypes.get(index) * count;
                    adSize -= typeSize;
                    break;
                }
            }
        }

        fillAdLayouts();
    }

    /**
     * Single ads take the earliest containers, and groups follow in rowTypes order. With 7 grid
     * ads, the next container gets gridAds[0], the one after a row of two, and the next a 2x2
     * block. Once the containers run out, the remaining ads are not placed.
     */
    public final void fillAdLayouts() {
        LinearLayout adParentLyt;
        Ad ad;
        // fill single ads
        for (int i = 0; i < singleAds.size(); i++) {
            ad = singleAds.get(i);

            adParentLyt = nextAdLayout();
            if (adParentLyt == null)
                break;

            LinearLayout row = createRowLayout();
            row.addView(createAdView(ad, row));

            adParentLyt.addView(row);
        }

        for (int index = 0; index < rowCounts.size(); index++) {
            int typeAdSize = rowCounts.get(index);
            if (typeAdSize >= 1) {
                for (int index1 = 0; index1 < typeAdSize; index1++) {
                    if (layoutIndex < adLayouts.size()) {
                        adParentLyt = nextAdLayout();
                        if (adParentLyt == null)
                            return;

                        int adType = rowTypes.get(index);

                        // rows is adType/2 rounded up, and each row holds adType/rows ads: type 1
                        // gives one row of 1, type 2 one row of 2, type 4 two rows of 2.
                        int rows;
                        if (adType % 2 == 0) {
                            rows = adType / 2;
                        } else {
                            rows = (adType / 2) + 1;
                        }

                        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                            LinearLayout row = createRowLayout();
                            for (int columnIndex = 0; columnIndex < (adType / rows); columnIndex++) {
                                ad = nextGridAd();
                                row.addView(createAdView(ad, row));
                            }

                            adParentLyt.addView(row);
                        }
                    }
                }
            }
        }
    }

    public final Ad nextGridAd() {
        Ad ad;
        if (gridAdIndex < gridAds.size()) {
            ad = gridAds.get(gridAdIndex);
            gridAdIndex++;
            return ad;
        }
        return null;
    }

    public final LinearLayout nextAdLayout() {
        LinearLayout layout;
        if (layoutIndex < adLayouts.size()) {
            layout = adLayouts.get(layoutIndex);
            layoutIndex++;
            return layout;
        }
        return null;
    }

    public final View createAdView(final Ad ad, LinearLayout parent) {
        // attachToRoot is false: the row only supplies layout params, and the caller adds the view
        // itself.
        View adLayout = inflater.inflate(R.layout.ads_item_layout, parent, false);
        ImageView iv = adLayout.findViewById(R.id.ads_iv);

        final RelativeLayout parentLyt = adLayout.findViewById(R.id.parent_lyt);

        Glide.with(context)
                .load(ad.image.url)
                .centerCrop()
                .into(iv);

        parentLyt.setOnClickListener(v -> onAdClicked(ad, v));

        return adLayout;
    }

    private void onAdClicked(Ad ad, View v) {
        if (clickListener != null) {
            clickListener.onAdClick(ad);
        }
    }

    public final LinearLayout createRowLayout() {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.HORIZONTAL);

        return row;
    }
}
