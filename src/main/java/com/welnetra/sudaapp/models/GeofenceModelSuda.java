/*
 * Geofence builder that logs its own toString at info level under the GeofenceModelSuda tag before
 * building.
 */
package com.welnetra.sudaapp.models;

import android.util.Log;

import io.nlopez.smartlocation.geofencing.model.GeofenceModel;

public class GeofenceModelSuda extends GeofenceModel.Builder {

    public GeofenceModelSuda(String requestId) {
        super(requestId);
    }

    public GeofenceModel build() {
        Log.i("GeofenceModelSuda", this.toString());
        return super.build();
    }
}
