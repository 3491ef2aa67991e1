/*
 * Gson model of a banner: a name, an image and an option block whose link_type sits beside
 * product, category and external targets. Option's getters return the first product or category
 * id, or the external URL, for the caller to act on.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseBanner {
    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public Image image;

    @SerializedName("option")
    public Option option;

    /**
     * Non-static inner class, so each Option belongs to an enclosing BaseBanner instance.
     */
    public class Option {

        @SerializedName("link_type")
        public String link_type;


        @SerializedName("prod")
        public Prod prod;


        @SerializedName("cat")
        public Cat cat;

        @SerializedName("external")
        public External external;

        /**
         * Returns the first category entry. cat and its list must be non-null, and an empty list
         * gives "". For ["12","15"] the result is "12".
         */
        public String getCat() {
            if (cat.category.size() > 0)
                return cat.category.get(0);
            else
                return "";

        }

        /**
         * Same rule as getCat for prod: first entry, or "" when the list is empty.
         */
        public String getProduct() {
            if (prod.product.size() > 0)
                return prod.product.get(0);
            else
                return "";
        }

        /**
         * Requires external to be non-null; the url itself may be null.
         */
        public String getExternal() {
            return external.url;
        }
    }

    public static class Cat {
        @SerializedName("category")
        public List<String> category;
    }

    public static class Prod {
        @SerializedName("product")
        public List<String> product;
    }

    public static class External {
        @SerializedName("url")
        public String url;
    }
}
