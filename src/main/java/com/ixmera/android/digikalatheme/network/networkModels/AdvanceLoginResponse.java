/*
 * Reply to the phone-and-code login: a success flag, a session token and a message.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class AdvanceLoginResponse
{
    public boolean status;
    public String token;
    public String message;
}
