/*
 * Reply to registering and logging in: a success flag, a token and a message.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class RegisterAndLoginResponse
{
    @SerializedName("status")
    public boolean status;
    @SerializedName("token")
    public String token;
    @SerializedName("message")
    public String message;
}
