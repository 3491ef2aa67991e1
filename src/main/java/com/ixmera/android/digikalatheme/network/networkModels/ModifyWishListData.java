/*
 * Body naming one product, sent as product_id, for a wish-list change.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

public class ModifyWishListData
{
    @SerializedName("product_id")
    public int productId;

    public ModifyWishListData(int productId)
    {
        this.productId = productId;
    }
}
