/*
 * Cart reply decoded by Gson: the item list under cart and the totals under cart_totals. After
 * decoding, fillVariations turns each item's variations into a JSON string stored on that item.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.CartVariation;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GetCartResponse
{
    @SerializedName("cart")
    public List<Cart> cartItemList;
    @SerializedName("cart_totals")
    public CartTotalInfo cartTotalInfo;

    /**
     * Must run after cartItemList is filled, because the loop needs the list. Each item's
     * variations are written with the List<CartVariation> type token and the result goes into
     * selectedVariations.
     */
    public void fillVariations()
    {
        Type listType = new TypeToken<List<CartVariation>>()
        {}.getType();

        for (Cart cartItem : cartItemList)
        {
            cartItem.selectedVariations = new Gson().toJson(cartItem.variations, listType);
        }
    }

    /**
     * Totals arrive with mixed types: most totals are strings, while the taxes and the discount
     * total are ints.
     */
    public static class CartTotalInfo
    {
        public String cart_contents_total;
        public int cart_contents_tax;
        public String subtotal;
        public int subtotal_tax;
        public String fee_total;
        public int fee_tax;
        public List<Object> fee_taxes;
        public int discount_total;
        public int discount_tax;
        public String shipping_total;
        public int shipping_tax;
        public List<Object> shipping_taxes;
        public String total;
        public int total_tax;
    }
}
