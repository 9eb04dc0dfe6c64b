/*
 * Tracks location through the LocationTracker library, which sends each fix as a broadcast with a
 * fixed action; this same class receives that broadcast and posts the location to a LiveData.
 * stopLocationTracking needs startLocationTracking to have run first, because only that method
 * sets the tracker field.
 */
package com.welnetra.sudaapp.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import br.com.safety.locationlistenerhelper.core.LocationTracker;

public class LocationTrackerSource extends BroadcastReceiver implements LocationRepository.LocationPersistenceSource {

    private LocationTracker locationTracker;
    private Context context;
    /**
     * Static so that a receiver instance the system creates through the no-argument constructor
     * posts to the same LiveData that the tracking instance handed out to observers.
     */
    private static final MutableLiveData<Location> locationMutableLiveData = new MutableLiveData<>();

    /**
     * Used when the system instantiates the receiver; such an instance has a null context, so it
     * only serves onReceive.
     */
    public LocationTrackerSource() {
    }

    public LocationTrackerSource(Context context) {
        this.context = context;
    }

    @Override
    public void startLocationTracking() {
        locationTracker = new LocationTracker("com.welnetra.sudaapp.location.LOCATION_RECEIVED").setInterval(500).setGps(true).setNetWork(true).start(context);
    }

    @Override
    public Location getLastLocation() {
return null;
    }

    @Override
    public void stopLocationTracking() {
        locationTracker.stopLocationService(context);
    }

    @Override
    public MutableLiveData<Location> getLocationLiveData() {
        return locationMutableLiveData;
    }

    @Override
    public void setLocationListener(LocationRepository.OnLocationUpdatedListener locationListener) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            // Only the action that startLocationTracking gave the tracker is handled; setValue
            // fits because onReceive runs on the main thread by default.
            if (action.equals("com.welnetra.sudaapp.location.LOCATION_RECEIVED")) {
                Location location = (Location) intent.getParcelableExtra("LOCATION_DATA");
                Log.d("Location: ", "Latitude: " + location.getLatitude() + "Longitude:" + location.getLongitude());
                getLocationLiveData().setValue(location);

            }
        }
    }
}
