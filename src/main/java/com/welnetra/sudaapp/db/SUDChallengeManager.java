/*
 * Turns the user's subscribed challenges into circular geofences, registers them with a
 * SmartLocation geofencing control, and marks a circular-region task complete when a reported
 * location falls inside its radius. startGeoFencingMonitoring builds the control and the first
 * geofence list from SUDChallengeStore. addNewGeofenceToMonitor appends a newly subscribed
 * challenge's regions and starts the control if it was idle, and stopGeoFencingMonitoring tears it
 * down. Transitions come back through onGeofenceTransition, which passes the triggering location
 * to updateChallengesWithLocation; that method checks tasks by distance, stamps completion and
 * hands a TaskSync to DataManager. geofencingControl and monitoringStarted are the shared state,
 * and the remote SUDConfiguration flag gates starting, adding and transition handling.
 */
package com.welnetra.sudaapp.db;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.location.TransitionGeofenceSuda;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.challenges.TaskSync;
import com.welnetra.sudaapp.utils.SUDGeofencingProvider;

import io.nlopez.smartlocation.OnGeofencingTransitionListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.geofencing.model.GeofenceModel;
import io.nlopez.smartlocation.geofencing.utils.TransitionGeofence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

//class to manage draw or monitoring for challenges
public class SUDChallengeManager implements OnGeofencingTransitionListener {

    /**
     * Single instance, created on the first getInstance call without any synchronization.
     */
    private static SUDChallengeManager sudChallengeManager;

    /**
     * Null until startGeoFencingMonitoring runs with the flag on, and reset to null by
     * stopGeoFencingMonitoring or by a start call made with the flag off; while it is null,
     * addNewGeofenceToMonitor adds nothing and returns false.
     */
    private SmartLocation.GeofencingControl geofencingControl;
    /**
     * True only after start(this) has been called on the current control, which lets
     * addNewGeofenceToMonitor start the control lazily when regions first appear after an empty
     * start.
     */
    public boolean monitoringStarted;

    public static SUDChallengeManager getInstance() {
        if (sudChallengeManager == null)
            sudChallengeManager = new SUDChallengeManager();

        return sudChallengeManager;
    }

    private SUDChallengeManager() {

    }

    /**
     * With the flag on, builds a new control backed by SUDGeofencingProvider and starts it only
     * when at least one geofence exists; with the flag off, it clears the control so later add
     * calls return false.
     */
    public void startGeoFencingMonitoring(Context appContext) {
        if (SUDConfiguration.getInstance().isPersonTaskRegionMonitoringEnabled()) {
            geofencingControl = SmartLocation
                    .with(appContext)
                    .geofencing(new SUDGeofencingProvider());

            List<GeofenceModel> geofenceModels = getGeofencesToMonitoring();
            // An empty list leaves the control built but unstarted, and the false flag lets
            // addNewGeofenceToMonitor start it later.
            if (geofenceModels.size() > 0) {
                geofencingControl.addAll(geofenceModels).start(this);
                monitoringStarted = true;
            } else {
                monitoringStarted = false;
            }
        } else {
            geofencingControl = null;
        }
    }

    /**
     * Collects geofences from the non-time-trial challenges that have subscribedAt set; each task
     * is asked for a circular-region geofence bounded by the challenge end date, and tasks that
     * return null are dropped. When the store has nothing, it returns an empty list, not null.
     */
    public List<GeofenceModel> getGeofencesToMonitoring() {
        List<SudaChallenge> challengesList = SUDChallengeStore.getInstance().getUserChallenges(false);
        List<GeofenceModel> geofenceModels = new ArrayList<>();

        if (challengesList == null)
            return geofenceModels;

        for (SudaChallenge sudaChallenge : challengesList) {

            if (sudaChallenge.getSubscribedAt() == null)
                continue;

            geofenceModels.addAll(StreamSupport.stream(sudaChallenge.getTasks())
                    .map((SudaTask t) -> {
                        return t.getGeofenceForCircularRegionTask(sudaChallenge.getEndsAt());
                    })
                    .filter(p -> p != null)
                    .collect(Collectors.toList()));
        }

        return geofenceModels;
    }

    /**
     * Adds one subscribed challenge's task regions to the existing control and returns true only
     * when at least one geofence was added; it returns false when the flag is off, the control was
     * never built, the challenge is unsubscribed, or no task yields a geofence.
     */
    public boolean addNewGeofenceToMonitor(SudaChallenge sudaChallenge) {
        if (SUDConfiguration.getInstance().isPersonTaskRegionMonitoringEnabled()) {
            if (this.geofencingControl == null)
                return false;

            List<GeofenceModel> geofenceModels = new ArrayList<>();

            if (sudaChallenge.getSubscribedAt() != null) {
                geofenceModels.addAll(StreamSupport.stream(sudaChallenge.getTasks())
                        .map((SudaTask t) -> {
                            return t.getGeofenceForCircularRegionTask(sudaChallenge.getEndsAt());
                        })
                        .filter(p -> p != null)
                        .collect(Collectors.toList()));

                if (geofenceModels.size() > 0) {
                    geofencingControl.addAll(geofenceModels);

                    // Covers the case where the start call had nothing to monitor: the first added
                    // region starts the control here.
                    if (!this.monitoringStarted) {
                        this.geofencingControl.start(this);
                        this.monitoringStarted = true;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stops and discards the control and clears the started flag, so the next start call builds a
     * fresh one.
     */
    public void stopGeoFencingMonitoring() {
        if (this.geofencingControl != null) {
            this.geofencingControl.stop();
            this.geofencingControl = null;
            this.monitoringStarted = false;
        }
    }

    /**
     * Synchronized, so calls run one at a time; a task completed by one call already has
     * completedAt set when the next call reaches it, and the completedAt check then skips it.
     */
    public synchronized void updateChallengesWithLocation(Location locationUpdate) {
        Log.d("GeoFencing", "Location: " + locationUpdate.toString());

        // Locations that Android flags as coming from a mock provider are ignored and complete
        // nothing.
        if (locationUpdate.isFromMockProvider()) {
            Log.e("Location", "Location fake");
            return;
        }

        Collection<SudaChallenge> allUserChallengesList = SUDChallengeStore.getInstance().getChallengesForDraw();

        if (allUserChallengesList == null)
            return;

        for (SudaChallenge sudaChallenge : allUserChallengesList) {
            // Only current challenges that have a person-challenge id and a task list are
            // examined.
            if (!sudaChallenge.isCurrent()
                    || sudaChallenge.getPersonChallengeObjectId() == null
                    || sudaChallenge.getTasks() == null)
                continue;

            if (sudaChallenge.getSubscribedAt() != null) {
                for (SudaTask sudaTask : sudaChallenge.getTasks()) {
                    // Skips tasks that are not circular regions, lack a person-task id, have a
                    // zero radius, are centred exactly at 0,0 (treated as an unset centre), are
                    // already completed, or are disabled.
                    if (sudaTask.getTaskType() != SudaTask.SudaTaskType.SUDTaskTypeCircularRegion
                            || sudaTask.getPersonTaskObjectId() == null
                            || sudaTask.getRegionRadius() == 0
                            || ((sudaTask.getRegionCenterLatitude() == 0) && (sudaTask.getRegionCenterLongitude() == 0))
                            || sudaTask.getCompletedAt() != null
                            || !sudaTask.isEnabled()) {
                        continue;
                    }

                    // distanceTo returns metres and is compared directly with the radius; for
                    // example, with a radius of 50, a fix 42 m from the centre completes the task
                    // and a fix 51 m away does not.
                    double distance = sudaTask.getTaskLocation().distanceTo(locationUpdate);
                    if (distance <= sudaTask.getRegionRadius()) {
                        //persist person task completed

                        sudaTask.setCompletedAt(new Date());

                        // Stops monitoring the completed region, which is looked up by its
                        // person-task id.
                        if (geofencingControl != null)
                            geofencingControl.remove(sudaTask.getPersonTaskObjectId());

                        // Completion is stamped on the in-memory task before syncing; TaskSync
                        // carries the challenge, the task and the location that reached it.
                        DataManager.getInstance().updateTaskCompletionStatusSync(new TaskSync(sudaChallenge, sudaTask, locationUpdate));
                    }
                }
            }
        }
    }


    /**
     * Builds an auto-cancelling, high-priority notification whose id is the hash of the task id,
     * so a second notification for the same task replaces the first.
     */
    private void publishedNotification(String taskObjectId, String taskName) {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(AppController.getInstance())
                        .setContentTitle(getString(R.string.app_name))
                        .setTicker("Listo")
                        .setContentTitle("TrailApp")
                        .setContentText(getString(R.string.notification_challenge_task_completed, taskName))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(getPendingIntent(taskObjectId));

        getNotificationManager().notify(taskObjectId.hashCode(), notificationBuilder.build());
    }

    /**
     * Opens ChallengeDetailActivity with the id in the "challenge" extra. With request code 0 and
     * FLAG_UPDATE_CURRENT, every call resolves to the same PendingIntent, and the latest call
     * overwrites its extra.
     */
    private static PendingIntent getPendingIntent(String challengeObjectId) {
        Intent loadActivityIntent = new Intent(AppController.getInstance(), ChallengeDetailActivity.class);
        loadActivityIntent.putExtra("challenge", challengeObjectId);
        return PendingIntent.getActivity(AppController.getInstance(), 0, loadActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    protected NotificationManager getNotificationManager() {
        return (NotificationManager) AppController.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public String getString ( int resId) {
        return AppController.getInstance().getString ( resId);
    }

    public String getString ( int resId, Object... formatArgs) {
        return AppController.getInstance().getString ( resId, formatArgs);
    }

    /**
     * Only TransitionGeofenceSuda transitions carry a triggering location; other transitions, and
     * every transition while the flag is off, are ignored.
     */
    @Override
    public void onGeofenceTransition(TransitionGeofence transitionGeofence) {
        if (SUDConfiguration.getInstance().isPersonTaskRegionMonitoringEnabled() && transitionGeofence instanceof TransitionGeofenceSuda) {
            updateChallengesWithLocation(((TransitionGeofenceSuda) transitionGeofence).getLocationTriggered());
        }
    }
}
