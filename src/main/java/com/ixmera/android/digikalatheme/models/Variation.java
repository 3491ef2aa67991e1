/*
 * One variation of a variable product, Gson-mapped and Sugar-persisted. Prices are strings, the
 * lists marked @Ignore exist only after parsing, parentProduct holds the owning Product, and
 * equals compares variation_id alone.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Variation extends SugarRecord implements Serializable {

    @SerializedName("id")
    public int variation_id;
    public String date_created;
    public String date_modified;
    public boolean visible;
    public boolean virtual;
    /**
     * Boxed, so manage_stock can be null when the key is missing, unlike the primitive flags,
     * which default to false.
     */
    public Boolean manage_stock;
    @Ignore
    public List<Object> downloads;
    public int download_limit;
    public int download_expiry;

    @Ignore
    public List<ProductImage> image;

    public String tax_status;
    public String tax_class;
    public String shipping_class;
    public int shipping_class_id;
    public String backorders;
    public boolean backorders_allowed;
    public boolean backordered;
    public String weight;
    public String regular_price;
    public String sale_price;
    public String date_on_sale_from;
    public String date_on_sale_to;
    public String price;
    public boolean purchasable;
    public boolean downloadable;
    public String sku;
    public int stock_quantity;
    public boolean in_stock;

    @Ignore
    public List<VariationAttribute> attributes;

    public boolean on_sale;
    public String permalink;

    public Product parentProduct;

    /**
     * Same formula as Product: regular 250 and sale 200 give (50*100)/250 = 20. Both price strings
     * must parse, so a null or empty value throws.
     */
    public int getDiscountPercent() {

        double rPrice = Double.parseDouble(regular_price);
        double salePrice = Double.parseDouble(sale_price);

        return (int) (((rPrice - salePrice) * 100) / rPrice);
    }

    /**
     * Equality uses variation_id only, so two instances loaded separately for the same variation
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        return variation_id == ((Variation) obj).variation_id;
    }
}
