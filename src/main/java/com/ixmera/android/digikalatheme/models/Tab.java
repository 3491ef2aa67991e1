/*
 * Tab label with a badge count, both set by the constructor.
 */
package com.ixmera.android.digikalatheme.models;

public class Tab {
    public String name = "";
    public int badgeCount=0  ;

    public Tab(String name, int badgeCount) {
        this.name = name;
        this.badgeCount=badgeCount;
    }
}
