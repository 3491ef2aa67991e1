/*
 * Request body carrying one coupon code under the JSON key coupon.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class ApplyCouponParams
{
    @SerializedName("coupon")
    public String coupon;

    public ApplyCouponParams(String coupon)
    {
        this.coupon = coupon;
    }
}
