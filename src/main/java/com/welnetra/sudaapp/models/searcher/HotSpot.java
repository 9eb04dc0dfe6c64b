/*
 * Describes a map hot spot as a named region with sport keys, an encoded polygon outline, a
 * centroid point and a center-plus-span box. Callers get map-ready values from it: the decoded
 * outline, the centroid as a LatLng, and the bounds the content view fits to. The object id
 * doubles as its marker identifier.
 */
package com.welnetra.sudaapp.models.searcher;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class HotSpot implements MarkerHelper.MarkerIndentifier {
    private String hotSpotObjectId;
    private String name;
    /**
     * Encoded polyline text that is decoded again on each call to getDecodedPolygonVertexes, with
     * nothing cached.
     */
    private String polygonVertexes;
    private List<String> sportKeys;
    private double regionCentroidLatitude;
    private double regionCentroidLongitude;
    private double regionCenterLatitude;
    private double regionCenterLongitude;
    private double regionSpanLatitudeDelta;
    private double regionSpanLongitudeDelta;

    public List<LatLng> getDecodedPolygonVertexes() {
        return PolyUtil.decode(getPolygonVertexes());
    }

    public LatLng getCentroidLatLng() {
        return new LatLng(getRegionCentroidLatitude(), getRegionCentroidLongitude());
    }

    /**
     * Builds corners half a span either side of the center, so center latitude 40 with span 2
     * gives southwest latitude 39 and northeast 41, and the builder returns the smallest box
     * holding both.
     */
    public LatLngBounds getBoundForContentView() {
        LatLng southwest = new LatLng(regionCenterLatitude - regionSpanLatitudeDelta / 2,
            regionCenterLongitude - regionSpanLongitudeDelta / 2);

        LatLng northeast = new LatLng(regionCenterLatitude + regionSpanLatitudeDelta / 2,
            regionCenterLongitude + regionSpanLongitudeDelta / 2);

        return new LatLngBounds.Builder().include(southwest).include(northeast).build();
    }

    @Override
    public String getIndentifier() {
        return getHotSpotObjectId();
    }

    @Override
    public String toString() {
        return "HotSpot{hotSpotObjectId='" + hotSpotObjectId + "', name='" + name + "', polygonVertexes='"
                + polygonVertexes + "', sportKeys=" + sportKeys + ", regionCentroidLatitude=" + regionCentroidLatitude
                + ", regionCentroidLongitude=" + regionCentroidLongitude + ", regionCenterLatitude="
                + regionCenterLatitude + ", regionCenterLongitude=" + regionCenterLongitude
                + ", regionSpanLatitudeDelta=" + regionSpanLatitudeDelta + ", regionSpanLongitudeDelta="
                + regionSpanLongitudeDelta + "}";
    }
}
