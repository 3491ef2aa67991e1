/*
 * Checkout form holding billing and shipping addresses, a ship-to flag and a free-text note. The
 * nested Data constructor fills most text fields with empty strings and sets the country to IR, so
 * unfilled fields serialize as empty strings rather than being left out.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class CheckoutData
{
    public Data billing;
    public Data shipping;
    /**
     * Boxed Boolean, so it stays null, and Gson leaves it out by default, until it is set.
     */
    public Boolean ship_to;
    public String information;

    public CheckoutData()
    {
        information = "";
    }

    public static class Data
    {
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("address_1")
        public String address;
        @SerializedName("city")
        public String city;
        @SerializedName("state")
        public String province;
        @SerializedName("email")
        public String email;
        @SerializedName("postcode")
        public String postCode;
        @SerializedName("phone")
        public String phone;
        /**
         * Private with no setter, so only the constructor or Gson sets it.
         */
        @SerializedName("country")
        private String country;

        public Data()
        {
            firstName = "";
            lastName = "";
            address = "";
            city = "";
            postCode = "";
            phone = "";
            country = "IR";
        }
    }
}
