/*
 * Product tag with JSON "id" mapped to tag_id, plus name and slug.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {

    @SerializedName("id")
    public int tag_id;
    @SerializedName("name")
    public String name;
    @SerializedName("slug")
    public String slug;
}
