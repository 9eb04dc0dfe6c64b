/* Stand-in for Google Maps' GoogleMap (play-services-maps needs Play services to draw a map, which
 * this host lacks). It draws nothing: it keeps what the app puts on the map (markers, polylines,
 * polygons, circles, tile overlays, camera, map type, padding, listeners) and hands it back, asks
 * tile overlays for the tiles in view, and turns taps on its MapView into the app's listeners. */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The map of one MapView. Every call is made on the main thread; listeners are called there too.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Distance in dp within which a tap hits a marker or a polyline. */
    private static final int TOUCH_SLOP_DP = 24;

    /** Tiles are asked for off the main thread, as the real map does. */
    private static final ExecutorService TILE_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "map-tiles");
        thread.setDaemon(true);
        return thread;
    });

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private int nextId;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();

    /**
     * The adapter is only stored: this stub draws no info window, whereas the real map builds each
     * window from getInfoWindow or getInfoContents.
     */
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnCircleClickListener onCircleClickListener;
    private OnGroundOverlayClickListener onGroundOverlayClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] marker = new Marker[1];
        marker[0] = new Marker("m" + nextId++, options, () -> markers.remove(marker[0]));
        markers.add(marker[0]);
        return marker[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] polyline = new Polyline[1];
        polyline[0] = new Polyline("pl" + nextId++, options, () -> polylines.remove(polyline[0]));
        polylines.add(polyline[0]);
        return polyline[0];
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon[] polygon = new Polygon[1];
        polygon[0] = new Polygon("pg" + nextId++, options, () -> polygons.remove(polygon[0]));
        polygons.add(polygon[0]);
        return polygon[0];
    }

    public Circle addCircle(CircleOptions options) {
        Circle[] circle = new Circle[1];
        circle[0] = new Circle("ci" + nextId++, options, () -> circles.remove(circle[0]));
        circles.add(circle[0]);
        return circle[0];
    }

    /** The overlay asks its provider for the tiles in view now and after each camera move. */
    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay[] overlay = new TileOverlay[1];
        overlay[0] = new TileOverlay("to" + nextId++, options, () -> tileOverlays.remove(overlay[0]));
        tileOverlays.add(overlay[0]);
        loadTiles(overlay[0], getProjection());
        return overlay[0];
    }

    /** Removes every marker, polyline, polygon, circle and tile overlay. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (Polyline polyline : new ArrayList<>(polylines)) polyline.remove();
        for (Polygon polygon : new ArrayList<>(polygons)) polygon.remove();
        for (Circle circle : new ArrayList<>(circles)) circle.remove();
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) overlay.remove();
    }

    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    /** Moves at once: the stand-in has no frames to animate over. */
    public void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, CancelableCallback callback) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        camera = update.move.apply(camera, getProjection());
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        Projection projection = getProjection();
        for (TileOverlay overlay : tileOverlays) {
            loadTiles(overlay, projection);
        }
        // Only onFinish is ever called, on a later turn of the main thread; the real map calls
        // onCancel when another camera move or a gesture cuts an animation short.
        view.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding,
                view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Only the flag is stored: the real map throws SecurityException when no location permission
     * is granted and draws the device's location, and neither happens here.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The camera's target stays at the centre of the view inside the padding. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** The map is loaded as soon as it is shown: the callback runs next on the main thread. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            view.post(callback::onMapLoaded);
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        onGroundOverlayClickListener = listener;
    }

    /**
     * A tap at x, y on the view: an open info window's marker gets an info window click, the
     * topmost visible marker near the tap a marker click (when unhandled, the map centres on it
     * and opens its info window), else the clickable polyline nearest the tap a polyline click,
     * else the map a click at the tapped position.
     */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        int slop = Math.round(TOUCH_SLOP_DP * view.getResources().getDisplayMetrics().density);
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible()) continue;
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= slop && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            // Any tap near the marker counts as an info window click while its window is open,
            // whereas the real map counts only taps on the drawn window itself.
            if (hit.isInfoWindowShown() && onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(hit);
            } else if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
                moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
                hit.showInfoWindow();
            }
            return;
        }
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        // Polygon, circle, ground overlay, marker drag and info window long click listeners are
        // stored but never called by this stub, unlike the real map, which calls them for
        // clickable shapes, drags and long presses.
        for (Polyline polyline : polylines) {
            if (polyline.isVisible() && polyline.isClickable() && onPolylineClickListener != null
                    && distance(projection, polyline.getPoints(), x, y) <= slop) {
                onPolylineClickListener.onPolylineClick(polyline);
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** Distance in pixels from x, y to the nearest segment of the line. */
    private static double distance(Projection projection, List<LatLng> points, int x, int y) {
        double nearest = Double.MAX_VALUE;
        Point previous = null;
        for (LatLng latLng : points) {
            Point point = projection.toScreenLocation(latLng);
            if (previous != null) {
                double dx = point.x - previous.x;
                double dy = point.y - previous.y;
                double length = dx * dx + dy * dy;
                double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - previous.x) * dx + (y - previous.y) * dy) / length));
                nearest = Math.min(nearest, Math.hypot(previous.x + t * dx - x, previous.y + t * dy - y));
            }
            previous = point;
        }
        return nearest;
    }

    /**
     * Asks the overlay's provider, on the tile thread, for each tile in view at the camera's zoom
     * (rounded down) that the overlay does not hold yet.
     */
    private void loadTiles(TileOverlay overlay, Projection projection) {
        if (projection.width <= 0 || projection.height <= 0 || overlay.getTileProvider() == null) {
            return;
        }
        int zoom = (int) Math.floor(camera.zoom);
        int count = 1 << zoom;
        VisibleRegion region = projection.getVisibleRegion();
        int west = (int) Math.floor(Projection.worldX(region.farLeft.longitude) * count);
        int east = (int) Math.floor(Projection.worldX(region.farRight.longitude) * count);
        if (east < west || projection.width >= projection.worldPixels()) {
            east += count;
        }
        east = Math.min(east, west + count - 1);
        int north = Math.max(0, (int) Math.floor(Projection.worldY(region.farLeft.latitude) * count));
        int south = Math.min(count - 1, (int) Math.floor(Projection.worldY(region.nearLeft.latitude) * count));
        TileProvider provider = overlay.getTileProvider();
        for (int column = west; column <= east; column++) {
            int x = ((column % count) + count) % count;
            for (int y = north; y <= south; y++) {
                String key = zoom + "/" + x + "/" + y;
                if (overlay.getTiles().containsKey(key)) continue;
                int tileY = y;
                TILE_THREAD.execute(() -> {
                    Tile tile = provider.getTile(x, tileY, zoom);
                    if (tile != null && tile != TileProvider.NO_TILE) {
                        overlay.getTiles().put(key, tile);
                    }
                });
            }
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }
}
