/*
 * Gson body for logging in with a phone and code, plus device id, model and system version. Being
 * Serializable, it can pass through Java serialization. The private platform key is always sent as
 * Android.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvanceLoginData implements Serializable
{
    @SerializedName("phone")
    public String phone;
    @SerializedName("code")
    public String code;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("system_version")
    public String system_version;
    @SerializedName("platform")
    private String platform = "Android";
}
