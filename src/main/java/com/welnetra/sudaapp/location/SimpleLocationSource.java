/*
 * Wraps a SimpleLocation instance: startLocationTracking creates it, attaches a listener that
 * copies each new position into the LiveData, and begins updates. getLastLocation and
 * stopLocationTracking use that same instance, so startLocationTracking must run before either of
 * them.
 */
package com.welnetra.sudaapp.location;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

public class SimpleLocationSource implements LocationRepository.LocationPersistenceSource{

    private Context context;
    private MutableLiveData<Location> locationMutableLiveData = new MutableLiveData<>();
    private SimpleLocation simpleLocation;

    public SimpleLocationSource(Context context) {
        this.context = context;
    }

    @Override
    public void startLocationTracking() {

        simpleLocation = new SimpleLocation(context, true, false, 1000, true);
        simpleLocation.setListener(new SimpleLocation.Listener() {
            @Override
            public void onPositionChanged() {
                // The callback carries no location, so each change reads the latest position back
                // from the same instance.
                getLocationLiveData().setValue(simpleLocation.getLocation());
            }
        });
        simpleLocation.beginUpdates();

    }

    @Override
    public Location getLastLocation() {
        return simpleLocation.getLocation();
    }

    @Override
    public void stopLocationTracking() {

        simpleLocation.endUpdates();
    }

    @Override
    public MutableLiveData<Location> getLocationLiveData() {
        return locationMutableLiveData;
    }

    @Override
    public void setLocationListener(LocationRepository.OnLocationUpdatedListener locationListener) {

    }
}
