/*
 * Plain holder for an offer's id and image URL, with getters and setters.
 */
package com.ixmera.android.digikalatheme.models;

public class Offer {

    private int id;
    private String img_url;

    public Offer(int id, String img_url) {
        this.id = id;
        this.img_url = img_url;
    }

    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
