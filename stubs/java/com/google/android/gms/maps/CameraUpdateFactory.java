/* Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs Play services, which
 * this host lacks): builds the camera moves the app asks for, fitting bounds in Web Mercator to
 * the map view's size like the real map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Camera moves: to a position, to a point (keeping the zoom), to a point and zoom, or to the
 * largest zoom at which bounds fit the view inside the padding.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, projection) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, projection) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, projection) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /** Like the real map, this needs the map view to have its size, larger than the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, projection) -> {
            int width = projection.width - projection.paddingLeft - projection.paddingRight - 2 * padding;
            int height = projection.height - projection.paddingTop - projection.paddingBottom - 2 * padding;
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                        + "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            double west = Projection.worldX(bounds.southwest.longitude);
            double east = Projection.worldX(bounds.northeast.longitude);
            if (east < west) {
                east += 1; // across the antimeridian
            }
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);
            double zoomX = Math.log(width / ((east - west) * projection.tileSize)) / Math.log(2);
            double zoomY = Math.log(height / ((south - north) * projection.tileSize)) / Math.log(2);
            float zoom = (float) Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, Math.min(zoomX, zoomY)));
            LatLng center = Projection.toLatLng((west + east) / 2, (north + south) / 2);
            return new CameraPosition(center, zoom, current.tilt, current.bearing);
        });
    }
}
