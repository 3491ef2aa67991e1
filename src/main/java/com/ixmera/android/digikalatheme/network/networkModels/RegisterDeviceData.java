/*
 * Body that registers this device with the server: device id, a device_token, model, system and
 * app versions, and a platform preset to Android.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceData
{
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_token")
    public String device_token;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("system_version")
    public String system_version;
    @SerializedName("app_version")
    public String app_version;
    @SerializedName("platform")
    public String platform = "Android";
}
