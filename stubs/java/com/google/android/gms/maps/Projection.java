/* Stand-in for Google Maps' Projection (play-services-maps needs Play services, which this host
 * lacks): Web Mercator between the screen and the earth for the camera and view size it was
 * taken at (north up; tilt and bearing are kept on the camera but not projected). */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen and earth positions of one camera and view size. The camera's target is at the centre
 * of the view less the map's padding; a tile is 256 dp wide at zoom 0.
 */
public final class Projection {

    static final float MIN_ZOOM = 0f;
    static final float MAX_ZOOM = 21f;

    final CameraPosition camera;
    final int width;
    final int height;
    final int paddingLeft;
    final int paddingTop;
    final int paddingRight;
    final int paddingBottom;
    /** Pixels of a 256 dp tile. */
    final float tileSize;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.paddingLeft = padding[0];
        this.paddingTop = padding[1];
        this.paddingRight = padding[2];
        this.paddingBottom = padding[3];
        this.tileSize = 256 * density;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldPixels();
        double centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        double centerY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        double x = worldX(camera.target.longitude) + (point.x - centerX) / scale;
        double y = worldY(camera.target.latitude) + (point.y - centerY) / scale;
        return toLatLng(x, Math.max(0, Math.min(1, y)));
    }

    /** Screen position of latLng, for the hit tests of taps. */
    Point toScreenLocation(LatLng latLng) {
        double scale = worldPixels();
        double centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        double centerY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        double dx = worldX(latLng.longitude) - worldX(camera.target.longitude);
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = worldY(latLng.latitude) - worldY(camera.target.latitude);
        return new Point((int) Math.round(centerX + dx * scale), (int) Math.round(centerY + dy * scale));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds;
        if (width >= worldPixels()) {
            // The whole world's width is in view.
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, -180), new LatLng(farRight.latitude, 179.999999));
        } else {
            bounds = new LatLngBounds(nearLeft, farRight);
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** Width of the world in pixels at the camera's zoom. */
    double worldPixels() {
        return tileSize * Math.pow(2, camera.zoom);
    }

    /** Longitude as a fraction of the world's width, from 0 at -180 to 1 at 180. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height in Web Mercator, from 0 at the north edge. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
