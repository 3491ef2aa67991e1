/*
 * Registration body: email, phone and password, plus the device id, model and system version, with
 * the platform preset to Android. Being Serializable, the filled form can be stored or passed with
 * Java serialization.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterData implements Serializable
{
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;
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
