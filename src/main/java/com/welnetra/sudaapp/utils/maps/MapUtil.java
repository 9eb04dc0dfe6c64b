/*
 * Holds two stateless map helpers: a decoder for encoded polyline strings, and an area estimate
 * for a latitude/longitude box on a sphere with the equatorial earth radius.
 */
package com.welnetra.sudaapp.utils.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    public static final double EARTH_RADIUS_KM = 6378.137;

    public static List<LatLng> getDecodedPolyline(String encodedPolyline) {
        List<LatLng> decodedPolyline = new ArrayList<>();

        if (encodedPolyline == null || encodedPolyline.isEmpty()) {
            return decodedPolyline;
        }

        int len = encodedPolyline.length();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int shift = 0;
            int result = 0;
            int b;
            do {
                // Each character minus 63 carries five value bits, and the 0x20 bit means another
                // chunk follows. For example, '@' gives b=1, so result=1, which is odd, and the
                // delta is ~0 = -1, or -0.00001 degrees.
                b = (encodedPolyline.charAt(index++) - 63);
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int deltaLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Deltas accumulate, so each point is relative to the previous one.
            lat += deltaLat;

            shift = 0;
            result = 0;
            do {
                b = (encodedPolyline.charAt(index++) - 63);
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int deltaLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += deltaLng;

            decodedPolyline.add(new LatLng(((double) lat / 1E5), ((double) lng / 1E5)));
        }

        return decodedPolyline;
    }

    public static double boundsToArea(LatLngBounds bounds) {
        if (bounds == null) {
            return 0;
        }

        // Computes 2πR²·(sin north − sin south) times the longitude share of 360. A box from
        // latitude 0 to 90 and longitude 0 to 180 gives πR², about 127.8 million km².
        double formula = 2 * Math.PI * Math.pow(EARTH_RADIUS_KM, 2);
        double area = formula * (1 - Math.sin(Math.PI * bounds.southwest.latitude / 180));
        area = area - formula * (1 - Math.sin(Math.PI * bounds.northeast.latitude / 180));
        area = area * (Math.abs(bounds.southwest.longitude - bounds.northeast.longitude) / 360);
        return area;
    }
}
