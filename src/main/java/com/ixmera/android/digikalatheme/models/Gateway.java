/*
 * Payment gateway entry; order_button_text and chosen are typed Object, so Gson fills them with
 * whatever JSON type arrives.
 */
package com.ixmera.android.digikalatheme.models;

public class Gateway {

    public String id;
    public String title;
    public String description;
    public String enabled;
    public Object order_button_text;
    public Object chosen;
    public String icon;
}
