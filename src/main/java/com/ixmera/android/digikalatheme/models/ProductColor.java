/*
 * Sugar-persisted color option with id, hex code, name and a selection flag. The no-argument
 * constructor leaves the fields unset. The three-argument one sets id, hex and name, while
 * isSelected keeps false. Only color_id and isSelected have setters.
 */
package com.ixmera.android.digikalatheme.models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ProductColor extends SugarRecord implements Serializable {

    private String hexCode;
    private int color_id;
    private String name;


    private boolean isSelected = false;

    public ProductColor() {
    }

    public ProductColor(int color_id, String hexCode, String name) {
        this.color_id = color_id;
        this.hexCode = hexCode;
        this.name=name;
    }

    public String getHexCode() {
        return hexCode;
    }

    public int getColor_id() {
        return color_id;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
