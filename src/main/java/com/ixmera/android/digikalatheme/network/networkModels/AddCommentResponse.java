/*
 * Reply to posting a comment: an integer status and a string payload.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

public class AddCommentResponse
{
    public int status;
    public String data;
}
