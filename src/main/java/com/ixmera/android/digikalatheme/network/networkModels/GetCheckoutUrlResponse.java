/*
 * Reply holding the url returned for checkout.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class GetCheckoutUrlResponse
{
    public String url;
}
