/*
 * Paging state for a product's comments; currentPage starts at 1 and totalPage stays 0 until it is
 * set.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class GetCommentsParams
{
    public int productId;
    public int currentPage = 1;
    public int totalPage;

    public GetCommentsParams(int productId)
    {
        this.productId = productId;
    }
}
