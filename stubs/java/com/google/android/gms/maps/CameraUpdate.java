/* Stand-in for Google Maps' CameraUpdate (play-services-maps needs Play services to draw a map,
 * which this host lacks): a camera move that GoogleMap applies to its camera and view size. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A move of the camera, made by CameraUpdateFactory and applied by GoogleMap.moveCamera or
 * animateCamera.
 */
public final class CameraUpdate {

    interface Move {
        /** The camera after the move, for the current camera and the map's projection. */
        CameraPosition apply(CameraPosition current, Projection projection);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
