package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TabWidget;

import com.google.android.gms.maps.model.LatLng;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.RecordActivity2;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.location.LocationService;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Shared steps of the recorder tests. The test plays the device's part: the GPS fixes
 * LocationManager gives around a place of the test's own, and the system that runs the recorder's
 * LocationService when the app starts and binds it.
 */
final class RecordTestSupport {
    final Application app;
    final ShadowLocationManager gps;
    ServiceController<LocationService> service;
    /** The last recorder started, whose life the test plays (the screen going off and on). */
    ActivityController<RecordActivity2> recorder;
    final double latitude;
    final double longitude;
    /** The time of the last fix. */
    long time = System.currentTimeMillis();

    /**
     * The recording a start screen has just made. The store writes it in the background, and a read
     * before that write would drop its name, so the test waits for the file itself.
     */
    static SudaActivity storedRecording() {
        SUDLocalActivityStore store = SUDLocalActivityStore.getInstance();
        Await.until("the recording to be stored",
                () -> store.existFile(SUDASharedPreferences.getUnfinishedActivityFilename()));
        return store.getUnfinishedActivity();
    }

    RecordTestSupport(Application app, double latitude, double longitude) {
        this.app = app;
        this.gps = shadowOf(app.getSystemService(LocationManager.class));
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * From the home screen the Record tab asks for the recording permissions, which the user
     * grants, and opens the recorder.
     */
    RecordActivity2 openRecorder(HomeActivity home) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return startRecorder(FeedTestSupport.nextStarted(home, RecordActivity2.class));
    }

    /** The recorder the app opened with intent, once it has started and bound LocationService. */
    RecordActivity2 startRecorder(Intent intent) {
        // The system's side: the service, as it runs once the app starts it, bound to whoever binds it.
        service = Robolectric.buildService(LocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.get().onBind(new Intent(app, LocationService.class)));
        recorder = Robolectric.buildActivity(RecordActivity2.class, intent).setup();
        Intent[] start = new Intent[1];
        // the home screen may start other services first (the challenges' geofencing)
        Await.until("the recorder to start its service", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent() != null
                    && LocationService.class.getName().equals(next.getComponent().getClassName())) {
                start[0] = next;
            }
            return start[0] != null;
        });
        assertEquals(LocationService.ACTION_PREPARE_RECORD_SERVICE, start[0].getAction());
        service.withIntent(start[0]).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.get();
    }

    /** A GPS fix north and east (metres) of the test's place, 6 s after the previous one. */
    Location fix(double north, double east) {
        return fix(north, east, 5);
    }

    Location fix(double north, double east, float accuracy) {
        return fix(north, east, accuracy, 6);
    }

    /** A GPS fix north and east (metres) of the test's place, the given seconds after the previous one. */
    Location fix(double north, double east, float accuracy, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        time += seconds * 1000L;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at(north, east).latitude);
        location.setLongitude(at(north, east).longitude);
        location.setAltitude(600);
        location.setAccuracy(accuracy);
        location.setSpeed(3);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    LatLng at(double north, double east) {
        return new LatLng(latitude + north / 111_320d, longitude + east / (111_320d * Math.cos(Math.toRadians(latitude))));
    }
}
