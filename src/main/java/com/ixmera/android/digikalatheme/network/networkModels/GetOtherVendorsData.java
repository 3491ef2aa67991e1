/*
 * A titled list of vendors, decoded from the title and data keys.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Vendor;

import java.util.List;

public class GetOtherVendorsData
{
    public String title;
    public List<Vendor> data;
}
