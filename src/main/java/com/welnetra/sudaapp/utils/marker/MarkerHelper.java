/*
 * Groups the map overlays drawn for one data item (a marker, a line, one or more polygons,
 * access-point markers) with that item and a highlight flag. Each constructor sets only its own
 * overlays and leaves the rest null, so callers must check what they get back. Equality rests on
 * the item's identifier alone, letting a helper be matched against another helper or a bare
 * identifier object.
 */
package com.welnetra.sudaapp.utils.marker;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Data must supply a string identifier, which equals uses.
 */
public class MarkerHelper<T extends MarkerHelper.MarkerIndentifier> {

    private Polyline polyline;
    private Polygon polygon;
    /**
     * Only stored and returned; false until setHighlighted is called.
     */
    private boolean highlighted;
    private Marker marker;
    private List<Polygon> polygons;
    private List<Marker> accessPoints;
    private T data;

    public MarkerHelper(Marker marker, T data) {
        this.marker = marker;
        this.data = data;
    }

    public MarkerHelper(Marker marker, Polyline polyline, T data) {
        this.marker = marker;
        this.polyline = polyline;
        this.data = data;
    }

    public MarkerHelper(Marker marker, Polygon polygon, T data) {
        this.marker = marker;
        this.polygon = polygon;
        this.data = data;
    }

    public MarkerHelper(Marker marker, List<Polygon> polygons, List<Marker> accessPoints, T data) {
        this.marker = marker;
        this.polygons = polygons;
        this.accessPoints = accessPoints;
        this.data = data;
    }

    /**
     * Line-only form: getMarker returns null for helpers built this way.
     */
    public MarkerHelper(Polyline polyline, T data) {
        this.polyline = polyline;
        this.data = data;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public Marker getMarker() {
        return marker;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<Marker> getAccessPoints() {
        return accessPoints;
    }

    public T getData() {
        return data;
    }

    @Override
    public boolean equals(Object object) {
        String id;
        if (object instanceof MarkerHelper) {
            id = ((MarkerHelper) object).getData().getIndentifier();
            return this.data.getIndentifier().equals(id);
        } else if (object instanceof MarkerIndentifier) {
            id = ((MarkerIndentifier) object).getIndentifier();
            return this.data.getIndentifier().equals(id);
        } else {
            return false;
        }
    }

    public interface MarkerIndentifier {
        String getIndentifier();
    }

}
