package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

/**
 * A point picked on the map.
 */
public class LocationData implements Serializable {
    public double lat;
    public double lng;

    /**
     * Both coordinates are required; there is no empty constructor.
     */
    public LocationData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
