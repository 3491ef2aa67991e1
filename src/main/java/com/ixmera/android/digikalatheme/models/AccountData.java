/*
 * Gson-mapped address record used for billing and shipping on Order and for billing on
 * UserDetails; @SerializedName ties each field to its JSON key.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountData implements Serializable {

    /**
     * String fields default to empty, so keys absent from the JSON leave "" rather than null;
     * province has no default and stays null.
     */
    @SerializedName("first_name")
    public String firstName = "";
    @SerializedName("last_name")
    public String lastName = "";
    @SerializedName("address_1")
    public String address = "";
    @SerializedName("state")
    public State province;

    @SerializedName("city")
    public String city = "";

    @SerializedName("postcode")
    public String postCode = "";

    @SerializedName("phone")
    public String phone = "";


    /**
     * Nested JSON object for "state": a slug plus display name, both defaulting to empty.
     */
    public static class State implements Serializable {
        public String slug = "";
        public String name = "";

    }

}
