/*
 * App-wide settings that Gson reads from the server: splash and logo images, boolean switches for
 * home sections, login, checkout and address fields, delivery settings, and what to show when a
 * product has no price. Fields without an annotation take their JSON key from the field name, so
 * renaming them changes the mapping.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Image;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppOptions
{
    public Image splash;
    public Image logo;
    public boolean sliders;
    public boolean best_sells;
    public boolean special_offer;
    public boolean brands;
    @SerializedName("show_update_dialog")
    public boolean showUpdateDialog;
    @SerializedName("show_logo_on_splash")
    public boolean showSplashLogo;
    @SerializedName("field_postcode")
    public boolean field_postcode;
    @SerializedName("field_email")
    public boolean field_email;
    @SerializedName("text_empty_price")
    public String emptyPriceText;
    @SerializedName("link_empty_price")
    public EmptyPriceData emptyPriceData;
    /**
     * The hyphenated keys phone-login and sms-opt are not legal Java names, so the annotation is
     * the only way to bind them.
     */
    @SerializedName("phone-login")
    public boolean phoneLogin;
    @SerializedName("sms-opt")
    public boolean smsOpt;
    @SerializedName("persian_shipping")
    public boolean persian_shipping;
    /**
     * Bound from sign_without_pass; the Java name differs from the key.
     */
    @SerializedName("sign_without_pass")
    public boolean advanceLogin;
    @SerializedName("selected_sale")
    public boolean selectedSale;
    @SerializedName("selected_category")
    public boolean selectedCategory;
    @SerializedName("special_list")
    public boolean specialList;
    @SerializedName("ads")
    public boolean ads;
    @SerializedName("checkout_on_app")
    public boolean onAppCheckout;
    @SerializedName("delivery_status")
    public boolean deliveryStatus;
    @SerializedName("delivery_days")
    public int deliveryDays;
    @SerializedName("delivery_time")
    public int deliveryTime;
    @SerializedName("delivery_dates")
    public List<Integer> deliveryDates;

    /**
     * Pairs an integer type with a string of data for the empty-price link; nothing here
     * interprets the type.
     */
    public static class EmptyPriceData
    {
        public int type;
        public String data;
    }
}
