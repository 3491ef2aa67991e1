/*
 * Reply to device registration: a success flag and a message.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class RegisterDeviceResponse
{
    public boolean status;
    public String message;
}
