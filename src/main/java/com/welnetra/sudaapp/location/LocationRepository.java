/*
 * Fronts a pluggable location source: the repository holds one LocationPersistenceSource given at
 * construction and forwards listener registration, start, stop and last-location calls to it
 * unchanged. The updating flag is only state that callers set and read here; no repository method
 * changes it on its own.
 */
package com.welnetra.sudaapp.location;

import android.location.Location;

import androidx.lifecycle.MutableLiveData;

public class LocationRepository {

    private LocationPersistenceSource locationPersistenceSource;
    private boolean locationManagerUpdatingLocation;

    public LocationRepository(LocationPersistenceSource locationPersistenceSource) {
        this.locationPersistenceSource = locationPersistenceSource;
    }

    public boolean isLocationManagerUpdatingLocation() {
        return locationManagerUpdatingLocation;
    }

    public void setLocationManagerUpdatingLocation(boolean locationManagerUpdatingLocation) {
        this.locationManagerUpdatingLocation = locationManagerUpdatingLocation;
    }
    public void setLocationListener(OnLocationUpdatedListener locationListener) {
        locationPersistenceSource.setLocationListener(locationListener);
    }

    public void startLocationTracking() {
        locationPersistenceSource.startLocationTracking();
    }

    public void stopLocationTracking() {
        locationPersistenceSource.stopLocationTracking();
    }

    public Location getLastLocation() {
        return locationPersistenceSource.getLastLocation();
    }

    /**
     * Implementations differ in how updates reach callers, some pushing fixes into the LiveData
     * and some into the listener, so a caller must use the channel its chosen source actually
     * feeds.
     */
    public interface LocationPersistenceSource {
        void startLocationTracking();
        Location getLastLocation();
        void stopLocationTracking();
        MutableLiveData<Location> getLocationLiveData();
        void setLocationListener(OnLocationUpdatedListener locationListener);
    }

    public interface OnLocationUpdatedListener {
        void onLocationUpdated(Location location);
    }
}
