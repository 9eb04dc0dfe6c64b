/*
 * Adapts SmartLocation's geofencing contract to Play services. init must run first, since it
 * creates the client, the store and the broadcast PendingIntent. start registers the receiver once
 * and registers the geofences queued so far. addGeofences always stores the models, then registers
 * them at once if monitoring has started, or queues them if not. removeGeofences clears the store
 * and the queue, and tells the client only while started. stop drops every registered geofence
 * through the PendingIntent and unregisters the receiver. The started flag and the queue are the
 * state these paths share.
 */
package com.welnetra.sudaapp.utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import com.welnetra.sudaapp.location.TransitionGeofenceSuda;

import io.nlopez.smartlocation.OnGeofencingTransitionListener;
import io.nlopez.smartlocation.geofencing.GeofencingProvider;
import io.nlopez.smartlocation.geofencing.GeofencingStore;
import io.nlopez.smartlocation.geofencing.model.GeofenceModel;
import io.nlopez.smartlocation.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SmartLocation geofencing provider built on the Play services GeofencingClient. Geofences added
 * before start are queued and registered when monitoring starts; transitions arrive through a
 * PendingIntent broadcast to this app and are passed to the listener as TransitionGeofenceSuda
 * objects, with the location that triggered them. The geofence models are kept in SmartLocation's
 * GeofencingStore so a transition can be matched to its model by request id.
 */
public class SUDGeofencingProvider implements GeofencingProvider {

    /**
     * The PendingIntent from init and the IntentFilter from start both use this action; they must
     * match for transitions to arrive.
     */
    private static final String BROADCAST_ACTION = "com.welnetra.sudaapp.utils.SUDGeofencingProvider.GEOFENCE_TRANSITION";
    /**
     * With FLAG_UPDATE_CURRENT, the same request code makes each init reuse one PendingIntent, so
     * stop's removal matches every registration.
     */
    private static final int REQUEST_CODE = 10003;

    private final List<GeofenceModel> pendingGeofences = new ArrayList<>();

    private Context context;
    private Logger logger;
    private GeofencingClient geofencingClient;
    private GeofencingStore geofencingStore;
    private PendingIntent pendingIntent;
    private OnGeofencingTransitionListener listener;
    /**
     * Prevents registering the receiver twice and decides whether added geofences are registered
     * now or queued.
     */
    private boolean started = false;

    private final BroadcastReceiver transitionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            // fromIntent can return null for an intent that carries no geofencing data.
            if (event == null || event.hasError()) {
                log("Geofencing event error: " + (event != null ? event.getErrorCode() : "none"));
                return;
            }
            List<Geofence> triggering = event.getTriggeringGeofences();
            // After stop the listener is null, so late broadcasts are dropped.
            if (triggering == null || listener == null) {
                return;
            }
            for (Geofence geofence : triggering) {
                // Models removed with removeGeofences are gone from the store, so their late
                // transitions are only logged.
                GeofenceModel model = geofencingStore.get(geofence.getRequestId());
                if (model != null) {
                    // Each triggering geofence gets its own TransitionGeofenceSuda, with the
                    // event's transition type and location.
                    listener.onGeofenceTransition(new TransitionGeofenceSuda(model, event.getGeofenceTransition(),
                            event.getTriggeringLocation()));
                } else {
                    log("Unknown geofence " + geofence.getRequestId());
                }
            }
        }
    };

    @Override
    public void init(Context context, Logger logger) {
        // The application context keeps the receiver and the PendingIntent independent of any
        // activity passed in.
        this.context = context.getApplicationContext();
        this.logger = logger;
        this.geofencingClient = LocationServices.getGeofencingClient(this.context);
        this.geofencingStore = new GeofencingStore(this.context);

        Intent intent = new Intent(BROADCAST_ACTION);
        // Restricting the broadcast to this package means only this app's receiver gets it.
        intent.setPackage(this.context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Play services fills in the transition extras, so the intent must stay mutable.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        this.pendingIntent = PendingIntent.getBroadcast(this.context, REQUEST_CODE, intent, flags);
    }

    @Override
    public void start(OnGeofencingTransitionListener listener) {
        this.listener = listener;
        // A repeated start only replaces the listener.
        if (!started) {
            BroadcastReceiverUtils.registerReceiverCompat(context, transitionReceiver,
                    new IntentFilter(BROADCAST_ACTION), false);
            started = true;
        }
        if (!pendingGeofences.isEmpty()) {
            // The queue is copied and emptied before registering, so each queued model is
            // registered only once.
            List<GeofenceModel> toAdd = new ArrayList<>(pendingGeofences);
            pendingGeofences.clear();
            register(toAdd);
        }
    }

    @Override
    public void addGeofence(GeofenceModel geofence) {
        addGeofences(Collections.singletonList(geofence));
    }

    @Override
    public void addGeofences(List<GeofenceModel> geofences) {
        for (GeofenceModel model : geofences) {
            // Models are stored even before start so later transitions can be matched; a repeated
            // request id replaces the stored model.
            geofencingStore.put(model.getRequestId(), model);
        }
        if (started) {
            register(geofences);
        } else {
            pendingGeofences.addAll(geofences);
        }
    }

    @Override
    public void removeGeofence(String geofenceId) {
        removeGeofences(Collections.singletonList(geofenceId));
    }

    @Override
    public void removeGeofences(List<String> geofenceIds) {
        for (String id : geofenceIds) {
            geofencingStore.remove(id);
            // Looping backwards keeps indexes valid while removing, and drops every queued copy of
            // the id.
            for (int i = pendingGeofences.size() - 1; i >= 0; i--) {
                if (pendingGeofences.get(i).getRequestId().equals(id)) {
                    pendingGeofences.remove(i);
                }
            }
        }
        // Before start nothing is registered with Play services, so only the store and queue
        // change.
        if (started && !geofenceIds.isEmpty()) {
            geofencingClient.removeGeofences(new ArrayList<>(geofenceIds))
                    .addOnFailureListener(e -> log("Could not remove geofences: " + e.getMessage()));
        }
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        // Removing by PendingIntent drops every geofence registered through it, whatever its id.
        geofencingClient.removeGeofences(pendingIntent)
                .addOnFailureListener(e -> log("Could not remove geofences: " + e.getMessage()));
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        try {
            context.unregisterReceiver(transitionReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        // Geofences registered before stop are not queued again, so a later start registers only
        // those added afterwards.
        started = false;
        listener = null;
    }

    /**
     * Needs the location permission; without it the geofences are not registered.
     */
    @SuppressLint("MissingPermission")
    private void register(List<GeofenceModel> models) {
        // GeofencingRequest.Builder.build throws when it holds no geofence, so an empty list
        // returns early.
        if (models.isEmpty()) {
            return;
        }
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        for (GeofenceModel model : models) {
            builder.addGeofence(model.toGeofence());
        }
        try {
            // The result arrives asynchronously and is only logged; callers are not told whether
            // registration failed.
            geofencingClient.addGeofences(builder.build(), pendingIntent)
                    .addOnSuccessListener(unused -> log("Geofences added: " + models.size()))
                    .addOnFailureListener(e -> log("Could not add geofences: " + e.getMessage()));
        } catch (SecurityException e) {
            log("No location permission for geofencing");
        }
    }

    /**
     * Before init the logger is null and messages are dropped.
     */
    private void log(String message) {
        if (logger != null) {
            logger.d(message);
        }
    }
}
