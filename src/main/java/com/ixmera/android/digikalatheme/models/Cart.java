/*
 * Cart line persisted with Sugar ORM: product, image, quantity, chosen variation and server line
 * totals. A variation_id of 0 means no variation, and equals relies on that to tell lines apart.
 */
package com.ixmera.android.digikalatheme.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Cart extends SugarRecord implements Serializable {

    public Product product;

    public ProductImage productImage;

    public String key;

    @SerializedName("product_id")
    public int productId = 0;

    public int quantity;

    @SerializedName("variation")
    @Ignore
    public List<CartVariation> variations;

    public int variation_id = 0;

    public String selectedVariations = "";

    public Variation variationModel = null;

    public String selectedOptions;

    public String data_hash;

    public int line_total;

    public int line_tax;

    public int line_subtotal_tax;

    public int line_subtotal;

    @Ignore
    public boolean quantityLoading = false;

    /**
     * Identity follows variation_id when either line has a positive one; otherwise productId
     * decides. equals is overridden without hashCode, so hashed collections will not match equal
     * lines.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        // Example: lines with variation_id 5 and 0 differ even with the same productId 12, because
        // 5 != 0; two lines with variation_id 0 and productId 12 match.
        if (((Cart) obj).variation_id > 0 || variation_id > 0)
            return ((Cart) obj).variation_id == variation_id;
        else
            return productId == ((Cart) obj).productId;
    }
}
