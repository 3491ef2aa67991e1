/*
 * One wish-list entry: a product, a time value and an is_removing flag that starts false.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Product;

public class FavoriteListValue
{
    public long time;
    public Product product;
    public boolean is_removing;

    public FavoriteListValue()
    {
        is_removing = false;
    }
}
