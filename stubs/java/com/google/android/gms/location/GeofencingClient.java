/* Stand-in for Play services' GeofencingClient (play-services-location), which needs the Play services app of
 * a device to watch regions. Written from the app's calls (utils/SUDGeofencingProvider): it keeps each app's
 * registered geofences with their PendingIntent, follows the fixes android.location.LocationManager gives
 * (GPS and network providers), and when a fix enters a region (or is inside it when the geofence is added
 * with the initial ENTER trigger) or leaves it, fires that PendingIntent with the extras Play services puts
 * there, which the served GeofencingEvent.fromIntent reads. Expired geofences are dropped. */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient {
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
    private static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** The geofences of each app, as Play services keeps them across its clients. */
    private static final Map<Context, Monitor> MONITORS = new WeakHashMap<>();

    private final Monitor monitor;

    public GeofencingClient(Context context) {
        Context app = context.getApplicationContext();
        synchronized (MONITORS) {
            Monitor existing = MONITORS.get(app);
            if (existing == null) {
                existing = new Monitor(app);
                MONITORS.put(app, existing);
            }
            monitor = existing;
        }
    }

    /** Needs the location permission: without it LocationManager refuses and nothing is added. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        monitor.listen();
        for (Geofence geofence : request.getGeofences()) {
            monitor.fences.put(geofence.getRequestId(), new Fence(geofence, pendingIntent));
        }
        // Only INITIAL_TRIGGER_ENTER is acted on here; the real client also honours
        // INITIAL_TRIGGER_DWELL, which this stub ignores.
        if ((request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
            Location last = monitor.lastKnownLocation();
            if (last != null) monitor.onLocationChanged(last);
        }
        // The task is already complete and always succeeds here, while the real client completes
        // it later and can fail it, for example when location is turned off on the device.
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        for (String id : requestIds) monitor.fences.remove(id);
        monitor.stopIfEmpty();
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        monitor.fences.values().removeIf(fence -> fence.pendingIntent.equals(pendingIntent));
        monitor.stopIfEmpty();
        return Tasks.forResult(null);
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    private static final class Monitor implements LocationListener {
        final Context context;
        final LocationManager locationManager;
        final Map<String, Fence> fences = new LinkedHashMap<>();
        boolean listening;

        Monitor(Context context) {
            this.context = context;
            this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        void listen() {
            if (listening) return;
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                }
            }
            listening = true;
        }

        void stopIfEmpty() {
            if (listening && fences.isEmpty()) {
                locationManager.removeUpdates(this);
                listening = false;
            }
        }

        Location lastKnownLocation() {
            Location last = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager.getAllProviders().contains(provider)
                        ? locationManager.getLastKnownLocation(provider) : null;
                if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
            }
            return last;
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            long now = SystemClock.elapsedRealtime();
            // Geofences that fire on this fix, by the PendingIntent and transition they are sent with.
            Map<PendingIntent, List<Geofence>> entered = new LinkedHashMap<>();
            Map<PendingIntent, List<Geofence>> exited = new LinkedHashMap<>();
            for (Fence fence : new ArrayList<>(fences.values())) {
                Geofence geofence = fence.geofence;
                if (geofence.getExpirationTime() != Geofence.NEVER_EXPIRE && geofence.getExpirationTime() < now) {
                    fences.remove(geofence.getRequestId());
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(geofence.getLatitude(), geofence.getLongitude(), location.getLatitude(),
                        location.getLongitude(), distance);
                boolean inside = distance[0] <= geofence.getRadius();
                // Only ENTER and EXIT are ever worked out, so a geofence that asks for DWELL never
                // gets it here, unlike the real client, which sends DWELL once the device has
                // stayed inside for the loitering delay.
                int transition = inside == fence.inside ? 0
                        : inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                fence.inside = inside;
                if ((geofence.getTransitionTypes() & transition) != 0) {
                    Map<PendingIntent, List<Geofence>> target = inside ? entered : exited;
                    if (!target.containsKey(fence.pendingIntent)) target.put(fence.pendingIntent, new ArrayList<>());
                    target.get(fence.pendingIntent).add(geofence);
                }
            }
            send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
            send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
            stopIfEmpty();
        }

        private void send(Map<PendingIntent, List<Geofence>> fired, int transition, Location location) {
            for (Map.Entry<PendingIntent, List<Geofence>> entry : fired.entrySet()) {
                ArrayList<byte[]> geofences = new ArrayList<>();
                for (Geofence geofence : entry.getValue()) {
                    Parcel parcel = Parcel.obtain();
                    ((Parcelable) geofence).writeToParcel(parcel, 0);
                    geofences.add(parcel.marshall());
                    parcel.recycle();
                }
                Intent extras = new Intent()
                        .putExtra(EXTRA_TRANSITION, transition)
                        .putExtra(EXTRA_GEOFENCE_LIST, geofences)
                        .putExtra(EXTRA_TRIGGERING_LOCATION, location);
                try {
                    entry.getKey().send(context, 0, extras);
                } catch (PendingIntent.CanceledException e) {
                    // The app cancelled it: its geofences go, as Play services drops them.
                    fences.values().removeIf(fence -> fence.pendingIntent.equals(entry.getKey()));
                }
            }
        }
    }
}
