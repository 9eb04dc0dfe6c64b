package com.welnetra.sudaapp.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Position updates straight from android.location.LocationManager. It listens to the GPS
 * provider when fine accuracy is required, to the network provider otherwise, or only to fixes
 * other apps request (passive). The listener is told of each new fix, which getLocation returns.
 */
public class SimpleLocation {

    /**
     * Told whenever getLocation has a new fix.
     */
    public interface Listener {
        void onPositionChanged();
    }

    private final LocationManager locationManager;
    private final boolean requireFine;
    private final boolean passive;
    private final long interval;
    private final boolean requireNewLocation;
    private Listener listener;
    private Location location;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
            if (listener != null) {
                listener.onPositionChanged();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * @param requireFine        use GPS instead of the network provider
     * @param passive            only receive fixes requested by others
     * @param interval           minimum time between updates, in milliseconds
     * @param requireNewLocation do not start from the provider's last known fix
     */
    public SimpleLocation(Context context, boolean requireFine, boolean passive, long interval, boolean requireNewLocation) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.requireFine = requireFine;
        this.passive = passive;
        this.interval = interval;
        this.requireNewLocation = requireNewLocation;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening on the main looper. Without the location permission nothing is received.
     */
    @SuppressLint("MissingPermission")
    public void beginUpdates() {
        String provider = getProviderName();
        try {
            if (!requireNewLocation && location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
            locationManager.requestLocationUpdates(provider, interval, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission or no such provider on this device: no updates.
        }
    }

    public void endUpdates() {
        locationManager.removeUpdates(locationListener);
    }

    /**
     * The latest fix, or null before the first one.
     */
    public Location getLocation() {
        return location;
    }

    private String getProviderName() {
        if (passive) {
            return LocationManager.PASSIVE_PROVIDER;
        }
        return requireFine ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
