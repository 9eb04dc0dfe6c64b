/*
 * Serializable holder of the metrics for a route, from distance and speed to altitude range and
 * current position.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteStats implements Serializable {
    public double accumulatedDistance;

    /**
     * Boxed Doubles start as null until set, unlike the primitive fields, which start at 0.
     */
    public Double currentAltitude;
    public double minAltitude;
    public double maxAltitude;

    public double maxSpeed;
    public double avgSpeed;

    public double totalDuration;
    public double movingDuration;
    public double totalDistance;
    public double elevationGain;

    public boolean isSpot;
    public List<Float> lstAltitude;

    public Double currentLatitude;
    public Double currentLongitude;

    public RouteStats() {
        lstAltitude = new ArrayList<Float>();
    }

    /**
     * When min and max altitude are equal, the range is widened by 10 on each side, so 500 and 500
     * give borders 490 and 510 instead of an empty span.
     */
    public float getMinBorder() {
        return (float) (minAltitude == maxAltitude ? (minAltitude - 10) : minAltitude);
    }

    public float getMaxBorder() {
        return (float) (minAltitude == maxAltitude ? (maxAltitude + 10) : maxAltitude);
    }

    @Override
    public String toString() {
        return String.format(Utils.getDeviceLocale(), "maxSpeed. %f, elev. gain: %f, alt: %f - %f", maxSpeed, elevationGain, minAltitude, maxAltitude);
    }
}
