/*
 * Reply for one page of comments: the comment list, a page count and a total count.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Comment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCommentsResponse
{
    @SerializedName("comments")
    public List<Comment> comments;
    /**
     * The key is the capitalized TotalPages, unlike the other lowercase keys.
     */
    @SerializedName("TotalPages")
    public int pages;
    @SerializedName("count")
    public int count;
}
