/*
 * Logout body carrying the device id under device_id.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class LogoutData
{
    @SerializedName("device_id")
    public String deviceId;
}
