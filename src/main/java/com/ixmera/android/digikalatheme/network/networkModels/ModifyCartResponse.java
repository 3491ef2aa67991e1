/*
 * Reply to a cart change: a boolean status and a message string.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class ModifyCartResponse
{
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;
}
