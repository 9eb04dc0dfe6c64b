/* Stand-in for Google Maps' MapsInitializer (play-services-maps needs Play services, which this
 * host lacks): the stand-in classes need no initialising. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Readies the map classes before a map is shown.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** The stand-in map classes work without setup, so this always succeeds. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
