/*
 * Records a GPS activity from a foreground service whose recording state (before start, recording,
 * paused while recording) lives on the store's unfinished activity. Start intents and the
 * auto-pause timer move that state through trackAction, which posts it to the static tracking
 * LiveData. The service observes that LiveData itself to start or stop location updates, run the
 * chronometer and rebuild the ongoing notification. Each fix from the LocationRepository goes
 * through filterAndAddLocation, which applies age, accuracy and Kalman checks and then may append
 * a spaced track point, restart or trigger auto-pause and detect a time-trial goal.
 * ACTION_PREPARE_RECORD_SERVICE must arrive first to enter the foreground, and ACTION_STOP_SERVICE
 * sets serviceKilled, resets the LiveData and stops the service.
 */
package com.welnetra.sudaapp.location;

import static android.content.ContentValues.TAG;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.RecordActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.drafts.SUDTrackPoint;
import com.welnetra.sudaapp.models.events.TimeTrialGoalReached;
import com.welnetra.sudaapp.notifications.NotificationDispatcher;
import com.welnetra.sudaapp.notifications.TimeTrialNotificationModel;
import com.welnetra.sudaapp.ui.component.SUDChronometer;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.Chronometer;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.KalmanLatLong;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.marker.SUDSportPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends LifecycleService {

    /**
     * Extra keys for the RECEIVER_EVENT_NAME broadcast that onLocationUpdated sends for every raw
     * fix, whether or not the fix passes the filters.
     */
    public static final String MESSAGE_LATITUDE = "message-latitude";
    public static final String MESSAGE_LONGITUDE = "message-lontigude";
    public static final String MESSAGE_ALTITUDE = "message-altitude";
    public static final String MESSAGE_ACCURACY = "message-accuracy";
    public static final String START_FOREGROUND = "play-actions-start";
    public static final String STOP_FOREGROUND = "play-actions-stop";
    public static final String RECEIVER_EVENT_NAME = "receiver-event-name";

    private boolean isFirstRun = true;
    /**
     * Set by stopLocationServices and not cleared in this class. Once true, the tracking observer
     * stops location updates instead of starting them, and notification updates are skipped.
     */
    private boolean serviceKilled = false;

    /**
     * Actions read by onStartCommand. START_OR_RESUME and PAUSE both call trackAction, which flips
     * whatever the current state is, so the action name does not force a state.
     */
    public static final String ACTION_PREPARE_RECORD_SERVICE = "ACTION_PREPARE_RECORD_SERVICE";
    public static final String ACTION_START_OR_RESUME_SERVICE = "ACTION_START_OR_RESUME_SERVICE";
    public static final String ACTION_PAUSE_SERVICE = "ACTION_PAUSE_SERVICE";
    public static final String ACTION_STOP_SERVICE = "ACTION_STOP_SERVICE";

    /**
     * Returned by onBind so that in-process clients can call the public methods of this instance.
     */
    private final LocationServiceBinder binder = new LocationServiceBinder();
    private LocationRepository locationRepository;


    /**
     * Shared by startForeground and every notify call, so each update replaces the foreground
     * notification instead of adding another one.
     */
    public static final int NOTIFICATION_ID = 3213;

    private NotificationCompat.Builder notificationBuilder;
    /**
     * Reassigned every time a notification builder is created, so a builder must exist before the
     * first notify.
     */
    private NotificationManager notificationManagerCompat;

    /**
     * Acquired only for activities linked to a challenge task; released on stop or destroy.
     */
    private PowerManager.WakeLock locationWakeLock;

    private SUDSportPicker sudSportPicker;

    /**
     * Valor de precisión que se utilizará mientras no hayamos obtenido al menos una posición como filtro (metros)
     */
    private double accuracyFilter;
    /**
     * Tiempo mínimo entre puntos agregados al track (milisegundos)
     */
    private long timeBetweenUpdates;

    /**
     * Called from addToActivityNewTrackpointFromLocation for each location that became a track
     * point. It posts the speed, which the notification converts from m/s to km/h, and broadcasts
     * the whole Location as "LocationUpdated".
     */
    public void sendLocationUpdate(Location location) {
        speedRun.postValue(location.getSpeed());
        Intent intent = new Intent("LocationUpdated");
        intent.putExtra("location", location);
        BroadcastReceiverUtils.sendBroadcastCompat(this.getApplication(),intent);
    }

    /**
     * Static so that UI code can observe recording state, time, speed and path without a binding.
     * postInitialValues resets them on create and on stop.
     */
    public static final MutableLiveData<SUDLocalActivityStore.SUDActivityRecordingState> tracking = new MutableLiveData<>();
    public static final MutableLiveData<Long> timeRunInSeconds = new MutableLiveData<>();
    public static final MutableLiveData<Long> timeRunInMillis = new MutableLiveData<>();
    public static final MutableLiveData<Float> speedRun = new MutableLiveData<>();
    public static final MutableLiveData<List<LatLng>> pathPoints = new MutableLiveData<>();

    /**
     * Writes elapsed time into both time LiveData. updateRunning starts or stops it for each
     * tracking state.
     */
    private Chronometer chronometer;

    /**
     * Created lazily by updateAutoPauseTimer; while it is null, fixes neither start an auto-pause
     * countdown nor trigger an auto-resume.
     */
    private AutoPauseTimer autoPauseTimer;

    /** Último punto agregado al track */
    private SUDTrackPoint lastAddedPoint;

    /**
     * True only when startForegroundService prepared a challenge time-trial task; it enables goal
     * detection in filterAndAddLocation.
     */
    private boolean isTimeTrial;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the shared LiveData to before-start, zero time and speed and an empty path, so a
        // new instance does not show values left by an earlier recording.
        postInitialValues();
        chronometer = new Chronometer(timeRunInSeconds, timeRunInMillis);
        sudSportPicker = new SUDSportPicker(this);
        locationRepository = new LocationRepository(new SmartLocationSource(this));

        // Accuracy limit in metres for the first fixes; filterAndAddLocation replaces it with an
        // update filter once a point is considered.
        accuracyFilter = SUDConfiguration.getInstance().getFirstLocationAccuracyFilter();

        // The same construction is used when the filter is reset after repeated rejections.
        kalmanFilter = new KalmanLatLong(3);

        // Default spacing between track points in ms; startForegroundService overrides it for
        // time-trial tasks.
        timeBetweenUpdates = 5000;

        notificationBuilder = createNotificationBuilder();

        // Each state change does three things in order: updates location tracking, then the
        // chronometer, then the notification. A missing time is passed as -1, which the builder's
        // time > 0 check omits from the text.
        tracking.observe(this, state -> {
            updateLocationTrackingByState(state);
            chronometer.updateRunning(state);
            updateNotificationTrackingState(state, timeRunInSeconds.getValue() != null ? timeRunInSeconds.getValue() : -1L);

        });

        // Refreshes the notification text on each time update; the check keeps a late update from
        // reposting the notification after stopForeground.
        timeRunInSeconds.observe(this, value -> {
            if (!serviceKilled) {
                updateNotificationTrackingState(LocationService.tracking.getValue(), value);
            }
        });
    }

    /**
     * Recording and paused-before-start both keep fixes flowing, so before the start the filters
     * and last location are already warm but no point is added because the state is not recording.
     * After a stop the same states stop updates instead. A manual pause while recording stops
     * them, while other states leave tracking as it is.
     */
    private void updateLocationTrackingByState(SUDLocalActivityStore.SUDActivityRecordingState status) {
        if (status == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording
                || status == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedBeforeStarting) {
            if(!serviceKilled){
                locationRepository.setLocationListener(this::onLocationUpdated);
                locationRepository.startLocationTracking();
            } else {
                locationRepository.stopLocationTracking();
            }

        } else if (status == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording
                && (autoPauseTimer == null || !autoPauseTimer.isAutopaused())) {
            // An auto-pause keeps the fixes coming: its automatic resume is checked on each fix.
            locationRepository.stopLocationTracking();
        }
    }

    /**
     * Builds a fresh builder on each call, so actions do not pile up across updates. Start and
     * resume share request code 2 and the same action, while pause uses code 1. For any other
     * state the action is added with empty text and no intent.
     */
    private void updateNotificationTrackingState(SUDLocalActivityStore.SUDActivityRecordingState status, long value) {
        notificationBuilder = createNotificationBuilderWithTime(value);
        String notificationActionText = "";
        PendingIntent pendingIntent = null;
        if (status == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedBeforeStarting) {
            notificationActionText = AppController.getInstance().getString(R.string.record_start);
            Intent resumeIntent = getIntentForLocationService(this, LocationService.ACTION_START_OR_RESUME_SERVICE);
            resumeIntent.setAction(LocationService.ACTION_START_OR_RESUME_SERVICE);
            pendingIntent = PendingIntent.getService(this, 2, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else if (status == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            notificationActionText = AppController.getInstance().getString(R.string.record_pause);
            Intent pauseIntent = getIntentForLocationService(this, LocationService.ACTION_PAUSE_SERVICE);
            pauseIntent.setAction(LocationService.ACTION_PAUSE_SERVICE);
            pendingIntent = PendingIntent.getService(this, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else if (status == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording) {
            notificationActionText = AppController.getInstance().getString(R.string.record_resume);
            Intent resumeIntent = getIntentForLocationService(this, LocationService.ACTION_START_OR_RESUME_SERVICE);
            resumeIntent.setAction(LocationService.ACTION_START_OR_RESUME_SERVICE);
            pendingIntent = PendingIntent.getService(this, 2, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        // After a stop, posting would bring back the notification that stopForeground removed.
        if(!serviceKilled) {
            notificationBuilder.addAction(R.drawable.ic_stop, notificationActionText, pendingIntent);
            notificationManagerCompat.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    private void postInitialValues() {
        tracking.postValue(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedBeforeStarting);
        timeRunInMillis.postValue(0L);
        timeRunInSeconds.postValue(0L);
        speedRun.postValue(0f);
        pathPoints.postValue(new ArrayList<LatLng>());
    }

    private NotificationCompat.Builder createNotificationBuilder() {
        return createNotificationBuilderWithTime(-1);
    }

    /**
     * On Android 8+ it creates the channel on every call; recreating an existing channel ID does
     * not add a second channel. The text joins time, speed and distance: for example 125 s, 2.5
     * m/s and a non-paused distance of 3450 give the formatted time, then 9 (2.5 × 3.6), then 3.45
     * (3450 / 1000). Without an unfinished activity only the time is shown, and the icon uses the
     * "Sport" key.
     */
    private NotificationCompat.Builder createNotificationBuilderWithTime(long time) {

        notificationManagerCompat = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = createNotificationChannel(getString(R.string.recording_notification_channel_id),
                    getString(R.string.record_title), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(getColor(R.color.suda_cyan));
            channel.setSound(null,null);
            notificationManagerCompat.createNotificationChannel(channel);
        }

        return new NotificationCompat.Builder(this, getString(R.string.recording_notification_channel_id))
                .setContentTitle(getString(R.string.app_name))
                .setTicker(getText(R.string.record_foreground_notification_ticker))
                .setContentText(((time > 0 ? Chronometer.formatText(time, SUDChronometer.ChronometerMode.MODE_SECOND) + " - " : "")
                        + (getSudaActivity() != null ? DistanceUtils.formatSpeed(this, speedRun.getValue() != null ? speedRun.getValue() * 3.6 : 0) + " - "
                        + DistanceUtils.formatDistance2Decimal(this, getSudaActivity().getTrack().getNonPausedDistance() / 1000.0D) : "")))
                .setLargeIcon(sudSportPicker.makeIcon(getSudaActivity() != null ? getSudaActivity().getSport() : Sport.findSportByKey("Sport")))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentIntent(getPendingIntent())
                .setAutoCancel(false)
                .setOngoing(true);
    }

    /**
     * NotificationChannel exists only from API 26; the only caller checks the SDK first.
     */
    @TargetApi(26)
    private NotificationChannel createNotificationChannel(String channelId, String channelNameResource,int importance ){
        return new NotificationChannel(channelId, channelNameResource
                ,importance);
    }

    /**
     * Releases the wake lock if it is still held, for example when the system destroys the service
     * without the stop action. The catch covers release throwing on a lock that is not held.
     */
    @Override
    public void onDestroy() {
        try {
            if (locationWakeLock != null) {
                locationWakeLock.release();
                locationWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * requireNonNull turns an intent without an action into a NullPointerException, which is
     * reported to Crashlytics instead of crashing the service. START_STICKY lets the system
     * recreate the service with a null intent, and the null check then ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            if (intent != null) {
                if (ACTION_PREPARE_RECORD_SERVICE.equals(Objects.requireNonNull(intent.getAction()))) {
                    startForegroundService();
                } else if (ACTION_START_OR_RESUME_SERVICE.equals(Objects.requireNonNull(intent.getAction()))){
                    trackAction();
                } else if (ACTION_PAUSE_SERVICE.equals(Objects.requireNonNull(intent.getAction()))){
                    trackAction();
                } else if (ACTION_STOP_SERVICE.equals(Objects.requireNonNull(intent.getAction()))) {
                    stopLocationServices();
                }
            }
        } catch (NullPointerException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return START_STICKY;
    }

    /**
     * Without an unfinished activity the service stops itself. Otherwise it restores the
     * activity's stored state and path into the LiveData, so a recording reopened after a restart
     * continues as it was. It then enters the foreground, passing the location type on Android 10+
     * where that overload exists.
     */
    private void startForegroundService() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity != null) {
            // Milliseconds on the same elapsed-realtime clock as Location.getElapsedRealtimeNanos,
            // so the Kalman duration counts milliseconds since preparation.
            runStartTimeInMillis = SystemClock.elapsedRealtimeNanos() / 1000000;

            if(sudaActivity.sudaChallengeObjectId != null && sudaActivity.sudaTaskObjectId != null) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // Releases a lock left by an earlier prepare before replacing it, so repeated
                // prepare intents do not leave a lock held.
                if (this.locationWakeLock != null && this.locationWakeLock.isHeld()) {
                    this.locationWakeLock.release();
                }
                this.locationWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Trailapp::WakelockLocation");
                this.locationWakeLock.acquire();

                if(sudaActivity.taskType == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
                    this.isTimeTrial = true;
                    // Time trials take their point spacing from the activity instead of the 5000
                    // ms default.
                    timeBetweenUpdates = sudaActivity.minTimeBetweenUpdatesFilter;
                    Log.d("TimeTrial", "timeBetweenUpdates: " + timeBetweenUpdates + "ms");
                } else {
                    this.isTimeTrial = false;
                }
            }

            tracking.postValue(sudaActivity.getRecordingState());

            if (sudaActivity.getTrack() != null && sudaActivity.getTrack().getPointForMap().size() > 0) {
                pathPoints.postValue(sudaActivity.getTrack().getPointForMap());
            }

            notificationBuilder = createNotificationBuilder();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
            }

        } else {
            stopLocationServices();
        }
    }

    /**
     * serviceKilled must be set before postInitialValues. The before-start state that
     * postInitialValues posts would otherwise make the tracking observer restart location updates
     * and repost the notification.
     */
    private void stopLocationServices() {

        serviceKilled = true;

        try{
            if (locationWakeLock != null) {
                locationWakeLock.release();
                locationWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        autoPauseTimer = null;
        postInitialValues();
        stopUpdatingLocation();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Keeps the current timer while the sport key matches. For a different key it cancels the old
     * timer and recurses once to build a new one. The timer returned is neither started nor
     * enabled; callers must enable it, and the first fast enough fix starts it.
     */
    public AutoPauseTimer updateAutoPauseTimer(Sport sport) {
        if (autoPauseTimer == null) {
            autoPauseTimer = new AutoPauseTimer(sport);
        } else if (autoPauseTimer.needUpdateSport(sport)){
            autoPauseTimer.cancel();
            autoPauseTimer = null;
            return updateAutoPauseTimer(sport);
        }

        return autoPauseTimer;
    }

    /**
     * Countdown whose interval equals its duration. Each fix at or above the sport's minimum speed
     * restarts it in filterAndAddLocation, so onFinish runs only after a whole trigger period
     * without such a fix.
     */
    public class AutoPauseTimer extends CountDownTimer
    {
        /**
         * Set by pauseRecord and cleared by resumeRecord or by trackAction on resume; while it is
         * set, updateLocationTrackingByState keeps updates flowing through the pause.
         */
        private boolean autopaused;
        private boolean manualPaused;
        /**
         * False by default, so pauseRecord, resumeRecord and the speed checks do nothing until
         * setEnabled(true).
         */
        private boolean enabled;
        private Sport sport;
        private AutoPauseListener listener;

        @Deprecated
        public AutoPauseTimer(long millisInFuture, double minimumSpeed) {
            super(millisInFuture, millisInFuture);
        }

        public AutoPauseTimer(Sport sport) {
            // Trigger seconds in ms for both duration and interval; for example 30 gives 30000.
            super(sport.getAutoPauseTriggerSeconds() * 1000L, sport.getAutoPauseTriggerSeconds() * 1000L);
            this.sport = sport;
        }

        public double getMinSpeed() {
            return sport.getAutoPauseMinSpeed();
        }

        /**
         * Only the sport key is compared, so a sport with the same key but other settings keeps
         * the current timer.
         */
        public boolean needUpdateSport(Sport sport) { return !this.sport.getKey().equals(sport.getKey());}

        public void setListener(AutoPauseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFinish() {
            pauseRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        public boolean isAutopaused() {
            return this.autopaused;
        }

        public boolean isManualPaused() {
            return this.manualPaused;
        }
        public void setManualPaused(boolean manualPaused) {this.manualPaused = manualPaused;}

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Acts only on a recording activity and an enabled timer. autopaused is set before
         * trackAction so that, when the posted state reaches the observer, location updates are
         * kept. Through trackAction the pause writes a final point marked paused. Without an
         * activity the timer cancels itself.
         */
        public void pauseRecord() {
            if (getSudaActivity() != null) {
                if (getSudaActivity().getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
                    if (isEnabled()) {
                        this.autopaused = true;
                        trackAction();

                        if (listener != null) {
                            listener.onChangeState();
                        }
                    }
                }
            } else {
                cancel();
            }
        }

        /**
         * Mirror of pauseRecord: it acts only when the activity is paused while recording, and
         * trackAction then starts a new segment.
         */
        public void resumeRecord() {
            if (getSudaActivity() != null) {
                if (getSudaActivity().getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording){
                    if (isEnabled()) {
                        this.autopaused = false;
                        trackAction();

                        if (listener != null) {
                            listener.onChangeState();
                        }
                    }
                }
            } else {
                cancel();
            }
        }
    }

    /**
     * Called after the auto-pause timer has paused or resumed the recording.
     */
    public interface AutoPauseListener {
        void onChangeState();
    }

    public class LocationServiceBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * LifecycleService needs super.onBind so that its lifecycle receives the bind event.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);

        return binder;
    }

    /**
     * Listener for every fix from the repository. filterAndAddLocation may turn the fix into a
     * track point, and the raw coordinates are broadcast afterwards whatever the filter decided.
     */
    public void onLocationUpdated(Location location) {

        Intent intent = new Intent(RECEIVER_EVENT_NAME);
        intent.putExtra(MESSAGE_LATITUDE, location.getLatitude());
        intent.putExtra(MESSAGE_LONGITUDE, location.getLongitude());
        intent.putExtra(MESSAGE_ALTITUDE, location.getAltitude());
        intent.putExtra(MESSAGE_ACCURACY, location.getAccuracy());

        filterAndAddLocation(location);

        BroadcastReceiverUtils.sendBroadcastCompat(this,intent);
    }

    public static Intent getIntentForLocationService(Context context, String action) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(action);
        return intent;
    }
    public static void startTrackService(){

    }
    /**
     * Starts the service with the prepare action, as a foreground start on Android 8+, and then
     * binds with the same intent. With BIND_AUTO_CREATE the binding itself keeps the service alive
     * as long as it lasts.
     */
    public static void startTrackService(ServiceConnection serviceConnection){
        Intent intent = getIntentForLocationService(AppController.getInstance(), LocationService.ACTION_PREPARE_RECORD_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppController.getInstance().startForegroundService(intent);
        } else {
            AppController.getInstance().startService(intent);
        }
        AppController.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * The stop is delivered through onStartCommand, where the service stops itself.
     */
    public static void stopTrackService(){
        Intent stopIntent = getIntentForLocationService(AppController.getInstance(), LocationService.ACTION_STOP_SERVICE);
        AppController.getInstance().startService(stopIntent);
    }

    /**
     * Also resets the time base that the Kalman filter duration is measured from.
     */
    public void startUpdatingLocation() {
        locationRepository.startLocationTracking();
        runStartTimeInMillis = SystemClock.elapsedRealtimeNanos() / 1000000;
    }

    /**
     * Returns null when the store has no unfinished activity.
     */
    public static SudaActivity getSudaActivity() {
        return SUDLocalActivityStore.getInstance().getUnfinishedActivity();
    }

    /**
     * REORDER_TO_FRONT brings an existing record screen forward instead of stacking a new one.
     */
    private PendingIntent getPendingIntent() {
        Intent recordActivityIntent = new Intent(this, RecordActivity.getRecordClass());
        recordActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return PendingIntent.getActivity(this, 0, recordActivityIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public void stopUpdatingLocation() {
        locationRepository.stopLocationTracking();
    }



    /**
     * Moves the unfinished activity through the state machine: before-start to recording,
     * recording to paused, paused to recording. Start and resume open a new segment, and a pause
     * adds a closing point. It then may add a point from the repository's last fix and posts the
     * resulting state, which drives the observer. It needs an unfinished activity, since it reads
     * its state without a null check.
     */
    public void trackAction() {
        boolean hasTemplateTrack = SUDLocalActivityStore.getInstance().hasTemplateTrack();
        SudaActivity sudaActivity = getSudaActivity();
        // addtrackpoint: se agrega un punto aunque la actividad quede pausada
        boolean addtrackpoint = false;
        boolean newSegment = false;
        String sportKey = "";

        switch (sudaActivity.getRecordingState()) {
            case SUDActivityRecordingStatePausedBeforeStarting:
                newSegment = true;
                sudaActivity.setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording);
                if (!hasTemplateTrack) {
                    // Analytics events are sent only when no template track is loaded.
                    MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Creación: usuario aprieta grabar")
                            .addProperty("activity_sportkey", sudaActivity.getSport().isAllowed() ? sudaActivity.getSport().key : sportKey);
                    trackWith.addProperty("is_whitelisted",Utils.isSudaWhiteListed(this));

                    trackWith.addProperty("is_powersave_active", Utils.isPowerSaveModeActive(this));
                    trackWith.flush();
                }
                break;
            case SUDActivityRecordingStateRecording:
                addtrackpoint = true;
                sudaActivity.setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording);
                if (!hasTemplateTrack) {
                    MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Creación: usuario aprieta pausar")
                            .addProperty("activity_sportkey", sudaActivity.getSport().isAllowed() ? sudaActivity.getSport().key : sportKey);
                    trackWith.addProperty("is_whitelisted",Utils.isSudaWhiteListed(this));

                    trackWith.addProperty("is_powersave_active", Utils.isPowerSaveModeActive(this));
                    trackWith.flush();
                }

                break;
            case SUDActivityRecordingStatePausedWhileRecording:
                newSegment = true;
                // Resumed by the button or by itself, the auto-pause no longer holds.
                if (autoPauseTimer != null) autoPauseTimer.autopaused = false;
                sudaActivity.setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording);
                if (!hasTemplateTrack) {
                    MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Creación: usuario aprieta grabar")
                            .addProperty("activity_sportkey", sudaActivity.getSport().isAllowed() ? sudaActivity.getSport().key : sportKey);
                    trackWith.addProperty("is_whitelisted",Utils.isSudaWhiteListed(this));

                    trackWith.addProperty("is_powersave_active", Utils.isPowerSaveModeActive(this));
                    trackWith.flush();
                }
                break;
        }

        // For a pause the state is already paused, but addtrackpoint still lets a closing point be
        // written. That point is added with paused=true, so the state stays paused.
        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording || addtrackpoint) {
            Location location = getLastKnowLocation();

            // Descartamos puntos que no nos sirvan
            if (location != null) {
                // Fixes are rejected on accuracy only when they report one, using the update
                // filter rather than accuracyFilter.
                if (location.hasAccuracy() && location.getAccuracy() > SUDConfiguration.getInstance().getLocationAccuracyFilterUpdates()) {
                    location = null;
                }

                // Drops fixes older than 20000 ms; getLocationAge measures on the elapsed-realtime
                // clock.
                if (location != null && getLocationAge(location) > 20000) {
                    location = null;
                }
            }

            if (location != null) {
                // newSegment tells the store to start a segment on start or resume, and
                // addtrackpoint doubles as the paused flag.
                sudaActivity = addToActivityNewTrackpointFromLocation(location, newSegment, addtrackpoint);
            }
        }

        // Posted after any point is added, so observers see the final state.
        LocationService.tracking.postValue(sudaActivity.getRecordingState());
    }

    /**
     * Age in ms on the monotonic elapsed-realtime clock, which wall-clock changes do not affect.
     * For example, now at 10,000,000,000 ns and a fix at 7,000,000,000 ns give 3000.
     */
    public static long getLocationAge(Location loc) {
        return (SystemClock.elapsedRealtimeNanos()-loc.getElapsedRealtimeNanos())/1000000;
    }

    /**
     * Last fix that passed the Kalman check in filterAndAddLocation, used to compute speed; unlike
     * getLastKnowLocation, which asks the repository.
     */
    public Location lastKnowLocation;

    long runStartTimeInMillis;

    KalmanLatLong kalmanFilter;
    /**
     * Metres per second from the latest accepted fix; it feeds the Kalman filter and the
     * auto-pause checks.
     */
    float currentSpeed = 0;

    /**
     * Returns false for fixes rejected by age, accuracy or the Kalman check, and when there is no
     * unfinished activity. Otherwise it returns true, even if no point is added. The order
     * matters: cheap checks first, then the filter, speed, auto-pause restart, point spacing and
     * auto-resume.
     */
    private boolean filterAndAddLocation(Location location) {
        long age = getLocationAge(location);

        if (age > 5 * 1000) { //more than 5 seconds
            Log.d(TAG, "Location is old");
            return false;
        }

        // A fix that reports no accuracy has accuracy 0, so it is rejected here as well.
        if (location.getAccuracy() <= 0) {
            Log.d(TAG, "Latitude and longitude values are invalid.");
            return false;
        }

        float horizontalAccuracy = location.getAccuracy();
        if (horizontalAccuracy > accuracyFilter) {
            Log.d(TAG, "Accuracy is too low.");
            return false;
        }

        /* Begin Kalman Filter */
        long duration = (location.getElapsedRealtimeNanos() / 1000000) - runStartTimeInMillis;
        // A currentSpeed of zero is replaced by 3 before it is passed to the filter.
        float speed = currentSpeed == 0 ? 3 : currentSpeed;
        kalmanFilter.Process(location.getLatitude(), location.getLongitude(), location.getAccuracy(), duration, speed );

        double predictedLat = kalmanFilter.get_lat();
        double predictedLng = kalmanFilter.get_lng();

        Location predictedLocation = new Location(location.getProvider());
        predictedLocation.setLatitude(predictedLat);
        predictedLocation.setLongitude(predictedLng);
        float predictedDeltaInMeters =  predictedLocation.distanceTo(location);

        // Rejects fixes more than 60 m from the filtered position. Rejections 1 to 3 in a row keep
        // the filter, the 4th replaces it, and any accepted fix sets the count back to 0.
        if (predictedDeltaInMeters > 60) {
            Log.d(TAG, "Kalman Filter detects bad GPS, we should probably remove this from track");
            kalmanFilter.consecutiveRejectCount += 1;

            if (kalmanFilter.consecutiveRejectCount > 3) {
                kalmanFilter = new KalmanLatLong(3); //reset Kalman Filter if it rejects more than 3 times in raw.
            }

            return false;
        } else {
            kalmanFilter.consecutiveRejectCount = 0;
        }

        /* End Kalman Filter */

        float ts;
        float speedAsc;
        if (lastKnowLocation != null) {
            // Seconds between accepted fixes. For example, 12 m over 4 s gives 3 m/s, while a zero
            // or negative gap keeps the previous speed.
            ts = (location.getElapsedRealtimeNanos() - lastKnowLocation.getElapsedRealtimeNanos()) / 1000000000f;
            speedAsc = ts > 0 ? lastKnowLocation.distanceTo(location) / ts : currentSpeed;
            this.lastKnowLocation = location;
        } else {
            speedAsc = 0;
        }

        // Only the first accepted fix of this instance reaches this branch, so "StartLocation" is
        // sent once.
        if (lastKnowLocation == null) {
            lastKnowLocation = location;

            Intent intent = new Intent("StartLocation");
            intent.putExtra("location", location);
            BroadcastReceiverUtils.sendBroadcastCompat(this,intent);
        }

        // Every accepted fix is saved, even when no activity is unfinished.
        SUDASharedPreferences.saveLastLocation(location.getLatitude(), location.getLongitude());

        Log.d(TAG, "Location quality is good enough.");

        // The device-reported speed is preferred; the computed speed is used only when the fix has
        // none.
        this.currentSpeed = location.hasSpeed() ? location.getSpeed() : speedAsc;

        // Challenges receive every accepted fix before the activity check, so they update even
        // with no recording.
        SUDChallengeManager.getInstance().updateChallengesWithLocation(location);

        SudaActivity sudaActivity = SUDLocalActivityStore.getInstance().getUnfinishedActivity();

        if (sudaActivity == null) {
            return false;
        }

        // Zero until a first point exists; the lastAddedPoint == null test below lets that first
        // point through.
        long timeUntilLocation = lastAddedPoint == null ? 0 : lastAddedPoint.timeUntilLocationInMs(location);

        //CALCULAR PAUSE AUTOMATICO
        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            // A fast enough fix restarts the countdown. For example, with a minimum of 1.0 m/s a
            // fix at 0.4 m/s does not restart it, so the pause can fire.
            if (autoPauseTimer != null && autoPauseTimer.isEnabled() && this.currentSpeed >= autoPauseTimer.getMinSpeed()) {
                autoPauseTimer.cancel();
                autoPauseTimer.start();
                Log.d("AUTOPAUSE", "cancel start - speed location: " + this.currentSpeed + " autopauseminspeed: " + autoPauseTimer.getMinSpeed());
            }
        }

        // Si debug está activado guardamos un archivo con todos los puntos recibidos.
        // Este archivo es independiente del track principal
        if (sudaActivity.isDebugMode()) {
            // The debug track gets every accepted fix in any state, without the point spacing.
            if (sudaActivity.getDebugTrack() == null) {
                SUDLocalActivityStore.getInstance().createDebugTrackFile(sudaActivity);
            }

            sudaActivity.getDebugTrack()
                    .addTrackPoint(SUDTrackPoint.fromLocationDebug(location, sudaActivity.getRecordingState().name()), false);
        }

        // The comparison is strict: with 5000 ms spacing, a fix 5000 ms after the last point is
        // skipped and one 6000 ms after is added. accuracyFilter changes here even while paused.
        if ((timeUntilLocation > this.timeBetweenUpdates || this.lastAddedPoint == null)) {
            // After a gap of more than 20000 ms between points, the next fixes are checked against
            // the extreme filter instead of the normal update filter.
            if (timeUntilLocation > 20000) {
                accuracyFilter = SUDConfiguration.getInstance().getExtremeAccuracyLocationUpdates();
            } else {
                accuracyFilter = SUDConfiguration.getInstance().getLocationAccuracyFilterUpdates();
            }

            if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
                // Same segment, and the state stays recording.
                sudaActivity = addToActivityNewTrackpointFromLocation(location, false, false);
                Log.i("lastAdded", String.format("lat/lon: %f,%f datetime: %s", this.lastAddedPoint.latitude, this.lastAddedPoint.longitude,
                        this.lastAddedPoint.getDateTime().toString()));
                // Once timeTrialDuration is set, this check fails, so the goal notification and
                // event fire at most once per activity.
                if(this.isTimeTrial && sudaActivity.timeTrialDuration == null) {
                    Double trialDuration = sudaActivity.timeToFinishLineForTimeTrialTask();
                    if(trialDuration != null) {
                        sudaActivity.timeTrialDuration = trialDuration;
                        String hms = Utils.hmsTimeFromSeconds(sudaActivity.timeTrialDuration.doubleValue());
                        String hmsContent = getString(R.string.time_trial_task_notification_content, hms, getSudaActivity().taskName);
                        TimeTrialNotificationModel model = new TimeTrialNotificationModel(hmsContent);
                        NotificationDispatcher.getInstance().dispatchNotification(model);
                        // The notification ID is kept on the activity and also sent with
                        // TimeTrialGoalReached to EventBus subscribers.
                        sudaActivity.notificationId = model.getNotificationId();

                        EventBus.getDefault().post(new TimeTrialGoalReached(model.getNotificationId()));
                    }
                }
            }
        }

        //CALCULAR RESUME AUTOMATICO
        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording) {
            // While paused, a fix at or above the minimum speed asks the timer to resume;
            // resumeRecord re-checks the state and the enabled flag.
            if (autoPauseTimer != null && autoPauseTimer.isEnabled() && this.currentSpeed >= autoPauseTimer.getMinSpeed()) {
                autoPauseTimer.resumeRecord();
                Log.d("AUTOPAUSE", "resume - speed location: " + this.currentSpeed + " autopauseminspeed: " + autoPauseTimer.getMinSpeed());
            }
        }

        return true;

    }

    public Location getLastKnowLocation() {
        return this.locationRepository.getLastLocation();
    }

    /**
     * lastAddedPoint is set first, because it measures the spacing for the next fixes. The store
     * appends the point, opening a new segment if asked, and returns the activity, whose state is
     * then set from paused. The full map path is posted after each point.
     */
    public SudaActivity addToActivityNewTrackpointFromLocation(@NonNull Location location, boolean hasNewSegment, boolean paused) {
        lastAddedPoint = SUDTrackPoint.fromLocation(location);
        SudaActivity sudaActivity = SUDLocalActivityStore.getInstance().addTrackPointToUnfinishedActivity(lastAddedPoint, hasNewSegment);
        sudaActivity.setRecordingState(paused ?
                SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording :
                SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording);
        this.sendLocationUpdate(location);

        pathPoints.postValue(sudaActivity.getTrack().getPointForMap());
        return sudaActivity;
    }
}
