/*
 * Logout reply: a success flag and a message.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class LogoutResponse
{
    public boolean status;
    public String message;
}
