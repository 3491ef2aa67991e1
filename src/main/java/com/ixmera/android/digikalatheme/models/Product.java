/*
 * Product record that is both Gson-mapped and persisted with Sugar ORM. Fields marked @Ignore,
 * mostly lists of related objects, stay out of the Sugar table and exist only after parsing.
 * getType maps the raw type string onto ProductType, getDiscountPercent derives a whole percent
 * from the two price strings, and equals compares product_id alone.
 */
package com.ixmera.android.digikalatheme.models;

import app.model.enums.ProductType;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Product extends SugarRecord implements Serializable {


    /**
     * JSON "id" lands in product_id.
     */
    @SerializedName("id")
    public int product_id;
    public String name;
    public String slug;
    public String date_created;
    public String date_modified;
    public String type;
    public String status;
    public boolean featured;
    public String catalog_visibility;
    public String description;
    public String short_description;
    public String price;
    public String regular_price;
    public String sale_price;
    public String date_on_sale_from;
    public String date_on_sale_to;
    public boolean on_sale;
    public boolean purchasable;
    public int total_sales;
    public boolean virtual;
    public boolean downloadable;
    public int download_limit;
    public int download_expiry;
    public String download_type;
    public String external_url;
    public String button_text;
    public boolean manage_stock;
    public int stock_quantity;
    public boolean in_stock;
    public String backorders;
    public boolean backorders_allowed;
    public boolean backordered;
    public boolean sold_individually;
    public String shipping_class;
    public int shipping_class_id;
    public boolean reviews_allowed;
    public String average_rating;
    public int rating_count;
    public int parent_id;
    @Ignore
    public List<Integer> related_ids;

    public int menu_order;
    public boolean shipping_taxable;
    public boolean shipping_required;
    public String permalink;


    @Ignore
    public boolean has_multi_vendor;

    @Ignore
    public List<Product> grouped_products;

    @Ignore
    public List<ProductImage> images;

    @Ignore
    public List<Category> categories;

    @Ignore
    public List<Brand> brands;

    @Ignore
    public List<Tag> tags;

    @Ignore
    public List<Variation> variations;

    @Ignore
    public List<Integer> other_vendors;

    @Ignore
    public List<Attribute> attributes;

    /**
     * Compares the raw string with each ProductType's toString in turn. Any unmatched value falls
     * back to SIMPLE, and a null type throws NullPointerException.
     */
    public ProductType getType() {

        if (type.equals(ProductType.SIMPLE.toString()))
            return ProductType.SIMPLE;

        else if (type.equals(ProductType.VARIABLE.toString()))
            return ProductType.VARIABLE;

        else if (type.equals(ProductType.GROUPED.toString()))
            return ProductType.GROUPED;

        else if (type.equals(ProductType.EXTERNAL.toString()))
            return ProductType.EXTERNAL;
        else
            return ProductType.SIMPLE;


    }

    /**
     * Store the product is sold by; Store is itself a SugarRecord.
     */
    public Store store;

    /**
     * Truncated percent off the regular price: regular 300 and sale 200 give (100*100)/300 = 33.3,
     * returned as 33. Both strings must parse as numbers, so null throws NullPointerException and
     * an empty string throws NumberFormatException.
     */
    public int getDiscountPercent() {

        double rPrice = Double.parseDouble(regular_price);
        double salePrice = Double.parseDouble(sale_price);

        return (int) (((rPrice - salePrice) * 100) / rPrice);
    }

    /**
     * Two products are equal when their product_id matches, whatever other fields differ.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        return product_id == ((Product) obj).product_id;
    }
}
