/*
 * Gson model of a store order. Totals and amounts arrive as strings, billing and shipping reuse
 * AccountData, and each LineItem carries its own meta entries. The nested types implement
 * Serializable as well, so an order can be serialized with its line items and meta.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    public int id;
    public int parent_id;
    public String status;
    public String currency;
    public String version;
    public boolean prices_include_tax;
    public int customer_id;
    /**
     * Money values are strings; parse them before any arithmetic.
     */
    public String discount_total;
    public String discount_tax;
    public String shipping_total;
    public String shipping_tax;
    public String cart_tax;
    public String total;
    public String total_tax;
    public String customer_ip_address;
    public String customer_user_agent;
    public String customer_note;
    public String payment_method;
    public String payment_method_title;
    /**
     * Typed Object, so Gson fills them with whatever JSON value arrives, and they are null when
     * the key is absent.
     */
    public Object date_completed;
    public Object date_paid;
    public String number;
    public String transaction_id;
    public String date_created;
    public String date_modified;
    public String order_key;
    public String cart_hash;
    public String created_via;
    public AccountData billing;
    public AccountData shipping;
    public List<Product> products;
    public List<LineItem> line_items;


    /**
     * One ordered product row; variation_id names the chosen variation of product_id.
     */
    public static class LineItem implements Serializable{
        public int id;
        public int variation_id;
        public String name;
        public int quantity;
        public String tax_class;
        public String subtotal;
        public String subtotal_tax;
        public String total;
        public String total_tax;
        public String price;
        public int product_id;
        public String sku;
        public List<Object> taxes;

        /**
         * JSON key "meta" holds per-line key, value and label entries.
         */
        @SerializedName("meta")
        public List<Meta> metaList;
    }

    public static class Meta implements Serializable {
        public String key;
        public String value;
        public String label;
    }
}
