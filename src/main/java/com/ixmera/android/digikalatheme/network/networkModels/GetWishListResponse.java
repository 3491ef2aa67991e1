/*
 * Wish-list reply: an integer status, an item count, and the entries under the value key.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetWishListResponse
{
    @SerializedName("status")
    public int status;
    @SerializedName("count")
    public int count;

    @SerializedName("value")
    public List<FavoriteListValue> values;
}
