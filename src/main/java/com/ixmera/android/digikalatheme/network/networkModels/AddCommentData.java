/*
 * Plain body for posting a product comment: text content and a numeric rate.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class AddCommentData
{
    public String content;
    public int rate;
}
