/*
 * Filter attribute with its selectable values; filterValues starts empty, so a missing values key
 * yields an empty list rather than null.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Filter implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;
    @SerializedName("slug")
    public String slug;

    @SerializedName("values")
    public List<FilterValue> filterValues = new ArrayList<>();

    /**
     * One value of the filter; isSelected tracks the local choice and starts false.
     */
    public static class FilterValue implements Serializable {
        public int term_id;
        public String name;
        public String taxonomy;

        public boolean isSelected = false;
    }

}
