/*
 * Login body that sends user and password together with the device id, model and system version.
 * The platform is preset to Android but is public, so callers can change it.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class LoginData
{
    @SerializedName("user")
    public String user;
    @SerializedName("password")
    public String password;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("system_version")
    public String system_version;
    @SerializedName("platform")
    public String platform = "Android";
}
