/*
 * Product category term that forms a tree through sub, with isSelected and showSubs as local UI
 * state starting false.
 */
package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    public int term_id;
    public String name;
    public String slug;
    public int term_group;
    public int term_taxonomy_id;
    public String taxonomy;
    public String description;
    public int parent;
    public int count;
    public String filter;
    public String image;
    public boolean isSelected = false;
    public boolean showSubs = false;

    /**
     * Child categories; null when the data carries none, since there is no initializer.
     */
    public List<Category> sub;

}
