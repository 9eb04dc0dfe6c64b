/* Stand-in for LocationListenerHelper (br.com.safety.locationlistenerhelper, not served here): only the members this app calls. */
package br.com.safety.locationlistenerhelper.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Listens to LocationManager's GPS and/or network providers and broadcasts every fix inside the
 * app as Intent(action) with the Location under "LOCATION_DATA".
 */
public class LocationTracker {

    private static final String LOCATION_DATA = "LOCATION_DATA";

    private final String action;
    private long interval = 1000;
    private boolean gps = true;
    private boolean network = true;
    private LocationManager locationManager;
    private LocationListener listener;

    public LocationTracker(String action) {
        this.action = action;
    }

    /** Minimum time between fixes, in milliseconds. */
    public LocationTracker setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationTracker setGps(boolean gps) {
        this.gps = gps;
        return this;
    }

    public LocationTracker setNetWork(boolean network) {
        this.network = network;
        return this;
    }

    /**
     * Starts listening on the main looper. Providers that are missing, or not allowed for lack of
     * a location permission, are skipped.
     */
    @SuppressLint("MissingPermission")
    public LocationTracker start(Context context) {
        stopLocationService(context);
        final Context appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Intent intent = new Intent(action);
                intent.setPackage(appContext.getPackageName());
                intent.putExtra(LOCATION_DATA, location);
                appContext.sendBroadcast(intent);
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
        if (gps) {
            request(LocationManager.GPS_PROVIDER);
        }
        if (network) {
            request(LocationManager.NETWORK_PROVIDER);
        }
        return this;
    }

    /** Stops listening; safe to call when not started. */
    public void stopLocationService(Context context) {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
        listener = null;
    }

    @SuppressLint("MissingPermission")
    private void request(String provider) {
        try {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission for this provider, or it does not exist: listen to the others only.
        }
    }
}
