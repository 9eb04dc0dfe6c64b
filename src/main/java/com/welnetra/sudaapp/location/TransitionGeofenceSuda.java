/*
 * Extends a geofence transition event with the location at which the transition fired, set through
 * the constructor or the setter. toString returns the geofence's request id, so logs and string
 * joins show which region was crossed.
 */
package com.welnetra.sudaapp.location;

import android.location.Location;

import io.nlopez.smartlocation.geofencing.model.GeofenceModel;
import io.nlopez.smartlocation.geofencing.utils.TransitionGeofence;

public class TransitionGeofenceSuda extends TransitionGeofence {

    public Location locationTriggered;

    public TransitionGeofenceSuda(GeofenceModel geofenceModel, int transition, Location locationTriggered) {
        super(geofenceModel, transition);
        setLocationTriggered(locationTriggered);
    }

    public Location getLocationTriggered() {
        return locationTriggered;
    }

    public void setLocationTriggered(Location locationTriggered) {
        this.locationTriggered = locationTriggered;
    }

    @Override
    public String toString() {
        return getGeofenceModel().getRequestId();
    }
}
