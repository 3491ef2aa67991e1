/*
 * Request body asking for payment gateways; the chosen shipping method string goes out under
 * shipping_methods.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class GetGatewaysParams
{
    @SerializedName("shipping_methods")
    public String shippingMethod;

    public GetGatewaysParams(String shippingMethod)
    {
        this.shippingMethod = shippingMethod;
    }
}
