/*
 * Banner record extending BaseBanner with where it shows, whether it slides and whether it is a
 * single banner.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

public class Ad extends BaseBanner {
    /**
     * Compare position against these two constants rather than raw 0 and 1.
     */
    public static final int HOME_POSITION = 0;
    public static final int CAT_POSITION = 1;

    @SerializedName("position")
    public int position;

    /**
     * Boxed, so slide is null when the key is missing, while the primitive isSingle falls back to
     * false.
     */
    @SerializedName("slide")
    public Boolean slide;

    @SerializedName("is_single")
    public boolean isSingle;
}
