/*
 * Body for changing the password: the current password goes out as password and the new one as
 * new_password.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class ChangePassData
{
    public String password;
    public String new_password;

    public ChangePassData(String last_pass, String new_pass)
    {
        this.password = last_pass;
        this.new_password = new_pass;
    }
}
