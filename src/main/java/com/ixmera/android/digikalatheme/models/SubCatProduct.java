/*
 * Immutable holder for a product shown under a subcategory. The id, image URL, name and stock
 * count are set once by the constructor and only read afterwards through getters.
 */
package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

public class SubCatProduct implements Serializable {

    private int id;
    private String img_url;
    private String name;
    private int productStock;

    public SubCatProduct(int id, String img_url, String name, int productStock) {
        this.id = id;
        this.img_url = img_url;
        this.name = name;
        this.productStock = productStock;

    }

    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public int getProductStock() {
        return productStock;
    }
}
