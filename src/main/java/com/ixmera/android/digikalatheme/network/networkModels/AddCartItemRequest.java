/*
 * Gson request body for adding items to the cart. It sends a "products" array whose entries carry
 * a product id, a quantity, a variation id and an optional raw JSON variation object.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AddCartItemRequest
{
    @SerializedName("products")
    public List<CartItemProduct> products;

    public AddCartItemRequest()
    {
        // Starts empty so callers can add entries without a null check.
        products = new ArrayList<>();
    }

    public static class CartItemProduct
    {
        @SerializedName("product_id")
        public int productId;
        @SerializedName("quantity")
        public int quantity;
        @SerializedName("variation_id")
        public int variationId = 0;
        @SerializedName("variation")
        public JsonObject variation;
    }
}
