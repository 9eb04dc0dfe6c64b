package com.welnetra.sudaapp.models.searcher;

import com.google.android.gms.maps.model.LatLng;

/**
 * An entrance to a protected zone, read through Gson with the zone: optional name and position in
 * degrees.
 */
public class AccessPoint {

    private String name;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }
}
