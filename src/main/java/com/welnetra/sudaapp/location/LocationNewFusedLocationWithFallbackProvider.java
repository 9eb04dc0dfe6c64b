/*
 * Implements SmartLocation's LocationProvider. It requests updates from the fused client when Play
 * services reported SUCCESS at init, and otherwise delegates to a LocationManagerProvider. start
 * builds a LocationRequest from the LocationParams and registers a callback on the main looper. An
 * exception thrown at once, or a later task failure, removes the fused request and starts the
 * fallback with the same listener and params. The fields started, usingFallback and fusedCallback
 * are shared by start, stop and that failure path, and init must run before start.
 */
package com.welnetra.sudaapp.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationManagerProvider;
import io.nlopez.smartlocation.utils.Logger;

/**
 * SmartLocation provider that asks the fused location client (FusedLocationProviderClient) for
 * fixes when Google Play services are usable, and otherwise, or when the fused request fails,
 * hands on to SmartLocation's LocationManagerProvider, which uses android.location.LocationManager.
 */
public class LocationNewFusedLocationWithFallbackProvider implements LocationProvider {

    private final LocationManagerProvider fallbackProvider = new LocationManagerProvider();
    private Logger logger;
    private FusedLocationProviderClient fusedClient;
    private LocationCallback fusedCallback;
    /**
     * Cleared by stop, so a fused failure that arrives after stop does not start the fallback.
     */
    private boolean started;
    private boolean usingFallback;
    /**
     * Set only by the fused callback; fixes from the fallback never update it.
     */
    private Location lastLocation;

    @Override
    public void init(Context context, Logger logger) {
        this.logger = logger;
        // Initialized even when the fused client will be used, because either failure path can
        // switch to it later.
        fallbackProvider.init(context, logger);
        if (isPlayServicesAvailable(context)) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }

    @Override
    public void start(OnLocationUpdatedListener listener, LocationParams params, boolean singleUpdate) {
        started = true;
        // Play services were unavailable at init, so no fused request is ever made.
        if (fusedClient == null) {
            startFallback(listener, params, singleUpdate);
            return;
        }

        // Interval and fastest interval are both the params interval: 5000 ms with a distance of
        // 10 gives updates at most every 5 s, and only after 10 m of movement.
        LocationRequest request = LocationRequest.create()
                .setInterval(params.getInterval())
                .setFastestInterval(params.getInterval())
                .setSmallestDisplacement(params.getDistance())
                .setPriority(toPriority(params.getAccuracy()));
        if (singleUpdate) {
            // With singleUpdate the fused client delivers one fix and then ends the request by
            // itself.
            request.setNumUpdates(1);
        }

        fusedCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // When a result batches several fixes, only the newest is passed on.
                Location location = result.getLastLocation();
                if (location != null) {
                    lastLocation = location;
                    listener.onLocationUpdated(location);
                }
            }
        };

        try {
            // Callbacks run on the main thread, so the listener may touch views.
            fusedClient.requestLocationUpdates(request, fusedCallback, Looper.getMainLooper())
                    .addOnFailureListener(e -> {
                        log(e, "Fused location request failed, using LocationManager");
                        stopFused();
                        // Only if nobody stopped the provider while the request was pending.
                        if (started) startFallback(listener, params, singleUpdate);
                    });
        } catch (RuntimeException e) {
            // Includes SecurityException when the location permission is missing.
            log(e, "Fused location request refused, using LocationManager");
            // The fused callback is removed before the fallback starts, so the two never deliver
            // fixes together.
            stopFused();
            startFallback(listener, params, singleUpdate);
        }
    }

    @Override
    public void stop() {
        started = false;
        stopFused();
        // The fallback is stopped only if start or a failure actually started it.
        if (usingFallback) {
            fallbackProvider.stop();
            usingFallback = false;
        }
    }

    /**
     * The last fix delivered by the fused client, or else the one LocationManager knows.
     */
    @Override
    public Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        // Used until the fused client has delivered a fix in this instance.
        return fallbackProvider.getLastLocation();
    }

    private void startFallback(OnLocationUpdatedListener listener, LocationParams params, boolean singleUpdate) {
        usingFallback = true;
        fallbackProvider.start(listener, params, singleUpdate);
    }

    private void stopFused() {
        if (fusedClient != null && fusedCallback != null) {
            fusedClient.removeLocationUpdates(fusedCallback);
        }
        // Clearing the callback makes a second stopFused, from stop or the failure path, a no-op.
        fusedCallback = null;
    }

    private static boolean isPlayServicesAvailable(Context context) {
        try {
            // Any result other than SUCCESS, such as Play services needing an update, means the
            // fallback is used.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            // Missing Play services metadata or package: treated as not available.
            return false;
        }
    }

    private static int toPriority(LocationAccuracy accuracy) {
        switch (accuracy) {
            case HIGH:
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
            case MEDIUM:
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            case LOW:
                return LocationRequest.PRIORITY_LOW_POWER;
            case LOWEST:
            default:
                // LOWEST and any unlisted value map to PRIORITY_NO_POWER, which only passes on
                // fixes that other apps request.
                return LocationRequest.PRIORITY_NO_POWER;
        }
    }

    private void log(Exception e, String message) {
        // The logger is null until init, so a failure before then is not logged.
        if (logger != null) {
            logger.w(e, message);
        }
    }
}
