package com.welnetra.sudaapp.models;

import org.parceler.Parcel;

/**
 * One vertex of the polygon of the area where a product is available (Product
 * availabilityZonePolygon), in degrees.
 */
@Parcel
public class ProductZone {
    public double latitude;
    public double longitude;
}
