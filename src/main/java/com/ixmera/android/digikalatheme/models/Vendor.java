package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

/**
 * One seller's offer of a product, with the seller's store.
 */
public class Vendor implements Serializable {
    public String product_id;
    public String type;
    /**
     * Only price is numeric; the other price fields stay strings.
     */
    public int price;
    public String regular_price;
    public String sale_price;
    public String min_price;
    public String max_price;
    public boolean on_sale;
    public boolean in_stock;
    public Store seller_info;
}
