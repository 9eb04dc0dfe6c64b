/*
 * Turns animated route positions into new polyline pieces, emitting each start point at most once.
 */
package com.welnetra.sudaapp.utils.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolylineContainer {

    private Map<Double, Boolean> map = new HashMap<Double, Boolean>();

    private List<LatLng> startPoints;

    public PolylineContainer(List<LatLng> startPoints) {
        this.startPoints = startPoints;
    }

    /**
     * weight is a fractional index into startPoints and must not exceed its size. With points
     * P0..P2, the weights 1.4, 1.7 and 2.2 return [P0, P1, p], then [p], then [P2, p]. A whole
     * weight such as 2.0 marks index 2 as used, so P2 is then never emitted.
     */
    public List<LatLng> add(LatLngContainer item) {
        List<LatLng> dest = new ArrayList<>();
        double weight = item.getWeight();
        LatLng latLng = item.getLatLng();
        for (double i = 0; i < weight; i += 1) {
            if (map.get(i) == null || !map.get(i)) {
                dest.add(startPoints.get((int) i));
                map.put(i, true);
            }
        }

        map.put(weight, true);
        dest.add(latLng);

        return dest;
    }
}
