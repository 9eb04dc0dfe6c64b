/*
 * Records a sports activity on a Google map while LocationService collects location updates.
 * Static launchers store a new unfinished SudaActivity in SUDLocalActivityStore and open the
 * screen. onCreate waits for the map, then draws any draft route, registers the location broadcast
 * receivers and binds the service. The service connection either restores an interrupted track or
 * starts a time-trial countdown. Each location broadcast redraws the recorded polyline, moves the
 * camera according to the follow, compass or free camera flags, refreshes challenge regions and
 * sends a live ping. The record button toggles recording through the service and resyncs the
 * chronometer and status label; the done button hands the activity to RecordSaveActivity, whose OK
 * result stops the service and closes the screen.
 */
package com.welnetra.sudaapp.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.OneShotPreDrawListener;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Config;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.location.Compass;
import com.welnetra.sudaapp.location.LocationService;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SUDMapType;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.clustering.ImageClusterItem;
import com.welnetra.sudaapp.models.clustering.ImageRenderer;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.drafts.SUDTrackPoint;
import com.welnetra.sudaapp.models.events.TimeTrialGoalReached;
import com.welnetra.sudaapp.notifications.NotificationDispatcher;
import com.welnetra.sudaapp.ui.component.SUDChronometer;
import com.welnetra.sudaapp.utils.AudioPlayer;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.TaskDrawer;
import com.welnetra.sudaapp.utils.UIHelper;
import com.welnetra.sudaapp.utils.maps.SUDGoogleMapMultiListener;
import com.welnetra.sudaapp.utils.marker.SUDClusterManager;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSport;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.effet.RippleEffect;
import com.takusemba.spotlight.shape.Circle;

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Implements AutoPauseListener so the service's auto-pause timer can call onChangeState. It also
 * implements TileOverlayReference so the Utils map-type helpers can keep their tile overlay,
 * camera-idle listener, zoom value, polygons and GeoJSON layer on this screen between calls.
 */
public class RecordActivity extends BaseFragmentActivity implements LocationService.AutoPauseListener, Utils.TileOverlayReference {

    /**
     * Every view below is injected by ButterKnife.bind in onCreate and is null before that call,
     * so no code may touch these fields earlier in the lifecycle.
     */
    @BindView(R.id.rlMapControls)
    RelativeLayout rlMapControls;

    @BindView(R.id.llTrackActions)
    ViewGroup llTrackActions;

    @BindView(R.id.ibRecordSound)
    AppCompatImageButton ibRecordSound;

    @BindView(R.id.ibRecordSettings)
    AppCompatImageButton ibRecordSetting;

    @BindView(R.id.record_track_map_location)
    AppCompatImageButton btnLocation;

    @BindView(R.id.scAutoPause)
    SwitchCompat scAutoPause;

    @BindView(R.id.record_track_map_type)
    AppCompatImageButton ibMapType;

    @BindView(R.id.record_track_picture)
    AppCompatImageButton btnTrackPicture;

    @BindView(R.id.record_track_action)
    AppCompatImageButton btnTrackAction;

    @BindView(R.id.record_track_done)
    View btnTrackDone;

    @BindView(R.id.record_track_status)
    TextView tvStatus;

    @BindView(R.id.record_track_chrono)
    SUDChronometer chronometer;

    @BindView(R.id.llEnergy)
    LinearLayout llEnergy;

    @BindView(R.id.ibChallenges)
    AppCompatImageButton ibChallenges;

    @BindView(R.id.llAutoPause)
    LinearLayout llAutoPause;

    @BindView(R.id.rlCountDown)
    RelativeLayout rlCountDown;

    @BindView(R.id.tvCountDown)
    TextView tvCountDown;

    @BindView(R.id.record_track_save_distance)
    TextView tvDistance;

    @BindView(R.id.record_track_save_speed)
    TextView tvSpeed;

    @BindView(R.id.tvTaskDistance)
    TextView tvTaskDistance;

    @BindView(R.id.record_track_save_data)
    ViewGroup rlTrackData;

    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected. Many click handlers and
     * listeners call getLastKnowLocation on it directly, so they rely on the service already being
     * bound.
     */
    public LocationService locationService;
    GoogleMap map;
    private Compass compass;
    /**
     * zoomAllowed, zoomable and compassable pick the camera mode in syncCameraConditions:
     * zoomAllowed true means follow the user, compassable true means follow and rotate with the
     * compass, and both false means the user has moved the map freely.
     */
    boolean zoomAllowed = true;
    /**
     * zoomMapTo clears this while its animateCamera call runs and the callback sets it back on
     * finish or cancel, so location updates arriving mid-animation are skipped. It is also false
     * in compass mode.
     */
    boolean zoomable = true;

    boolean compassable = false;

    final Handler handler = new Handler();

    AudioPlayer audioPlayer = new AudioPlayer();
    private SUDGoogleMapMultiListener multiListener;
    private Marker startMarker = null;
    private List<Polygon> mapPolygons = new ArrayList<>();
    /**
     * False until the first location arrives; zoomMapTo then jumps the camera without animation
     * and sets it, so every later location goes through the animated follow path.
     */
    boolean didInitialZoom;

    private ClusterManager<ImageClusterItem> mClusterManager;
    private ObjectAnimator statusLabelAnimator;
    private BroadcastReceiver locationUpdateReceiver;
    private BroadcastReceiver startLocationReceiver;
    /**
     * Created in startTimeTrialTask once the first track point's time is known.
     */
    private SUDCountDown countDown;
    private SudaChallenge challenge;
    /**
     * Holds only a non-region task, because getChallengeAndTask drops circular-region tasks; a
     * time-trial task here drives the countdown, the finish line and the pause restriction in
     * onTrackPressed.
     */
    private SudaTask task;

    /**
     * Built lazily for the current sport by autoPauseClicked, or disabled in onServiceConnected
     * when a track is resumed. Null means no timer exists yet for the sport, and isAutopaused then
     * reports false.
     */
    private LocationService.AutoPauseTimer autoPauseTimer;

    /**
     * Zoom value stored for the TileOverlayReference callbacks; it stays -1 until a map-type
     * helper sets it.
     */
    int zoom = -1;

    private Toast currentToast = null;

    private GeoJsonLayer geoJsonLayer;
    private TileOverlay mSudaTiles;
    private TaskDrawer taskDrawer;

    GoogleMap.OnCameraIdleListener tileListener;
    private MaterialDialog dialog;

    /**
     * Location that onImageSelected copies onto picked images that carry no location of their own.
     */
    private Location waypointLocation;
    /**
     * When true, onImageSelected opens the save screen right after adding the pictures;
     * chooseImage sets it and any unmatched activity result clears it.
     */
    private boolean goToSave;

    /**
     * Both are converted from dp in onCreate: route line width from 4 dp and the padding for
     * bounds-fitting camera moves from 16 dp.
     */
    private int polylineWidth;
    private int boundMarging;
    /**
     * Guards drawFinishLine so it draws once; showTimeTrialDuration clears it to force a redraw in
     * the finished colours.
     */
    boolean drawLine;
    Marker markerLineA;
    Marker marlerLineB;
    /**
     * The finish line is two polylines over the same two points, a solid white one under a dashed
     * coloured one, plus markerLineA and marlerLineB at its ends.
     */
    Polyline polyGoalWhite, polyGoalColor;


    /**
     * Starts a brand-new recording. It returns false without side effects when the store reports a
     * running recorder or GPS is off; otherwise it stores a fresh public activity with a random
     * UUID, the configured GPX debug mode and an empty track as the unfinished activity, then
     * opens the record screen and returns true.
     */
    public static boolean startRecordRouteActivity(Context context) {

        if (SUDLocalActivityStore.getInstance().isActivityRecorderRunning()) {
            return false;
        }

        // hasLocationEnabled may also show a dialog that offers the system location settings when
        // the context is an Activity.
        if (!hasLocationEnabled(context)) {
            Log.e("hasLocationEnabled", "false");
            return false;
        }

        SudaActivity sudaActivity = new SudaActivity();
        sudaActivity.setActivityUuid(UUID.randomUUID());
        sudaActivity.setDebugMode(SUDConfiguration.getInstance().isGPXDebugMode());
        sudaActivity.setPrivacyLevel(PrivacyLevel.PUBLIC);
        SUDTrack track = new SUDTrack();
        sudaActivity.setTrack(track);
        SUDLocalActivityStore.getInstance().createUnfinishedActivityFromActivity(sudaActivity);

        // From an Activity the screen is started for result with 12345, the same request code
        // saveActivity uses; any other context only gets a plain startActivity.
        Intent intent = new Intent(context, getRecordClass());
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 12345);
        } else {
            context.startActivity(intent);
        }
        Log.e("hasLocationEnabled", "true");
        return true;


    }

    /**
     * Like startRecordRouteActivity but with a caller-built activity whose existing UUID is kept;
     * privacy and debug mode are still overwritten. It reports nothing back, does nothing when a
     * recorder runs or GPS is off, and never starts for result.
     */
    public static void startRecordRouteActivityWithSudaActivity(Context context, SudaActivity sudaActivity) {
        if (SUDLocalActivityStore.getInstance().isActivityRecorderRunning()) {
            Log.e("createUnfinished", "nani");
            return;
        }
        if (hasLocationEnabled(context)) {
            if (sudaActivity.getActivityUuid() == null) {
                sudaActivity.setActivityUuid(UUID.randomUUID());
            }
            sudaActivity.setPrivacyLevel(PrivacyLevel.PUBLIC);
            sudaActivity.setDebugMode(SUDConfiguration.getInstance().isGPXDebugMode());
            SUDLocalActivityStore.getInstance().createUnfinishedActivityFromActivity(sudaActivity);
            context.startActivity(new Intent(context, getRecordClass()));
        }
    }

    /**
     * Both launchers open RecordActivity2 rather than this class.
     */
    public static Class getRecordClass() {
        return RecordActivity2.class;
    }


    /**
     * Map-dependent setup, meaning the draft track, the location receivers and LocationService,
     * waits for onMapReady. They draw on the map, which is null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        ButterKnife.bind(this);
        // Pixel values are computed once here because every polyline and bounds update reuses
        // them.
        polylineWidth = UIHelper.convertDip2Pixels(this, 4);
        boundMarging = UIHelper.convertDip2Pixels(this, 16); // offset from edges of the map 16dp

        taskDrawer = TaskDrawer.getInstance();
        // Runs before the service binds, so onServiceConnected can already tell whether task is a
        // time trial.
        getChallengeAndTask();
        configureMap(new DefaultReadyListener<Boolean>() {

            @Override
            public void onReadyObject(Boolean aBoolean) {
                prepareDraftTrack();
                configureBroadCast();
                // The bound service's first callbacks draw on the map.
                LocationService.startTrackService(serviceConnection);
            }
        });
        // Sets the sound icon from the saved preference.
        updateRecordButton();
        // After the first recording session the manufacturer power-saving warning may appear here;
        // during the first session the spotlight tour shows it when it ends instead.
        if (!SUDASharedPreferences.isFirstTimeRecorder()) {
            warningHuawei();
        }


    }

    /**
     * The screen's layout; RecordActivity2 has its own.
     */
    int contentLayout() {
        return R.layout.activity_record_new;
    }

    private void warningHuawei() {
        // Returns unless the first-time flag is still set and the upper-cased manufacturer appears
        // in Utils.warningManufacturer; the flag is cleared before showing, so the dialog appears
        // at most once.
        if (!SUDASharedPreferences.isFirstTimeHuaweiDevice() || !Utils.warningManufacturer().contains(Utils.getManufacturer().toUpperCase())) {
            return;
        }
        SUDASharedPreferences.setFirstTimeHuaweiDevice();

        new MaterialDialog.Builder(this)
                .title(getString(R.string.intro_huawei_devices_title, Utils.getCapitalizedManufacturer()))
                .content(R.string.intro_huawei_devices_description, Utils.getCapitalizedManufacturer())
                .positiveText(R.string.powersave)
                .negativeText(R.string.cancel)
                .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                .onPositive((dialog, button) -> {
                    Utils.showPowerSaveSystemSettingForSuda(getContext());
                    // The instructions toast is posted 200 ms after the system setting is opened,
                    // so it is shown once that screen has been launched.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.powersave_instrucctions, Toast.LENGTH_LONG).show();
                        }
                    }, 200);

                })
                .icon(ContextCompat.getDrawable(this, R.drawable.ic_alert))
                .theme(Theme.DARK)
                .show();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the blocking waiting dialog; zoomMapTo dismisses it when the first location
        // arrives.
        startTrackService();
        // Null makes updateActionButtonStatus read the current activity; with an empty track the
        // picture and done buttons stay disabled.
        updateActionButtonStatus(null);
        // Sets the status label and action icon from the stored recording state, which may be a
        // resumed one.
        syncUIWithRecordStatus();
    }

    /**
     * Sends the live ping only when the activity has a live-view UUID and its own sharing check
     * passes. A missing activity returns here, after getSudaActivity has already finished the
     * screen.
     */
    private void updateLiveViewIfActive(Location lastLocation) {
        SudaActivity activity = getSudaActivity();
        if (activity == null) {
            return;
        }
        if (activity.getLiveViewUUID() != null && activity.shouldShareLivePing()) {
            DataManager.getInstance().updateLiveViewWithLivePing(activity.getCurrentLivePing(lastLocation));
        }
    }

    private void configureBroadCast() {
        // LocationUpdated is the regular update: buttons, recorded polyline and labels, camera,
        // challenge regions and live ping are refreshed in that order from the location in the
        // intent extra.
        locationUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent i) {
                Location location = i.getParcelableExtra("location");
                updateActionButtonStatus(null);
                drawRoute(null);
                zoomMapTo(location);
                drawChallenges(location);
                updateLiveViewIfActive(location);
            }
        };

        // StartLocation skips the button and route refresh and only moves the camera, updates
        // challenge regions and sends the live ping.
        startLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent i) {
                Location location = i.getParcelableExtra("location");
                zoomMapTo(location);
                drawChallenges(location);
                updateLiveViewIfActive(location);

            }
        };
        BroadcastReceiverUtils.registerReceiverCompat(this, locationUpdateReceiver, new IntentFilter("LocationUpdated"), false);
        BroadcastReceiverUtils.registerReceiverCompat(this, startLocationReceiver, new IntentFilter("StartLocation"), false);
        // This listener only logs an analytics event when auto pause is switched off and no draft
        // route is shown; the timer itself is toggled by autoPauseClicked on the surrounding
        // layout.
        scAutoPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked && !hasTemplateTrack()) {
                    new MixpanelManager.TrackWith("Creación: usuario deshabilita autopausar")
                            .addProperty("activity_sportkey", getSudaActivity().getSport().isAllowed() ? getSudaActivity().getSport().key : "")
                            .flush();

                }
            }
        });

    }

    /**
     * The top padding is the controls bar plus the data panel, so the camera centres within the
     * visible strip. Measured heights are 0 before layout, in which case no padding is applied.
     */
    private int getTopMarginForMap() {
        return rlMapControls.getMeasuredHeight() + rlTrackData.getMeasuredHeight();
    }

    /**
     * Bottom padding matches the action bar at the bottom of the screen.
     */
    private int getBottomMarginForMap() {
        return llTrackActions.getMeasuredHeight();
    }

    @Override
    protected void onDestroy() {

        // unbindService and unregisterReceiver throw IllegalArgumentException when nothing is
        // registered; catching it lets super.onDestroy still run.
        try {
            AppController.getInstance().unbindService(serviceConnection);
            if (locationUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(locationUpdateReceiver);
            }
            if (startLocationReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(startLocationReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The compass stopped in onPause restarts only while compass mode is active, since compass
        // is null in the other modes.
        if (compass != null) {
            compass.start();
        }
        // Re-reads the time-trial result and the power-save whitelist every time the screen
        // returns to the foreground.
        showTimeTrialDuration();
        checkPowerSave();
    }

    @OnClick(R.id.ibLiveViewUrl)
    public void shareLiveViewUrl() {
        // Nothing is shared when no activity exists; getSudaActivity has then already finished the
        // screen.
        SudaActivity activity = getSudaActivity();
        if (activity == null)
            return;

        activity.shareLiveViewUrlString(getContext());

    }

    @OnClick(R.id.ibRecordSettings)
    public void openSettings() {
        startActivity(new Intent(this, RecordSettingsActivity.class));

    }

    @OnClick(R.id.llEnergy)
    public void openEnergyWarning() {
        // Logs an analytics event with the sport key before showing the warning dialog.
        new MixpanelManager.TrackWith("Creación: usuario aprieta advertencia de energía")
                .addProperty("activity_sportkey",getSudaActivity().getSport().key)
                .flush();

        new MaterialDialog.Builder(this.context)
                .iconRes(R.drawable.ic_warning)
                .theme(Theme.DARK)
                .title(R.string.powersave_title)
                .content(R.string.powersave_m_warning)
                .positiveText(R.string.settings)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opens the system power-save setting; the instructions toast is posted
                        // 200 ms later so it follows that screen.
                        Utils.showPowerSaveSystemSettingForSuda(RecordActivity.this.context);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecordActivity.this.context, R.string.powersave_instrucctions, Toast.LENGTH_LONG).show();
                            }
                        }, 200);
                    }
                })
                .show();

    }

    /**
     * Shown whenever the app is not on the system power-save whitelist; INVISIBLE rather than GONE
     * keeps the button's space so the surrounding layout does not shift.
     */
    public void checkPowerSave() {
        llEnergy.setVisibility(Utils.isSudaWhiteListed(this.context) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops compass sensor updates while the screen is not visible.
        if (compass != null) {
            compass.stop();
        }

    }

    /**
     * Despite its name, this only builds and shows the non-cancelable waiting dialog; the service
     * itself is started in onCreate once the map is ready. The dialog's cancel button runs
     * onBackPressed, which discards the recording or asks first.
     */
    private void startTrackService() {

        dialog = new MaterialDialog.Builder(context)
                .content(R.string.record_waiting_for_location)
                .progress(true, 0)
                .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                .progressIndeterminateStyle(false)
                .theme(Theme.DARK)
                .negativeText(android.R.string.cancel)
                .cancelable(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onBackPressed();
                    }
                })
                .show();

    }

    /**
     * Handles the LocationService binding: on connect it starts location updates and either
     * launches the time-trial countdown or resumes an existing track; on disconnect it stops
     * updates and drops the reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Bindings for any other component are ignored.
            if (className.getClassName().endsWith("LocationService")) {
                locationService = ((LocationService.LocationServiceBinder) service).getService();
                locationService.startUpdatingLocation();
                // A time-trial activity draws whatever track it has and starts the countdown,
                // which starts recording when it finishes.
                if (task != null && task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
                    drawRoute(null);
                    startTimeTrialTask();
                } else {
                    SudaActivity sudaActivity = getSudaActivity();
                    // Every route posted to the store's encoded-route LiveData is installed by
                    // qrEncodedPathObserver for as long as this screen is alive.
                    SUDLocalActivityStore.getInstance().getLiveDataEncodedFromQR().observe(RecordActivity.this, qrEncodedPathObserver);

                    // A track that already has points means an interrupted recording is being
                    // resumed.
                    if (sudaActivity != null && sudaActivity.getTrack().getCount() > 0) {
                        // The auto-pause timer is rebuilt for the sport but left disabled, so the
                        // user must switch it on again after a resume.
                        if (getSudaActivity().getSport() != null && getSudaActivity().getSport().getAutoPauseTriggerSeconds() > 0) {
                            autoPauseTimer = locationService.updateAutoPauseTimer(getSudaActivity().getSport());
                            autoPauseTimer.setListener(RecordActivity.this);
                            autoPauseTimer.setEnabled(false);
                        }
                        // Two presses run trackAction twice, each followed by a clock and status
                        // resync, so the chronometer and labels are rebuilt from the stored track.
                        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
                            onTrackPressed();
                            onTrackPressed();
                        }
                        drawRoute(sudaActivity);
                        // Forces follow mode so the camera jumps to the last recorded point even
                        // if the user had moved the map.
                        zoomAllowed = true;
                        zoomable = true;
                        zoomMapTo(sudaActivity.getTrack().getLastTrackPoint().toLocation());
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Stops location updates before dropping the reference; later handlers that read
            // locationService expect it to be set again.
            if (className.getClassName().endsWith("LocationService")) {
                locationService.stopUpdatingLocation();
                locationService = null;
            }
        }
    };

    /**
     * Called when the time-trial goal is reached. It refreshes the finish line and duration label,
     * then shows the time as h:m:s and the task name; dismissing the dialog cancels the matching
     * notification.
     */
    @Override
    public void onTimeTrialGoalReached(TimeTrialGoalReached timeTrialGoalReached) {
        showTimeTrialDuration();
        new MaterialDialog.Builder(context)
                .title(R.string.time_trial_task_notification_title)
                .content(R.string.time_trial_task_notification_content,
                        Utils.hmsTimeFromSeconds(getSudaActivity().timeTrialDuration.doubleValue()),
                        task.getName())
                .positiveText(android.R.string.ok)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        NotificationDispatcher.getInstance().cancelNotification(timeTrialGoalReached.getNotificationId());
                    }
                })
                .show();
    }

    /**
     * Sends a final live ping and stops LocationService. Requires a bound locationService.
     */
    private void stopTrackService() {
        if (locationService != null) {
            // A last live ping with the service's final location is sent before the service stops.
            updateLiveViewIfActive(locationService.getLastKnowLocation());
        }
        LocationService.stopTrackService();
    }

    /**
     * Reads the activity held by LocationService. When none exists this screen is finished and
     * null is returned; callers that check for null stop at that point.
     */
    public SudaActivity getSudaActivity() {
        SudaActivity activity = LocationService.getSudaActivity();
        if (activity == null) {
            finish();
            return null;
        }
        return activity;
    }

    /**
     * Checks GPS through SmartLocation. When it is off and the context is an Activity, a dialog
     * offers the system location settings; the result is the GPS state either way, so a caller
     * still returns false even if the user opens the settings.
     */
    private static boolean hasLocationEnabled(Context context) {

        boolean gpsOn = SmartLocation.with(context).location().state().isGpsAvailable();

        if (!gpsOn && context instanceof Activity) {
            new MaterialDialog.Builder(context)
                    .title(R.string.record_gps_turned_off)
                    .content(R.string.record_gps_turned_off_msg)
                    .positiveText(android.R.string.yes)
                    .negativeText(android.R.string.no)
                    .onPositive((dialog, which) ->
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .show();
        }

        return gpsOn;
    }

    public void configureMap(final DefaultReadyListener<Boolean> readyListener) {

        // The map fragment is added in code into R.id.record_map and delivers its map
        // asynchronously through getMapAsync.
        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.record_map, mapFragment).commit();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // SUDGoogleMapMultiListener takes the single marker-click, info-window and
                // camera-idle slots of GoogleMap and passes events on to the receivers added to
                // it, starting with the cluster manager; the map-type helpers receive the same
                // listener later.
                multiListener = new SUDGoogleMapMultiListener();
                map = googleMap;
                mClusterManager = new SUDClusterManager<>(getContext(), googleMap);
                mClusterManager.setRenderer(new ImageRenderer(map, mClusterManager, "RecordActivity"));
                multiListener.addOnInfoWindowClickListener(mClusterManager);
                multiListener.addOnMarkerClickListener(mClusterManager);
                multiListener.addOnCameraIdleListener(mClusterManager);
                googleMap.setOnMarkerClickListener(multiListener);
                googleMap.setOnInfoWindowClickListener(multiListener);
                googleMap.setOnCameraIdleListener(multiListener);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMyLocationEnabled(true);
                // Starts in hybrid mode with zoom controls, toolbar, compass and my-location
                // button hidden, because the screen has its own camera and map-type buttons.
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                // Padding keeps the camera target and fitted bounds clear of the overlaid
                // controls.
                map.setPadding(0, getTopMarginForMap(), 0, getBottomMarginForMap());

                map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Only a user gesture, not a programmatic camera move, switches to free
                        // mode; syncCameraConditions then removes the compass and shows the
                        // disabled location icon.
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            zoomAllowed = false;
                            compassable = false;
                            syncCameraConditions();
                        }
                    }
                });

                // This is where onCreate's map-dependent setup runs.
                if (readyListener != null) {
                    readyListener.onReadyObject(true);
                }
            }
        });

    }


    @SuppressLint("inflateparams")
    private View getOverlayTargetWithText(String title, String text, int imageSpotlight) {
        FrameLayout view = new FrameLayout(this);
        View overlay = getLayoutInflater().inflate(R.layout.layout_target, view);
        TextView customTitle = (TextView) overlay.findViewById(R.id.custom_title);
        if (title != null && title.length() > 0) {
            customTitle.setVisibility(View.VISIBLE);
            customTitle.setText(title);
        } else {
            customTitle.setVisibility(View.GONE);
        }

        TextView customText = (TextView) overlay.findViewById(R.id.custom_text);
        customText.setText(text);
        ImageView spotlight = overlay.findViewById(R.id.ivSpotlight);
        if (imageSpotlight > 0) {
            spotlight.setImageResource(imageSpotlight);
            spotlight.setVisibility(View.VISIBLE);
        } else {
            spotlight.setVisibility(View.GONE);
        }


        return overlay;

    }

    private void showSpotlight() {
        // Builds a one-step spotlight tour anchored on the energy warning button, with a circular
        // highlight and a ripple effect.
        List<Target> targets = new ArrayList<>();

        final Target target = new Target.Builder()
                .setAnchor(llEnergy)
                .setShape(new Circle(300f))
                .setEffect(new RippleEffect(100f, 400f, Color.argb(30, 124, 255, 90)))
                .setOverlay(getOverlayTargetWithText(null, getString(R.string.spotlight_energy_message), R.drawable.ic_warning_yellow))
                .build();

        targets.add(target);

        final Spotlight spotlight = new Spotlight.Builder(this)
                .setTargets(targets)
                .setBackgroundColor(R.color.spotlightBackground)
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .build();

        // The close button on the target advances the tour; the other button ends it.
        View.OnClickListener nextClickListener = view -> spotlight.next();
        View.OnClickListener finishClickListener = view -> {
            spotlight.finish();
            // Ending the tour shows the manufacturer warning that onCreate skips during the first
            // session.
            if (Utils.warningManufacturer().contains(Utils.getManufacturer().toUpperCase())) {
                warningHuawei();
            }
        };
        target.getOverlay().findViewById(R.id.close_target).setOnClickListener(nextClickListener);
        target.getOverlay().findViewById(R.id.close_spotlight).setOnClickListener(finishClickListener);

        // Starts only when ibChallenges is about to draw, so the anchor views have been laid out
        // and their positions are known.
        OneShotPreDrawListener.add(ibChallenges, spotlight::start);

    }

    private void drawBounds(LatLngBounds bounds, int color) {

        PolygonOptions rectOptions = new PolygonOptions()
                .add(new LatLng(bounds.northeast.latitude, bounds.northeast.longitude))
                .add(new LatLng(bounds.southwest.latitude, bounds.northeast.longitude))
                .add(new LatLng(bounds.southwest.latitude, bounds.southwest.longitude))
                .add(new LatLng(bounds.northeast.latitude, bounds.southwest.longitude))
                .strokeColor(color)
                .zIndex(100f);
        mapPolygons.add(map.addPolygon(rectOptions));
    }

    /**
     * Redraws every enabled circular-region task of every drawable challenge against the latest
     * location; other task types are skipped.
     */
    private void drawChallenges(Location lastLocation) {

        List<SudaChallenge> challenges = SUDChallengeStore.getInstance().getChallengesForDraw();
        for (SudaChallenge sudaChallenge : challenges) {
            for (SudaTask sudaTask : sudaChallenge.getTasks()) {
                if (sudaTask.getTaskType() != SudaTask.SudaTaskType.SUDTaskTypeCircularRegion) {
                    continue;
                }
                // A latitude, longitude or radius of exactly 0 is treated as missing data and the
                // task is not drawn.
                if (sudaTask.getRegionCenterLatitude() == 0
                        || sudaTask.getRegionCenterLongitude() == 0
                        || sudaTask.getRegionRadius() == 0
                        || !sudaTask.isEnabled()) {
                    continue;
                }

                // taskDrawer comes from TaskDrawer.getInstance in onCreate.
                if (taskDrawer != null) {
                    sudaTask.updateCircularRegion(this, taskDrawer, sudaChallenge, map, lastLocation, false);
                }

            }
        }

    }

    /**
     * Draws the draft route stored for the current activity, or removes any shown one when there
     * is none. Requires the map, so it runs from onMapReady and from the draft-route observer.
     */
    void prepareDraftTrack() {
        SudaActivity draftActivity = SUDLocalActivityStore.getInstance().getDraftActivityWithActivity(getSudaActivity());
        SUDTrack track = null;

        if (draftActivity != null) {
            track = draftActivity.getTrack();
            if (track != null) {
                LatLngBounds bounds = track.getLatLngBoundForTrack();

                // The map type is switched only when the whole draft route lies inside the stored
                // offline tiles and the map currently shows some tiles.
                if (bounds != null && SUDTileManager.getInstance().isLatLngBoundContained(bounds) && map.getMapType() != GoogleMap.MAP_TYPE_NONE) {

                    Utils.changeMapTypeIfBoundContained(map, this, multiListener, mapChangeListener);

                }
            }
        }
        // A null track removes any draft polyline.
        drawDraftTrack(track);
    }

    /**
     * Draft route polyline; its presence is what hasTemplateTrack reports.
     */
    private Polyline draftPolyline;

    /**
     * Replaces the draft polyline with one built from the track. Its z-index of 57 keeps it below
     * suggestions (59), the recorded route (60) and the finish line (63), and the sport's alpha
     * colour sets it apart from the recorded route.
     */
    private void drawDraftTrack(SUDTrack track) {
        if (track != null) {
            if (draftPolyline != null) {
                draftPolyline.remove();
                draftPolyline = null;
            }
            draftPolyline = map.addPolyline(new PolylineOptions()
                    .width(polylineWidth)
                    .addAll(track.getPointForMap())
                    .zIndex(57f)
                    .color(getSudaActivity().getSport().getAlphaColor(this)));
        } else {
            if (draftPolyline != null) {
                draftPolyline.remove();
                draftPolyline = null;
            }
        }
    }

    /**
     * A draft route counts as present exactly while its polyline is on the map, so this is false
     * before onMapReady. Camera fitting and analytics both branch on it.
     */
    public boolean hasTemplateTrack() {
        return draftPolyline != null;
    }

    /**
     * Loads the challenge and task named by the activity's object ids; an unknown challenge id
     * leaves both fields as they were.
     */
    private void getChallengeAndTask() {
        Log.d("RECORD", "getChallengeAndTask");
        if (getSudaActivity() != null && getSudaActivity().sudaChallengeObjectId != null) {
            challenge = SUDChallengeStore.getInstance().getChallengeForObjectId(getSudaActivity().sudaChallengeObjectId);
            if (challenge == null) {
                return;
            }
            if (getSudaActivity().sudaTaskObjectId != null) {
                task = challenge.getTaskForTaskObjectId(getSudaActivity().sudaTaskObjectId);
                // Circular-region tasks are drawn for all challenges by drawChallenges, so they
                // are not kept as this activity's task.
                if (task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeCircularRegion) {
                    task = null;
                } else if (task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {

                }
            }
        }
    }

    /**
     * Draws the finish line, shows "Ready?" and starts a countdown that ends at the time of the
     * first track point.
     */
    private void startTimeTrialTask() {

        Log.d("TimeCountDown", "startTimeTrialTask");
        drawFinishLine();
        SUDTrackPoint trackPoint = getSudaActivity().getTrack().getTrackPoint(0);
        Log.i("TimeCountDown", "retraso: " + ((trackPoint.getDateTime().getTime() - System.currentTimeMillis()) % SUDConfiguration.getInstance().getTimeTrialStartCountDownCount()) +" ms");
        tvCountDown.setText("Ready?");
        rlCountDown.setVisibility(View.VISIBLE);
        rlCountDown.post(new Runnable() {
            @Override
            public void run() {
                // Time left until the first point, rounded up to whole seconds: 4300 ms becomes
                // 5000 ms. If the start time has passed the value is zero or negative, and
                // CountDownTimer calls onFinish at once, so recording starts with no countdown.
                long millis = trackPoint.getDateTime().getTime() - System.currentTimeMillis();
                Log.i("TimeCountDown", "millis: " + millis + " ms");
                millis = (long) Math.ceil(millis / 1000.0) * 1000;
                Log.i("TimeCountDown", "millis con ceil: " + millis + " ms");
                // Ticks every 100 ms so each whole-second boundary is noticed within a tenth of a
                // second.
                countDown = new SUDCountDown(millis, 100);
                countDown.start();
            }
        });
    }

    /**
     * Refreshes the distance and average speed labels from the track; the non-paused distance is
     * divided by 1000 before formatting.
     */
    private void updateLabelsInfo() {
        tvDistance.setText(DistanceUtils.formatDistance(
                this,
                getSudaActivity().getTrack().getNonPausedDistance() / 1000d));
        tvSpeed.setText(DistanceUtils.formatSpeed(
                this,
                getSudaActivity().getTrack().getAvgSpeed()));
    }

    /**
     * Countdown overlay for a time-trial start: one beep and flash per second in the final
     * seconds, then a long beep, "GO!!" and the start of recording.
     */
    private class SUDCountDown extends CountDownTimer {

        int currentNumber = -1;
        int limit = -1;

        public SUDCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Highest number shown: a configured count of 3000 gives limit 4, so the overlay
            // counts 3, 2, 1.
            limit = SUDConfiguration.getInstance().getTimeTrialStartCountDownCount() / 1000 + 1;
        }

        private void whiteAnimation() {

            // Flashes the overlay by blending its background from one fixed colour to another over
            // 200 ms.
            final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = (float) animator.getAnimatedValue();
                    int new_color = ColorUtils.blendARGB(Color.parseColor("#b3ffffff"), Color.parseColor("#B3000000"), fraction);
                    rlCountDown.setBackgroundColor(new_color);
                }
            });
            colorAnimation.start();

        }

        private void greenAnimation() {

            final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = (float) animator.getAnimatedValue();
                    int new_color = ColorUtils.blendARGB(Color.parseColor("#D14DCE47"), Color.parseColor("#B3000000"), fraction);
                    rlCountDown.setBackgroundColor(new_color);
                }
            });
            // A repeat count of 3 plays the 200 ms blend four times, about 800 ms in all.
            colorAnimation.setRepeatCount(3);
            colorAnimation.start();

        }

        @Override
        public void onTick(long millis) {
            Log.i("TimeCountDown", "millisUntilFinished: " + millis + " ms");
            // Seconds left, rounded up: 2950 ms shows 3 and 2001 ms still shows 3, so the number
            // changes only when a whole second passes.
            int seconds = (int) Math.ceil(millis / 1000.0);

            // Numbers at or above limit are not shown; "Ready?" stays until then. A change of
            // number triggers one flash and one beep.
            if (seconds < limit) {
                if (seconds != currentNumber) {
                    currentNumber = seconds;
                    whiteAnimation();
                    audioPlayer.play(RecordActivity.this.context, R.raw.short_beep);
                }
                tvCountDown.setText("" + currentNumber);
            }
        }

        @Override
        public void onFinish() {
            // Recording starts through onTrackPressed as the count reaches zero; the overlay is
            // hidden 600 ms later.
            greenAnimation();
            audioPlayer.play(RecordActivity.this.context, R.raw.long_beep);
            tvCountDown.setText("GO!!");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlCountDown.setVisibility(View.GONE);

                }
            }, 600);
            onTrackPressed();

        }
    }

    private int getColorFromResource(@ColorRes int colorRes) {
        return ResourcesCompat.getColor(getResources(), colorRes, null);
    }

    /**
     * Draws the finish line between the task's two points. It draws at most once per drawLine
     * cycle and does nothing without a map.
     */
    private void drawFinishLine() {

        Log.d("RECORD", "drawFinishLine");
        if (task == null) {
            getChallengeAndTask();
            if (task.getTaskType() != SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
                return;
            }
        }

        if (map == null) {
            return;
        }

        if (drawLine) {
            return;
        } else {
            drawLine = true;
        }
        // Removes the previous line and markers before redrawing, such as when
        // showTimeTrialDuration asks for the finished colours.
        if (polyGoalColor != null) {
            polyGoalWhite.remove();
            polyGoalColor.remove();
            markerLineA.remove();
            marlerLineB.remove();
        }

        polyGoalWhite = map.addPolyline(new PolylineOptions().add(task.getFinishLineALatLng(), task.getFinishLineBLatLng()).zIndex(63f).color(Color.WHITE));

        float length = (float) getResources().getDimensionPixelSize(R.dimen.time_trial_dash_line);

        // Equal dash and gap lengths over the white line give alternating white and coloured
        // segments.
        List<PatternItem> DOT_PATTERN = Arrays.asList(
                new Dash(length),
                new Gap(length)
        );

        // Green once timeTrialDuration is set, red before; both end markers follow the same rule.
        polyGoalColor = map.addPolyline(new PolylineOptions().add(task.getFinishLineALatLng(), task.getFinishLineBLatLng()).pattern(DOT_PATTERN).zIndex(63f).color(getColorFromResource(getSudaActivity().timeTrialDuration != null ? R.color.suda_green_stroke : R.color.suda_red_stroke)));


        markerLineA = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(getSudaActivity().timeTrialDuration != null ? R.drawable.marker_green : R.drawable.marker_red)).zIndex(106f).position(task.getFinishLineALatLng()));
        marlerLineB = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(getSudaActivity().timeTrialDuration == null ? R.drawable.marker_red : R.drawable.marker_green)).zIndex(106f).position(task.getFinishLineBLatLng()));
    }

    public boolean isAutopaused() {
        // False when no timer exists, so the paused label then reads as a manual pause.
        return autoPauseTimer != null && autoPauseTimer.isAutopaused();
    }

    /**
     * Maps the stored recording state onto the status label text and colour, the blinking
     * animation, the action button icon and the recording sound.
     */
    protected void syncUIWithRecordStatus() {
        Log.d("RECORD", "syncUIWithRecordStatus");
        SUDLocalActivityStore.SUDActivityRecordingState state = getSudaActivity().getRecordingState();
        switch (state) {
            case SUDActivityRecordingStateRecording:
                tvStatus.setText(getResources().getString(R.string.record_recording));
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.suda_red));
                animateTrackControlStatusLabel();
                btnTrackAction.setImageResource(R.drawable.pause);
                // The recording sound follows the state only when its preference is on.
                if (SUDASharedPreferences.isRecordingSoundActive()) {
                    audioPlayer.resumeSound(context);
                }
                break;

            case SUDActivityRecordingStatePausedWhileRecording:
                // A pause caused by the auto-pause timer gets its own label.
                tvStatus.setText(isAutopaused() ? getResources().getString(R.string.record_autopaused) : getResources().getString(R.string.record_paused));
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.white));
                animateTrackControlStatusLabel();

                btnTrackAction.setImageResource(R.drawable.checkbox);
                if (SUDASharedPreferences.isRecordingSoundActive()) {
                    audioPlayer.pauseSound(context);
                }
                break;

            case SUDActivityRecordingStatePausedBeforeStarting:

                tvStatus.setText(getResources().getString(R.string.record_press_button_to_start));
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.white));
                animateTrackControlStatusLabel();
                btnTrackAction.setImageResource(R.drawable.checkbox);
                break;

            // A finished state leaves the UI unchanged.
            case SUDActivityRecordingStateFinished:
                break;
        }

    }

    public void updateRecordButton() {
        ibRecordSound.setImageResource(SUDASharedPreferences.isRecordingSoundActive() ? R.drawable.ic_recorder_sound_on : R.drawable.ic_recorder_sound_off);
    }

    @OnClick(R.id.ibRecordSound)
    public void toggleRecordSound() {
        // Flips the saved preference and refreshes the icon; the sound itself changes on the next
        // state sync.
        SUDASharedPreferences.saveRecordingSoundActive(!SUDASharedPreferences.isRecordingSoundActive());
        updateRecordButton();
    }

    @OnClick(R.id.ibChallenges)
    public void openChallenges() {

        // Logs an analytics event with the sport key before opening the challenges list.
        new MixpanelManager.TrackWith("Creación: usuario aprieta desafíos")
                .addProperty("activity_sportkey",getSudaActivity().getSport().key)
                .flush();

        Intent intent = new Intent(this, ChallengesActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.record_track_map_type)
    public void changeMapType() {
        // The Utils helper switches map type, including offline tiles, storing its overlay and
        // listeners through the TileOverlayReference methods; mapChangeListener then reacts to the
        // chosen type.
        Utils.changeMapTypeWithMultiOffline(map, this, this, multiListener, mapChangeListener);
    }

    @OnClick(R.id.ibStats)
    public void openStats() {

        // Analytics are skipped when a draft route is shown, as they are for the other recording
        // actions.
        if (!hasTemplateTrack()) {
            MixpanelManager.TrackWith tracker = new MixpanelManager.TrackWith("Creación: usuario aprieta estadísticas")
                    .addProperty("activity_sportkey",getSudaActivity().getSport().key);
            tracker.addProperty("is_whitelisted", Utils.isSudaWhiteListed(context));
            tracker.addProperty("is_powersave_active", Utils.isPowerSaveModeActive(context));
            tracker.flush();
        }

        Intent intent = new Intent(RecordActivity.this, StatsSudactivityActivity.class);
        intent.putExtra("isSpot", false);
        startActivity(intent);

    }

    /**
     * Runs after a map-type change. For the offline type it warns when the last known location
     * lies outside the stored tiles; every change is logged as an analytics event.
     */
    private DefaultReadyListener<SUDMapType> mapChangeListener = new DefaultReadyListener<SUDMapType>() {
        @Override
        public void onReadyObject(SUDMapType mapType) {
            if (mapType == SUDMapType.OFFLINE) {
                Location lastLocation = locationService.getLastKnowLocation();

                if (lastLocation != null && !SUDTileManager.getInstance().isLatLngContained(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))) {
                    Toast.makeText(RecordActivity.this, R.string.record_maps_offline_out, Toast.LENGTH_LONG).show();
                }
            }

            new MixpanelManager.TrackWith("Creación: aplicación cambia tipo de mapa")
                    .addProperty("map_type", mapType.getValue())
                    .flush();
        }
    };

    /**
     * Cycles the camera mode. Free mode (both false) goes to follow; follow (zoomAllowed true,
     * compassable false) goes to compass; compass (zoomAllowed false, compassable true) goes back
     * to follow. Free mode is reached only through a map gesture.
     */
    @OnClick(R.id.record_track_map_location)
    public void centerOnUser() {

        if (!zoomAllowed) {
            zoomAllowed = true;
            compassable = false;
        } else if (!compassable) {
            zoomAllowed = false;
            compassable = true;
        }

        syncCameraConditions();
    }

    /**
     * Applies the mode flags: follow mode tears down the compass and zooms to the last location,
     * compass mode creates and starts a Compass, and free mode shows the disabled icon and tears
     * the compass down.
     */
    private void syncCameraConditions() {

        if (zoomAllowed) {
            if (!zoomable)
                zoomable = true;

            if (compass != null) {
                compass.setCompassListener(null);
                compass.stop();
                compass.resetButton();
                compass = null;
            }
            btnLocation.setImageResource(R.drawable.ic_location);

            zoomMapTo(locationService.getLastKnowLocation());
        } else if (compassable) {

            if (zoomable)
                zoomable = false;

            compass = new Compass(this);
            // When canUseCompass is false it falls back to follow mode by calling itself once with
            // zoomAllowed set.
            if (compass.canUseCompass()) {
                compass.setCompassListener(listener);
                btnLocation.setImageResource(R.drawable.ic_location_compass);
                compass.setImageButtonLocation(btnLocation);
                compass.start();
            } else {
                compassable = false;
                zoomAllowed = true;
                compass = null;
                syncCameraConditions();
            }

        } else {

            btnLocation.setImageResource(R.drawable.ic_location_disabled);
            if (zoomable) {
                zoomable = false;
            }
            if (compass != null) {
                compass.setCompassListener(null);
                compass.stop();
                compass.resetButton();
                compass = null;
            }
        }
    }


    /**
     * Installs a draft route delivered through the store's LiveData: it becomes the activity's
     * draft, its track file is written, the draft polyline is redrawn and the camera is fitted to
     * it in free mode.
     */
    @NonNull
    final private Observer<SudaActivity> qrEncodedPathObserver = new Observer<SudaActivity>() {
        @Override
        public void onChanged(@Nullable SudaActivity sudaActivity) {

            if (getSudaActivity() == null || sudaActivity == null) {
                return;
            }

            getSudaActivity().setDraftActivity(sudaActivity);

            SUDLocalActivityStore.getInstance().createDraftTrackFile(getSudaActivity());
            prepareDraftTrack();
            // Free mode keeps later location updates from pulling the camera away from the fitted
            // draft route.
            zoomAllowed = false;
            compassable = false;
            Location location = locationService.getLastKnowLocation();

            if (location != null) {
                // Requires draftPolyline, which prepareDraftTrack has just drawn when the draft
                // has a track.
                zoomIncludingDraftRoute(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            syncCameraConditions();
            // Clearing the LiveData stops the same draft from being installed again on
            // re-observation; the resulting null call returns at the guard above.
            SUDLocalActivityStore.getInstance().getLiveDataEncodedFromQR().setValue(null);
        }
    };

    /**
     * Picture and done are enabled only when the track has at least one point; the forced
     * activity, when given, is used instead of the current one.
     */
    private void updateActionButtonStatus(SudaActivity sudaActivityForced) {

        SudaActivity sudaActivity = sudaActivityForced == null ? getSudaActivity() : sudaActivityForced;
        if (sudaActivity != null && sudaActivity.getTrack().getCount() > 0) {
            btnTrackPicture.setEnabled(true);
            btnTrackDone.setEnabled(true);
        } else {
            btnTrackPicture.setEnabled(false);
            btnTrackDone.setEnabled(false);
        }

    }

    @OnClick(R.id.record_track_picture)
    public void onTakePicturePressed() {
        Location location = locationService.getLastKnowLocation();

    }

    /**
     * Toggles recording through the service. A destroyed screen returns first, because the
     * countdown and service callbacks can call this after destruction.
     */
    @OnClick(R.id.record_track_action)
    public void onTrackPressed() {

        if (isDestroyed()) {
            return;
        }
        SudaActivity sudaActivity = getSudaActivity();

        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            // During a valid time trial with no recorded duration yet, pausing is refused with a
            // dialog and the state is left unchanged.
            if (task != null && task.isValidTimeTrialTask() && sudaActivity.timeTrialDuration == null) {
                new MaterialDialog.Builder(context)
                        .title(R.string.time_trial_recorder_pause_not_allowed_title)
                        .content(R.string.time_trial_recorder_pause_not_allowed_msg)
                        .positiveText(android.R.string.ok)
                        .show();
                return;
            }

        }
        // The service changes the state; the clock and the status UI are then resynced from the
        // new state.
        locationService.trackAction();
        updateClockTimeAndStatus();
        syncUIWithRecordStatus();
    }

    /**
     * Keeps the chronometer in line with the track's own elapsed time: frozen while paused,
     * running while recording.
     */
    public void updateClockTimeAndStatus() {


        SUDLocalActivityStore.SUDActivityRecordingState currentState = getSudaActivity().getRecordingState();

        if (currentState == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording) {
            chronometer.stop();
            // The base is set so the shown time equals the track's elapsed time; with 90,000 ms
            // elapsed, base is now minus 90,000 and elapsedMillis comes back as 90,000, which is
            // drawn once as the frozen value.
            chronometer.setBase(SystemClock.elapsedRealtime() - getSudaActivity().getTrack().getTimeElapsed());
            long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
            updateTimeOnChronomether(elapsedMillis);

        }
        if (currentState == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {

            // Restarting from a recomputed base continues counting from the stored elapsed time
            // instead of resetting.
            chronometer.setBase(SystemClock.elapsedRealtime() - getSudaActivity().getTrack().getTimeElapsed());
            chronometer.start();
        }
    }

    /**
     * Ends the recording and opens the save screen. A running recording is paused through
     * onTrackPressed; any other state is set to paused-while-recording directly.
     */
    @OnClick(R.id.record_track_done)
    public void onTrackDonePressed() {
        if (getSudaActivity().getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            onTrackPressed();
        } else {
            getSudaActivity().setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording);
        }

        if (getSudaActivity().getGalleryImages().size() == 0) {
            // The add-photo prompt appears only the first time a route with no photos is saved;
            // later saves go straight to the save screen.
            if (SUDASharedPreferences.isFirstTimeNoPhotos()) {
                SUDASharedPreferences.setFirstTimeNoPhotos();
                new MaterialDialog.Builder(this)
                        .title(R.string.record_save)
                        .content(R.string.record_route_add_photo)
                        .positiveText(R.string.record_add_photo)
                        .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                addImageToActivityFrom();
                            }
                        })
                        .negativeText(R.string.record_add_photo_skip)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                saveActivity();
                            }
                        })
                        .icon(ContextCompat.getDrawable(this, R.drawable.ic_alert))
                        .theme(Theme.DARK)
                        .show();
            } else {
                saveActivity();
                if (!hasTemplateTrack()) {
                    MixpanelManager.trackSport("Creación: usuario aprieta editar detalle", getSudaActivity().getSport());
                }
            }
        } else {
            saveActivity();
            if (!hasTemplateTrack()) {
                MixpanelManager.trackSport("Creación: usuario aprieta editar detalle", getSudaActivity().getSport());
            }
        }
    }


    private void saveActivity() {
        // Opens the save screen with request code 12345, which onActivityResult matches.
        RecordSaveActivity.startActivityForResult(this, getSudaActivity(), false, 12345);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful save reports 12346 to the caller, stops the service and closes the screen.
        if (requestCode == 12345) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(12346);
                stopTrackService();
                // When the save screen changed the sport and auto pause is on, the start marker
                // and auto-pause timer are rebuilt for the new sport.
                finish();
            } else if (autoPauseTimer != null && autoPauseTimer.isEnabled() && autoPauseTimer.needUpdateSport(getSudaActivity().getSport())) {

                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                    // drawStartMarker only draws when startMarker is null, so it is removed and
                    // cleared first to get the new sport's icon.
                    drawStartMarker();
                }

                autoPauseTimer = null;
                autoPauseClicked();
            }
        } else if (requestCode == 60 && resultCode == RESULT_OK) {
            // Request code 60 comes from chooseImage; each returned URI becomes an Image with that
            // URI string as its path.
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("paths");
            if (uris != null) {
                List<Image> images = StreamSupport.stream(uris).map(uri -> new Image(uri.toString())).collect(Collectors.toList());
                onImageSelected(images);
            }

        } else if (requestCode == Config.REQUEST_CODE_SPORT_AUTOPAUSE) {
            // A sport picked for auto pause replaces the activity's sport, and autoPauseClicked
            // runs again with a fresh timer.
            if (resultCode == RESULT_CANCELED || data == null) {
                return;
            }
            String sportkey = data.getStringExtra("selectedSport");
            getSudaActivity().setSport(Sport.findSportByKey(sportkey));
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
                drawStartMarker();
            }
            autoPauseTimer = null;
            autoPauseClicked();

        } else if (requestCode == Config.REQUEST_CODE_SPORT_SUGGESTION) {
            if (resultCode == RESULT_CANCELED || data == null) {
                return;
            }
            // A sport picked for suggestions replaces the activity's sport, and the suggestion
            // request is retried with it.
            String sportkey = data.getStringExtra("selectedSport");
            getSudaActivity().setSport(Sport.findSportByKey(sportkey));
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
                drawStartMarker();
            }
            onGetSuggestionClicked();
        } else {
            // Any other result clears goToSave so a later image pick does not jump to saving.
            goToSave = false;
        }

    }

    private void updateTimeOnChronomether(long millis) {
        Log.i("TimeOnChronomether",millis+"");
        chronometer.formatText(millis);
    }

    /**
     * When the time trial has a recorded duration, redraws the finish line in green and shows the
     * time to finish; the notification for it is cancelled.
     */
    private void showTimeTrialDuration() {
        if (getSudaActivity() == null) {
            return;
        }
        if (getSudaActivity().timeTrialDuration != null) {
            drawLine = false;
            drawFinishLine();
            String hms = Utils.hmsTimeFromSeconds(getSudaActivity().timeTrialDuration.doubleValue());
            String text = getString(R.string.time_trial_recorder_time_to_finish_line, hms);
            tvTaskDistance.setText(text);
            tvTaskDistance.setVisibility(View.VISIBLE);
            NotificationDispatcher.getInstance().cancelNotification(getSudaActivity().notificationId);
        }
    }


    /**
     * Blinks the status label by animating its text colour from the current colour to the same RGB
     * at alpha 0 and back, one second each way, forever. The previous animator is ended first so
     * two never run on the same label.
     */
    void animateTrackControlStatusLabel() {

        int color = tvStatus.getCurrentTextColor();
        int colorFrom = color;
        int colorTo = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));

        if (statusLabelAnimator != null) {
            statusLabelAnimator.end();
        }
        statusLabelAnimator = ObjectAnimator.ofInt(tvStatus, "textColor", colorFrom, colorTo);
        statusLabelAnimator.setRepeatMode(ValueAnimator.REVERSE);
        statusLabelAnimator.setRepeatCount(ValueAnimator.INFINITE);
        statusLabelAnimator.setEvaluator(new ArgbEvaluator());
        statusLabelAnimator.setDuration(1000);
        statusLabelAnimator.start();
    }

    /**
     * Draws the start marker once; its icon depends on the sport and its snippet shows the start
     * coordinates formatted with %f in the current locale.
     */
    private void drawStartMarker() {

        if (startMarker == null) {

            SUDMarkerSport sudMarkerSport = new SUDMarkerSport(context);
            startMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(sudMarkerSport.makeIcon(getSudaActivity().getSport())))
                    .anchor(sudMarkerSport.getAnchorU(), sudMarkerSport.getAnchorV())
                    .title(getString(R.string.record_marker_start_title))
                    .zIndex(100f)
                    .snippet(String.format(Utils.getCurrentLocale(this), "%f, %f", getSudaActivity().startLatitude, getSudaActivity().startLongitude))
                    .position(getSudaActivity().getLatLngStart()));
        }
    }

    /**
     * Created once the track has two points and then updated in place.
     */
    private Polyline recordPolyline;

    /**
     * Redraws the recorded route. Without a polyline, a single point draws only the start marker,
     * two or more create the polyline, and zero points draw nothing. An existing polyline just
     * gets the new point list. Labels are refreshed every time.
     */
    private void drawRoute(SudaActivity sudaActivity) {

        if (sudaActivity == null) {
            sudaActivity = getSudaActivity();
        }

        List<LatLng> latLngList = sudaActivity.getTrack().getPointForMap();
        if (recordPolyline == null) {

            if (latLngList.size() == 1) {

                if (sudaActivity.getLatLngStart() != null) {

                    drawStartMarker();
                }

            } else if (latLngList.size() > 1) {

                recordPolyline = map.addPolyline(new PolylineOptions()
                        .addAll(latLngList)
                        .zIndex(60f)
                        .width(polylineWidth)
                        .color(sudaActivity.getSport().getColorForeground(this))
                        .geodesic(true));
            }
        } else {
            recordPolyline.setPoints(latLngList);
        }

        updateLabelsInfo();
    }

    /**
     * Fits the camera instantly around the current position plus every draft point, padded by 16
     * dp; draftPolyline must exist.
     */
    private void zoomIncludingDraftRoute(LatLng current) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(current);
        StreamSupport.stream(draftPolyline.getPoints()).forEach(builder::include);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), boundMarging));
    }

    /**
     * Moves the camera to the given location. The first call snaps immediately; later calls
     * animate only in follow mode and when no animation is running. With a draft route shown
     * before recording starts, the camera fits the draft instead of centring on the user.
     */
    private void zoomMapTo(final Location location) {
        // The first call dismisses the waiting dialog. Outside time trials, the spotlight tour
        // follows on the first recording session when the app is not power-save whitelisted.
        ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
            @Override
            public void dismissAvoidingError() throws IllegalArgumentException {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    if (task != null && task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
                    } else if (SUDASharedPreferences.isFirstTimeRecorder()) {
                        if (!Utils.isSudaWhiteListed(context)) {
                            SUDASharedPreferences.setFirstTimeRecorder();
                            showSpotlight();
                        }
                    }

                }
            }
        });

        LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
        if (!didInitialZoom) {
            try {
                // Zooms to 17.5 unless a draft route is shown and recording has not started, in
                // which case the view is fitted to the draft.
                if (!hasTemplateTrack() || getSudaActivity().getRecordingState() != SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedBeforeStarting) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 17.5f));
                } else {
                    zoomIncludingDraftRoute(current);
                }

                didInitialZoom = true;
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        if (!zoomable || !zoomAllowed) {
            return;
        }

        try {
            // Cleared before the animation so overlapping updates return early; both callback
            // outcomes set it again.
            zoomable = false;
            GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    zoomable = true;
                }

                @Override
                public void onCancel() {
                    zoomable = true;
                }
            };
            if (!hasTemplateTrack() || getSudaActivity().getRecordingState() != SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedBeforeStarting) {
                float zoom = map.getCameraPosition().zoom;
                Log.d("zoomMapTo", "Zoom: " + zoom);
                // Resets bearing and tilt and keeps the user's zoom unless it is below 15: zoom 12
                // becomes 17.5, zoom 16 stays 16.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(map.getCameraPosition())
                                .bearing(0)
                                .tilt(0)
                                .zoom(zoom < 15 ? 17.5f : zoom)
                                .target(current)
                                .build()),
                        callback);
            } else {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                builder.include(current);
                StreamSupport.stream(draftPolyline.getPoints()).forEach(builder::include);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), boundMarging), callback);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    boolean shouldConfirmBack() {
        // Confirmation is needed once a start position exists or any photo was added.
        return getSudaActivity().getLatLngStart() != null || getSudaActivity().getGalleryImages().size() > 0;
    }

    /**
     * Bound to both the navigate button and the system back; both discard the recording, asking
     * first when shouldConfirmBack is true.
     */
    @OnClick(R.id.ibNavigate)
    @Override
    public void onBackPressed() {

        if (shouldConfirmBack()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.activity_discard_route)
                    .negativeText(R.string.activity_discard)
                    .positiveText(R.string.cancel)
                    .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Discarding reports 12346, marks the activity finished, sends a last
                            // live ping, stops the service and deletes the unfinished activity
                            // before leaving.
                            setResult(12346);
                            getSudaActivity().setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateFinished);
                            updateLiveViewIfActive(locationService.getLastKnowLocation());
                            stopTrackService();
                            SUDLocalActivityStore.getInstance().deleteUnfinishedActivity();
                            RecordActivity.super.onBackPressed();
                        }
                    })
                    .theme(Theme.DARK)
                    .autoDismiss(true)
                    .show();
        } else {
            setResult(12346);
            stopTrackService();
            SUDLocalActivityStore.getInstance().deleteUnfinishedActivity();
            super.onBackPressed();
        }

    }


    /**
     * Offers a bottom sheet to add pictures; choosing from the gallery passes save as true, so the
     * save screen follows the pick.
     */
    public void addImageToActivityFrom() {
        new BottomSheet.Builder(this).title(R.string.picture_title)
                .sheet(R.menu.menu_pictures_empty)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == R.id.picture_choose) {
                            Log.d("TAG", "picture-chooose");
                            chooseImage(true);
                        } else if (which == R.id.picture_take) {
                            Log.d("TAG", "picture-take");
                            Location location = locationService.getLastKnowLocation();
                        }
                    }
                }).show();
    }

    /**
     * Records whether the pick should lead to saving, logs an analytics event, and opens the
     * picker with request code 60, which onActivityResult matches.
     */
    public void chooseImage(boolean save) {
        this.goToSave = save;
        MixpanelManager.trackSport("Creación: usuario aprieta escoger foto desde la biblioteca", getSudaActivity().getSport());
        startActivityForResult(ImagePickerActivity.getImagePickerGalleryIntent(this, 8), 60);
    }

    public void takePicture(boolean save, Location location) {

        this.goToSave = save;
        MixpanelManager.trackSport("Creación: usuario aprieta tomar foto desde la cámara", getSudaActivity().getSport());

        if (location != null) {
            waypointLocation = location;
            Log.i("PicLocation", "waypoint: " + waypointLocation.toString());
        } else {
            Log.i("PicLocation", "waypoint: null");
        }

    }


    private void updateGallery(List<Image> images) {
        List<String> filePaths = StreamSupport.stream(images).filter(image -> image.getPathOriginal().startsWith("file")).map(Image::getPathOriginal).collect(Collectors.toList());
        if (filePaths.size() > 0) {
            String[] imagesPaths = new String[filePaths.size()];

            filePaths.toArray(imagesPaths);

            MediaScannerConnection.scanFile(context, imagesPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        }
    }

    /**
     * Adds picked images to the activity. An empty or null list only shows an error toast. Images
     * without a location get the waypoint location, the clusters are rebuilt and, when goToSave is
     * set, the save screen opens.
     */
    void onImageSelected(List<Image> images) {

        if (images == null || images.size() <= 0) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            return;
        }

        for (Image image : images) {
            if (!image.hasLocation()) {
                if (waypointLocation != null) {
                    // Each image gets its own copy of the waypoint location.
                    image.setLocation(new Location(waypointLocation));
                    Log.i("PicLocation", "fromWaypoint: " + image.getLocation().toString());
                } else {
                    Log.i("PicLocation", "location is totally null");
                }

            } else {
                Log.i("PicLocation", "hasLocation: " + image.getLocation().toString());
            }
        }

        SUDLocalActivityStore.getInstance().addPictures(images, getSudaActivity());


        if (mClusterManager != null) {
            // The cluster set is rebuilt from all of the activity's gallery images that have a
            // location, not only the new ones.
            mClusterManager.clearItems();
            mClusterManager.addItems(StreamSupport.stream(getSudaActivity().getGalleryImages()).filter(Image::hasLocation).map(ImageClusterItem::new).collect(Collectors.toList()));
            mClusterManager.cluster();
        }

        if (goToSave) {
            saveActivity();
        }

    }

    /**
     * Toggles auto pause. A sport with no auto-pause trigger first sends the user to the sport
     * selector; onActivityResult then calls back here with the new sport.
     */
    @OnClick(R.id.llAutoPause)
    public void autoPauseClicked() {

        if (getSudaActivity().getSport() == null || getSudaActivity().getSport().getAutoPauseTriggerSeconds() <= 0) {
            new MaterialDialog.Builder(context)
                    .title(R.string.record_autopause_title)
                    .content(R.string.record_autopause_message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openSportSelector(Config.REQUEST_CODE_SPORT_AUTOPAUSE);
                        }
                    })
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .show();

        } else {
            if (autoPauseTimer == null) {
                // The timer is created from the service for the current sport and reports state
                // changes to onChangeState.
                autoPauseTimer = locationService.updateAutoPauseTimer(getSudaActivity().getSport());
                autoPauseTimer.setListener(this);
            }

            if (autoPauseTimer != null) {
                // Each click flips the enabled state, and the switch is set to match.
                autoPauseTimer.setEnabled(!autoPauseTimer.isEnabled());
            } else {
                Toast.makeText(context, R.string.record_autopause_toast, Toast.LENGTH_SHORT).show();
            }
            scAutoPause.setChecked(autoPauseTimer != null && autoPauseTimer.isEnabled());

            // The enable event is logged only without a draft route; the sport key is blank when
            // the sport is not allowed.
            if (autoPauseTimer != null && autoPauseTimer.isEnabled() && !hasTemplateTrack()) {
                new MixpanelManager.TrackWith("Creación: usuario habilita autopausar")
                        .addProperty("activity_sportkey", getSudaActivity().getSport().isAllowed() ? getSudaActivity().getSport().key : "")
                        .flush();
            }
        }
    }


    /**
     * Suggestion polylines from the last request; each new result replaces them.
     */
    List<Polyline> polylines = new ArrayList<>();

    @OnClick(R.id.ibSuggestion)
    public void onGetSuggestionClicked() {

        // A missing sport or the first entry of Sport.ALL_SPORTS counts as no sport chosen; the
        // user is sent to the selector with the suggestion request code.
        if (getSudaActivity().getSport() == null || getSudaActivity().getSport().equals(Sport.ALL_SPORTS.get(0))) {
            new MaterialDialog.Builder(context)
                    .title(R.string.record_autopause_title)
                    .content(R.string.record_autopause_message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openSportSelector(Config.REQUEST_CODE_SPORT_SUGGESTION);
                        }
                    })
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .show();

        } else {

            Location location = SUDASharedPreferences.getLastLocation();
            // Uses the last location saved in preferences, together with the activity's polyline
            // and sport key.
            DataManager.getInstance().getRouteSuggestions(getSudaActivity().getPolylineForSuggestion(), getSudaActivity().getSport().key, location.getLatitude(), location.getLongitude(), new DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable>() {
                @Override
                public void onFailed(Throwable failObject) {

                }

                @Override
                public void onReadyObject(List<SudaActivity> sudaActivities) {
                    // Previous suggestions are removed before the new ones are drawn; null entries
                    // are skipped.
                    if (polylines.size() > 0) {
                        StreamSupport.stream(polylines).forEach(Polyline::remove);
                        polylines.clear();
                    }
                    for (SudaActivity sudaActivity : sudaActivities) {
                        if (sudaActivity == null) {
                            continue;
                        }
                        polylines.add(map.addPolyline(new PolylineOptions()
                                .addAll(sudaActivity.getDecodedPolyline())
                                .width(context.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width))
                                .clickable(true).zIndex(59)
                                .color(sudaActivity.getSport().getAlphaColor(context))));
                        // Each suggestion polyline is clickable and tagged with its SudaActivity.
                        polylines.get(polylines.size() - 1).setTag(sudaActivity);
                    }
                }
            });
        }
    }

    private void openSportSelector(int requestCode) {
        startActivityForResult(new Intent(this, SportSelectorActivity.class), requestCode);
    }

    /**
     * Called by the auto-pause timer when it pauses or resumes; refreshes the status UI and the
     * chronometer.
     */
    @Override
    public void onChangeState() {
        syncUIWithRecordStatus();
        updateClockTimeAndStatus();
    }

    /**
     * These TileOverlayReference methods only store and return the state that the Utils map-type
     * helpers keep on this screen.
     */
    @Override
    public void setTileCameraIdleListener(GoogleMap.OnCameraIdleListener cameraIdleListener) {
        tileListener = cameraIdleListener;
    }

    @Override
    public GoogleMap.OnCameraIdleListener getTileCameraIdleListener() {
        return tileListener;
    }

    @Override
    public void saveOverlay(TileOverlay overlay) {
        this.mSudaTiles = overlay;
    }

    @Override
    public TileOverlay getOverlay() {
        return this.mSudaTiles;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    @Override
    public List<Polygon> getPolygons() {
        return this.mapPolygons;
    }

    @Override
    public void setGeoJsonLayer(GeoJsonLayer geoJsonLayer) {
        this.geoJsonLayer = geoJsonLayer;
    }

    @Override
    public GeoJsonLayer getGeoJsonLayer() {
        return this.geoJsonLayer;
    }


    /**
     * In compass mode, each angle change re-centres the camera instantly on the last known
     * location with a 45 degree tilt and the compass angle as bearing.
     */
    private Compass.CompassListener listener = new Compass.CompassListener() {
        @Override
        public void onCompassAngleChanged(float angle) {
            Location lastLocation = locationService.getLastKnowLocation();
            LatLng current = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(map.getCameraPosition())
                    .target(current)
                    .tilt(45f)
                    .bearing(angle)
                    .build()));

        }
    };


}
