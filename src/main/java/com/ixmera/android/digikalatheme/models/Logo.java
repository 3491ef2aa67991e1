/*
 * Logo image URL, thumbnail, id and dimensions, all kept as strings.
 */
package com.ixmera.android.digikalatheme.models;

public class Logo {
   public String url;
    public String thumbnail;
    public String id;
    public String height;
    public String width;

}
