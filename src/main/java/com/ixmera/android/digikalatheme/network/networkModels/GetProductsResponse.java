/*
 * Product list reply: products, brands, minimum and maximum price, a price list, and paging totals
 * from TotalPages and TotalPost.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetProductsResponse
{
    @SerializedName("products")
    public List<Product> products;
    /**
     * Prices arrive as strings, not numbers.
     */
    @SerializedName("max_price")
    public String maxPrice;
    @SerializedName("min_price")
    public String minPrice;
    @SerializedName("brands")
    public List<Brand> brands;
    @SerializedName("price")
    public List<String> price;
    @SerializedName("TotalPages")
    public int pages;
    @SerializedName("TotalPost")
    public int totalCount;
}
