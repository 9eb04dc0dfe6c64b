/* Stand-in for Google Maps' Polygon (play-services-maps needs Play services, which this host
 * lacks): a polygon of the stand-in GoogleMap, keeping its outline, holes and what the app set. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One polygon on the map; made by GoogleMap.addPolygon.
 */
public final class Polygon {

    private final String id;
    private final Runnable remover;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private float zIndex;
    private boolean visible;
    private boolean clickable;

    public Polygon(String id, PolygonOptions options, Runnable remover) {
        this.id = id;
        this.remover = remover;
        this.points = new ArrayList<>(options.getPoints());
        this.holes = new ArrayList<>(options.getHoles());
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.clickable = options.isClickable();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        remover.run();
    }

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
