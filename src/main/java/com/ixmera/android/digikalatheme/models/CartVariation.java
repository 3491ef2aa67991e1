/*
 * One selected attribute of a cart line, read from JSON keys slug, name and value.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

public class CartVariation {

    @SerializedName("slug")
    public String slug;

    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;

    /**
     * Empty constructor leaves all three fields null until they are set.
     */
    public CartVariation() {
    }

    public CartVariation(String slug, String name, String value) {
        this.slug = slug;
        this.name = name;
        this.value = value;
    }
}
