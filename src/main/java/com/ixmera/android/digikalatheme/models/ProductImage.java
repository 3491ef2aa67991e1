/*
 * Image of a product with dates, source URL, name, alt text, display position and owning product
 * id, persisted with Sugar.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class ProductImage extends SugarRecord implements Serializable {

    @SerializedName("id")
    public transient int image_id;
    public String date_created;
    public String date_modified;
    public String src;
    public String name;
    public String alt;
    public int position;
    public int productId;
}
