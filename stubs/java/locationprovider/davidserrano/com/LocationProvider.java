/* Stand-in for LocationProvider (locationprovider.davidserrano.com, not served here): only the members this app calls. */
package locationprovider.davidserrano.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * One location fix from LocationManager. create() listens to the GPS and network providers (the
 * callback hears networkListenerInitialised once the network one is registered, or
 * locationServicesNotEnabled when no provider can be used); the first fix goes to
 * onNewLocationAvailable, after which listening stops and locationRequestStopped is called.
 */
public class LocationProvider {

    private final Context context;
    private final LocationCallback callback;
    private LocationManager locationManager;
    private boolean stopped;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (stopped) {
                return;
            }
            callback.onNewLocationAvailable((float) location.getLatitude(), (float) location.getLongitude());
            stop();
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

    private LocationProvider(Context context, LocationCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    private void request() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean listening = false;
        if (isUsable(LocationManager.NETWORK_PROVIDER)) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
                listening = true;
                callback.networkListenerInitialised();
            } catch (SecurityException e) {
                // Not allowed: try GPS alone.
            }
        }
        if (isUsable(LocationManager.GPS_PROVIDER)) {
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
                listening = true;
            } catch (SecurityException e) {
                // Not allowed: the network provider (if any) has to do.
            }
        }
        if (!listening) {
            callback.locationServicesNotEnabled();
        }
    }

    private boolean isUsable(String provider) {
        return locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider);
    }

    private void stop() {
        stopped = true;
        locationManager.removeUpdates(listener);
        callback.locationRequestStopped();
    }

    /** What a LocationProvider reports; every method is called on the main thread. */
    public interface LocationCallback {
        void onNewLocationAvailable(float lat, float lon);

        void updateLocationInBackground(float lat, float lon);

        void locationServicesNotEnabled();

        void networkListenerInitialised();

        void locationRequestStopped();
    }

    public static class Builder {
        private Context context;
        private LocationCallback callback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(LocationCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Builds the provider and starts asking for the fix. */
        public LocationProvider create() {
            LocationProvider provider = new LocationProvider(context, callback);
            provider.request();
            return provider;
        }
    }
}
