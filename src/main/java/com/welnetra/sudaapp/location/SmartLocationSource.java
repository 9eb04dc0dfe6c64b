/*
 * Wraps SmartLocation's location control, which the constructor configures once with the
 * NAVIGATION parameters and a custom provider. Updates go only to the listener set through
 * setLocationListener. That listener may be set before or after tracking starts, because each fix
 * reads the field at the moment it is delivered.
 */
package com.welnetra.sudaapp.location;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

public class SmartLocationSource implements LocationRepository.LocationPersistenceSource{

    private SmartLocation.LocationControl locationControl;
    private final MutableLiveData<Location> locationMutableLiveData = new MutableLiveData<>();
    private LocationRepository.OnLocationUpdatedListener listener;

    public SmartLocationSource(Context context) {
        locationControl = SmartLocation.with(context).location(new LocationNewFusedLocationWithFallbackProvider()).config(LocationParams.NAVIGATION);
    }

    @Override
    public void startLocationTracking() {
        locationControl.start(location -> {
            // Copied to a local first so the null check and the call act on the same listener,
            // even if setLocationListener replaces or clears it in between.
            LocationRepository.OnLocationUpdatedListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onLocationUpdated(location);
            }
        });
    }

    @Override
    public Location getLastLocation()  {
        return locationControl.getLastLocation();
    }

    @Override
    public void stopLocationTracking() {
        locationControl.stop();
    }

    @Override
    public MutableLiveData<Location> getLocationLiveData() {
        return locationMutableLiveData;
    }

    @Override
    public void setLocationListener(LocationRepository.OnLocationUpdatedListener locationListener) {
        this.listener = locationListener;
    }
}
