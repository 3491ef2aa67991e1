/*
 * User profile from JSON. The id, names, username and email default to empty strings, while
 * billing is a nested AccountData that stays null when absent.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDetails implements Serializable {

    @SerializedName("id")
    public int userId;
    @SerializedName("first_name")
    public String firstName = "";
    @SerializedName("last_name")
    public String lastName = "";
    @SerializedName("username")
    public String username = "";
    @SerializedName("email")
    public String email = "";
    public AccountData billing;

}
