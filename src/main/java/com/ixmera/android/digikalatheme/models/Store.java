/*
 * Vendor store record persisted with Sugar; JSON "id" lands in store_id, and rating is a nested
 * Rating record.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Store extends SugarRecord implements Serializable {

    @SerializedName("id")
    public int store_id;

    public String store_name;
    public String registered;
    public String gravatar;
    public String banner;
    public Rating rating;
    public boolean enabled;
}
