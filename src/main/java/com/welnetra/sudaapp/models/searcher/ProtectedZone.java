/*
 * Describes a protected zone tied to a person id, made of several encoded polygons with access
 * points and a centroid, and the person id serves as its marker identifier.
 */
package com.welnetra.sudaapp.models.searcher;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class ProtectedZone implements MarkerHelper.MarkerIndentifier {
    private String personObjectId;
    private String name;
    private List<String> polygons;
    private List<AccessPoint> accessPoints;
    private double regionCentroidLatitude;
    private double regionCentroidLongitude;

    @Override
    public String getIndentifier() {
        return getPersonObjectId();
    }

    /**
     * Decodes each string into its own vertex list in the same order and builds a fresh list per
     * call, so an empty polygons list gives an empty result.
     */
    public List<List<LatLng>> getDecodedPolygons() {
        List<List<LatLng>> allRegionVertexes = new ArrayList<>();
        for(String polygonStr: getPolygons()) {
            allRegionVertexes.add(PolyUtil.decode(polygonStr));
        }

        return allRegionVertexes;
    }

    public LatLng getCentroidLatLng() {
        return new LatLng(getRegionCentroidLatitude(), getRegionCentroidLongitude());
    }
}
