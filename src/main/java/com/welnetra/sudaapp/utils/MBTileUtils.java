package com.welnetra.sudaapp.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry helpers for map tiles in the web-mercator XYZ scheme used by Google Maps (x grows
 * eastwards, y grows southwards, 2^z tiles per side).
 */
public class MBTileUtils {

    private MBTileUtils() {
    }

    /**
     * Area covered by the tile x, y at zoom z.
     */
    public static LatLngBounds xyzToBound(int x, int y, int z) {
        double north = tileYToLatitude(y, z);
        double south = tileYToLatitude(y + 1, z);
        double west = tileXToLongitude(x, z);
        // LatLng turns 180 into -180, so the east edge of the last column stays just short of it.
        double east = Math.min(tileXToLongitude(x + 1, z), 179.9999999);
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    /**
     * The four corners of the bounds in ring order: northeast, southeast, southwest, northwest.
     * The ring is not closed (the first corner is not repeated).
     */
    public static List<LatLng> boundToLatLngList(LatLngBounds bounds) {
        List<LatLng> corners = new ArrayList<>(4);
        corners.add(new LatLng(bounds.northeast.latitude, bounds.northeast.longitude));
        corners.add(new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));
        corners.add(new LatLng(bounds.southwest.latitude, bounds.southwest.longitude));
        corners.add(new LatLng(bounds.northeast.latitude, bounds.southwest.longitude));
        return corners;
    }

    /**
     * Longitude of the west edge of tile column x.
     */
    static double tileXToLongitude(int x, int z) {
        return x / Math.pow(2.0, z) * 360.0 - 180.0;
    }

    /**
     * Latitude of the north edge of tile row y.
     */
    static double tileYToLatitude(int y, int z) {
        double n = Math.PI - 2.0 * Math.PI * y / Math.pow(2.0, z);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
