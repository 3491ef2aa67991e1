/*
 * Body for a password reset; the given user string is sent as email.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class ForgotPassData
{
    public String email;

    public ForgotPassData(String user)
    {
        this.email = user;
    }
}
