/*
 * Slug and display name for one province, kept in App.provinces.
 */
package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

public class Province implements Serializable {
    public String slug;
    public String name;
}
