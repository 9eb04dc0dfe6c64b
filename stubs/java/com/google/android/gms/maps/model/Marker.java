/* Stand-in for Google Maps' Marker (play-services-maps needs Play services, which this host
 * lacks): a marker of the stand-in GoogleMap, keeping what its options and the app set on it. */
package com.google.android.gms.maps.model;

/**
 * One marker on the map; made by GoogleMap.addMarker.
 */
public final class Marker {

    /**
     * Holds a marker's state as plain fields, taken from its options and then from the setters;
     * remove only runs the callback the map supplied.
     */
    private final String id;
    private final Runnable remover;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private float zIndex;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, Runnable remover) {
        this.id = id;
        this.remover = remover;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        remover.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Only sets a flag that isInfoWindowShown reports; unlike the real map, nothing is drawn and
     * other markers' windows stay as they were.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
