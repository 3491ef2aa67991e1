/*
 * Reply to a wish-list change: an integer status, a count and a notice.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class ModifyWishListResponse
{
    public int status;
    public int count;
    public String notice;
}
