/*
 * Slug and display name for one city, kept in App.cities.
 */
package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

public class City implements Serializable {
    public String slug;
    public String name;
}
