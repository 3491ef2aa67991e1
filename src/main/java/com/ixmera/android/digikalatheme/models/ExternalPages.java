/*
 * Holds a page title together with its link.
 */
package com.ixmera.android.digikalatheme.models;

public class ExternalPages {
    public String title;
    public String link;
}
