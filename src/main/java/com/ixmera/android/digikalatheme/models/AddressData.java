/*
 * Pairs a chosen location with the shipping-method request body so both can be passed on together.
 */
package com.ixmera.android.digikalatheme.models;

import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;

import java.io.Serializable;

/**
 * Java serialization of this object succeeds only when both referenced objects are serializable
 * too.
 */
public class AddressData implements Serializable {
    public LocationData locationData;
    public ShippingMethodsBody shippingData;

    public AddressData(LocationData locationData, ShippingMethodsBody shippingData) {
        this.locationData = locationData;
        this.shippingData = shippingData;
    }
}
