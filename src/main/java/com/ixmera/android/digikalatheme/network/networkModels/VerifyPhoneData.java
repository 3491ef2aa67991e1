/*
 * Holds a phone number and a code as two plain strings.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class VerifyPhoneData {
    public String phone;
    public String code;
}
