package com.welnetra.sudaapp.utils.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Holds a GoogleMap and lets several camera-idle listeners share the map's single listener slot.
 * Creating the wrapper takes over the map's camera-idle listener.
 */
public class GoogleMapWrapper {

    private final GoogleMap googleMap;
    private final SUDGoogleMapMultiListener multiListener = new SUDGoogleMapMultiListener();

    public GoogleMapWrapper(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnCameraIdleListener(multiListener);
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Adds a listener called each time the camera stops moving, after the ones added before it.
     */
    public void addOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        multiListener.addOnCameraIdleListener(listener);
    }
}
