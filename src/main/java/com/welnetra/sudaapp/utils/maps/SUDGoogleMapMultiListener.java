/*
 * Lets several handlers share the single camera-idle, marker-click and info-window-click slots of
 * a GoogleMap. When set as the map's listener, it forwards each event to its listeners in the
 * order they were added. Adding a listener already present, by equals, does nothing, and so does
 * removing one that is absent.
 */
package com.welnetra.sudaapp.utils.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SUDGoogleMapMultiListener implements
        GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private final List<GoogleMap.OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<GoogleMap.OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private final List<GoogleMap.OnInfoWindowClickListener> infoWindowClickListeners = new ArrayList<>();

    public void addOnInfoWindowClickListener(final GoogleMap.OnInfoWindowClickListener listener) {
        if (!infoWindowClickListeners.contains(listener)) {
            infoWindowClickListeners.add(listener);
        }
    }

    public void removeOnInfoWindowClickListener(final GoogleMap.OnInfoWindowClickListener listener) {
        infoWindowClickListeners.remove(listener);
    }

    public void addOnMarkerClickListener(final GoogleMap.OnMarkerClickListener listener) {
        if (!markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeOnMarkerClickListener(final GoogleMap.OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public void addOnCameraIdleListener(final GoogleMap.OnCameraIdleListener listener) {
        if (!cameraIdleListeners.contains(listener)) {
            cameraIdleListeners.add(listener);
        }
    }

    public void removeOnCameraIdleListener(final GoogleMap.OnCameraIdleListener listener) {
        cameraIdleListeners.remove(listener);
    }

    @Override
    public void onCameraIdle() {
        // Listeners shouldn't add or remove themselves during dispatch, because changing the
        // ArrayList while it is iterated can throw ConcurrentModificationException.
        for (final GoogleMap.OnCameraIdleListener listener : cameraIdleListeners) {
            listener.onCameraIdle();
        }
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        for (final GoogleMap.OnInfoWindowClickListener listener : infoWindowClickListeners) {
            listener.onInfoWindowClick(marker);
        }
    }

    /**
     * Stops at the first listener returning true and returns true, which tells the map the click
     * is consumed so its default behavior is skipped. Later listeners are not called. Returns
     * false only when no listener claims the click, including when none is registered.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        for (final GoogleMap.OnMarkerClickListener listener : markerClickListeners) {
            if (listener.onMarkerClick(marker)) {
                return true;
            }
        }

        return false;
    }
}
