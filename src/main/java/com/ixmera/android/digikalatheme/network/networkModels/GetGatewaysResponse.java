/*
 * Reply listing the available payment gateways, which Gson decodes from the gateways key.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Gateway;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetGatewaysResponse
{
    @SerializedName("gateways")
    public List<Gateway> gateways;
}
