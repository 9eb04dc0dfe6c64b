/*
 * Adapts the LocationProvider library to the repository's source interface. startLocationTracking
 * builds a provider from the stored context and a callback. getLocationLiveData hands out the
 * single LiveData instance that this object owns. Each call to startLocationTracking builds a new
 * provider, and the result of create() is not stored in the locationProvider field.
 */
package com.welnetra.sudaapp.location;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import locationprovider.davidserrano.com.LocationProvider;

public class LocationProviderSource implements LocationRepository.LocationPersistenceSource {

    LocationProvider locationProvider;
    private Context context;
    /**
     * Created once together with the object, so every caller of getLocationLiveData observes the
     * same instance.
     */
    private MutableLiveData<Location> locationMutableLiveData = new MutableLiveData<>();

    /**
     * The context is kept for startLocationTracking, which passes it to the provider builder.
     */
    public LocationProviderSource(Context context) {
        this.context = context;
    }

    @Override
    public void startLocationTracking() {
        new LocationProvider.Builder()
                .setContext(context)
                .setListener(new LocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(float lat, float lon) {

            }

            @Override
            public void updateLocationInBackground(float lat, float lon) {

            }

            @Override
            public void locationServicesNotEnabled() {

            }

            @Override
            public void networkListenerInitialised() {

            }

            @Override
            public void locationRequestStopped() {

            }
        }).create();
    }

    @Override
    public Location getLastLocation() {
        return null;
    }

    @Override
    public void stopLocationTracking() {

    }

    @Override
    public MutableLiveData<Location> getLocationLiveData() {
        return locationMutableLiveData;
    }

    @Override
    public void setLocationListener(LocationRepository.OnLocationUpdatedListener locationListener) {

    }
}
