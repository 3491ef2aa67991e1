/*
 * Reply to a password change: a status flag and a message in msg.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class ModifyPassResponse
{
    public boolean status;
    public String msg;
}
