/*
 * Flat body for asking for shipping methods. Billing and shipping address fields go out under
 * billing_ and shipping_ prefixed keys, along with a flag for shipping to a different address.
 * Being Serializable, it can pass through Java serialization.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShippingMethodsBody implements Serializable
{
    @SerializedName("billing_first_name")
    public String firstName;
    @SerializedName("billing_last_name")
    public String lastName;
    @SerializedName("billing_address_1")
    public String address;
    @SerializedName("billing_city")
    public String city;
    @SerializedName("billing_state")
    public String state;
    @SerializedName("billing_country")
    public String country;
    @SerializedName("billing_email")
    public String email;
    @SerializedName("billing_postcode")
    public String postCode;
    @SerializedName("billing_phone")
    public String phone;
    @SerializedName("shipping_first_name")
    public String shippingFirstName;
    @SerializedName("shipping_last_name")
    public String shippingLastName;
    @SerializedName("shipping_address_1")
    public String shippingAddress;
    @SerializedName("shipping_email")
    public String shippingEmail;
    @SerializedName("shipping_phone")
    public String shippingPhone;
    @SerializedName("shipping_city")
    public String shippingCity;
    @SerializedName("shipping_state")
    public String shippingState;
    @SerializedName("shipping_country")
    public String shippingCountry;
    @SerializedName("shipping_postcode")
    public String shippingPostCode;
    /**
     * Boxed Boolean; the constructor sets it to false, so the key is sent unless a caller sets it
     * to null.
     */
    @SerializedName("ship_to_different_address")
    public Boolean shipToDiffAddress;

    /**
     * Presets both countries to IR, both postcodes to empty strings and shipToDiffAddress to
     * false. Every other field stays null, and Gson leaves null fields out of the JSON by default.
     */
    public ShippingMethodsBody()
    {
        country = "IR";
        postCode = "";
        shipToDiffAddress = false;
        shippingCountry = "IR";
        shippingPostCode = "";
    }
}
