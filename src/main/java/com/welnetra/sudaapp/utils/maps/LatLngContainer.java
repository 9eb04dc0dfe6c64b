package com.welnetra.sudaapp.utils.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point of an animated route together with its weight: the fractional index of the point along
 * the route (2.5 is halfway between the third and the fourth point).
 */
public class LatLngContainer {

    private final double weight;
    private final LatLng latLng;

    public LatLngContainer(double weight, LatLng latLng) {
        this.weight = weight;
        this.latLng = latLng;
    }

    public double getWeight() {
        return weight;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
