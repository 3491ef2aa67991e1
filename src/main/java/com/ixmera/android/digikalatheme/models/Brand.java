/*
 * Brand term record as received from the store, plus an isSelected flag for local selection that
 * starts false.
 */
package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

public class Brand implements Serializable {

    public int term_id;
    public String name;
    public String slug;
    public int term_group;
    public int term_taxonomy_id;
    public String taxonomy;
    public String filter;
    public String description;
    public int parent;
    public int count;
    public String logo;
    public boolean isSelected = false;

}
