/* Stand-in for Google Maps' Circle (play-services-maps needs Play services, which this host
 * lacks): a circle of the stand-in GoogleMap. */
package com.google.android.gms.maps.model;

/**
 * One circle on the map; made by GoogleMap.addCircle.
 */
public final class Circle {

    private final String id;
    private final Runnable remover;
    private final LatLng center;
    private final double radius;
    private boolean visible;

    public Circle(String id, CircleOptions options, Runnable remover) {
        this.id = id;
        this.remover = remover;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.visible = options.isVisible();
    }

    public void remove() {
        remover.run();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
