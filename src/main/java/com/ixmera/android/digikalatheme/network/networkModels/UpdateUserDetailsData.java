/*
 * Carries a user's contact and address details, each field serialized by Gson under the key in its
 * annotation.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class UpdateUserDetailsData {
    @SerializedName("email")
    public String email;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    /**
     * Some JSON keys differ from the field names: address is sent as "address_1" and province as
     * "state".
     */
    @SerializedName("address_1")
    public String address;
    @SerializedName("postcode")
    public String postcode;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String province;
    @SerializedName("phone")
    public String phone;
    @SerializedName("username")
    public String username;
}
