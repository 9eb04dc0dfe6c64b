package com.welnetra.sudaapp.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.OneShotPreDrawListener;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.drjacky.imagepicker.util.FileUriUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.material.button.MaterialButton;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.effet.RippleEffect;
import com.takusemba.spotlight.shape.Circle;
import com.welnetra.sudaapp.AppController;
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
import com.welnetra.sudaapp.utils.Chronometer;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.ButterKnife;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * The recorder screen (RecordActivity.getRecordClass()). It binds LocationService, shows the live
 * track, the draft route being followed, challenge regions and the time-trial overlays on a Google
 * map, and drives start / pause / resume / done. Compared with the older RecordActivity it has a
 * separate resume button, a live-tracking button, and a suggested-routes panel: nearby routes can
 * be shown on the map, one picked and followed as the draft route, and the following stopped.
 * The recorded SudaActivity is read from LocationService on every use and never held here.
 */
public class RecordActivity2 extends BaseFragmentActivity implements LocationService.AutoPauseListener, Utils.TileOverlayReference, PictureSource {

    TextView tvDistance;
    TextView tvSpeed;
    TextView tvStatus;
    AppCompatTextView chronometer;
    MaterialButton btnTrackAction;
    MaterialButton btnTrackResume;
    MaterialButton btnTrackDone;
    AppCompatImageButton btnTrackPicture;
    TextView tvTaskDistance;
    SwitchCompat scAutoPause;
    LinearLayout llAutoPause;
    RelativeLayout rlCountDown;
    TextView tvCountDown;
    AppCompatImageButton btnLocation;
    RelativeLayout rlMapControls;
    LinearLayout rlTrackData;
    RelativeLayout llTrackActions;
    AppCompatImageButton ibRecordSound;
    LinearLayout llEnergy;
    SwitchCompat scSuggestedRoute;
    LinearLayout llSuggestedRouteSwitch;
    AppCompatTextView tvSuggestedRouteName;
    AppCompatTextView tvSuggestedRouteDifficulty;
    AppCompatTextView tvSuggestedRouteDistance;
    AppCompatTextView tvSuggestedRouteDuration;
    RelativeLayout rlSuggestedRouteVisor;
    AppCompatTextView tvSuggestedRouteFollowing;
    AppCompatImageButton btnSuggestedStopFollowing;
    MaterialButton btnSuggestedRouteFollow;
    LinearLayout llSuggestedRouteData;
    LinearLayout llSuggestedFromQR;
    RelativeLayout rlSuggestedRouteShow;
    LinearLayout llMain;
    RelativeLayout rlShadow;
    LinearLayout llMapContent;
    AppCompatImageButton ibLivePing;
    /**
     * Back, sound, challenges, settings and live ping, in that order.
     */
    List<AppCompatImageButton> toolbarButtons;

    private static final int TOOLBAR_BUTTON_CHALLENGES = 2;
    private static final int REQUEST_SAVE = 12345;
    private static final int REQUEST_PICTURES = 60;
    private static final int REQUEST_SPORT_FOR_AUTOPAUSE = 12381;
    private static final int REQUEST_SPORT_FOR_SUGGESTIONS = 12382;

    /**
     * Set once the service binds.
     */
    public LocationService locationService;
    private GoogleMap map;
    private Compass compass;
    /**
     * Follow mode: the camera tracks each new location.
     */
    boolean zoomAllowed = true;
    /**
     * False while a follow animation is running, and whenever following is off.
     */
    boolean zoomable = true;
    /**
     * Compass mode: the compass turns the camera with the device heading.
     */
    boolean compassable = false;
    /**
     * Becomes true after the first successful camera move.
     */
    boolean didInitialZoom;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private SUDGoogleMapMultiListener multiListener;
    private Marker startMarker = null;
    private final List<Polygon> mapPolygons = new ArrayList<>();
    private ClusterManager<ImageClusterItem> mClusterManager;
    private ObjectAnimator statusLabelAnimator;
    private BroadcastReceiver locationUpdateReceiver;
    private BroadcastReceiver startLocationReceiver;
    private SUDCountDown countDown;
    private SudaChallenge challenge;
    private SudaTask task;
    private LocationService.AutoPauseTimer autoPauseTimer;
    private boolean serviceBound;

    /**
     * Map zoom stored on behalf of Utils map-type switching.
     */
    int zoom = -1;
    private GeoJsonLayer geoJsonLayer;
    private TileOverlay mSudaTiles;
    private TaskDrawer taskDrawer;
    GoogleMap.OnCameraIdleListener tileListener;
    private MaterialDialog dialog;

    private Location waypointLocation;
    private boolean goToSave;
    private int polylineWidth;
    private int boundMargin;

    /**
     * Set once the time-trial finish line has been drawn.
     */
    boolean drawLine;
    Marker markerLineA;
    Marker markerLineB;
    Polyline polyGoalWhite, polyGoalColor;

    private Polyline draftPolyline;
    private Polyline recordPolyline;
    /**
     * Suggested routes on the map; each polyline's tag is its SudaActivity.
     */
    private final List<Polyline> suggestionPolylines = new ArrayList<>();
    private SudaActivity selectedSuggestion;

    /**
     * Elapsed time shown by the chronometer: base is elapsedRealtime minus the track's time.
     */
    private long chronometerBase;
    private boolean chronometerRunning;
    private final Runnable chronometerTick = new Runnable() {
        @Override
        public void run() {
            if (chronometerRunning) {
                showElapsed(SystemClock.elapsedRealtime() - chronometerBase);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final ActivityResultLauncher<Intent> cameraPickerLauncher = registerCameraPicker(uri -> {
        if (uri != null) {
            List<Image> images = new ArrayList<>();
            images.add(new Image(FileUriUtils.INSTANCE.getRealPath(this, uri)));
            onImageSelected(images);
        } else {
            goToSave = false;
        }
    });

    /**
     * Map-dependent setup (draft track, location receivers) waits for the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record2);
        ButterKnife.bind(this);
        polylineWidth = UIHelper.convertDip2Pixels(this, 4);
        boundMargin = UIHelper.convertDip2Pixels(this, 16);

        taskDrawer = TaskDrawer.getInstance();
        getChallengeAndTask();
        configureMap(aBoolean -> {
            prepareDraftTrack();
            configureBroadCast();
        });
        updateRecordButton();
        rlSuggestedRouteShow.setVisibility(View.GONE);
        updateFollowingVisor();
        if (!SUDASharedPreferences.isFirstTimeRecorder()) {
            warningHuawei();
        }
    }

    /**
     * Shows the power-save warning once, only on manufacturers in the warning list.
     */
    private void warningHuawei() {
        if (!SUDASharedPreferences.isFirstTimeHuaweiDevice() || !Utils.warningManufacturer().contains(Utils.getManufacturer().toUpperCase())) {
            return;
        }
        SUDASharedPreferences.setFirstTimeHuaweiDevice();

        new MaterialDialog.Builder(this)
                .title(getString(R.string.intro_huawei_devices_title, Utils.getCapitalizedManufacturer()))
                .content(R.string.intro_huawei_devices_description, Utils.getCapitalizedManufacturer())
                .positiveText(R.string.powersave)
                .negativeText(R.string.cancel)
                .onPositive((d, button) -> {
                    Utils.showPowerSaveSystemSettingForSuda(getContext());
                    handler.postDelayed(() -> Toast.makeText(getContext(), R.string.powersave_instrucctions, Toast.LENGTH_LONG).show(), 200);
                })
                .icon(ContextCompat.getDrawable(this, R.drawable.ic_alert))
                .theme(Theme.DARK)
                .show();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSudaActivity() == null) {
            return;
        }
        startTrackService();
        updateActionButtonStatus();
        syncUIWithRecordStatus();
        updateClockTimeAndStatus();
    }

    /**
     * Sends a live ping only when the activity has a live-view UUID and allows sharing.
     */
    private void updateLiveViewIfActive(Location lastLocation) {
        SudaActivity activity = getSudaActivity();
        if (activity == null || lastLocation == null) {
            return;
        }
        if (activity.getLiveViewUUID() != null && activity.shouldShareLivePing()) {
            DataManager.getInstance().updateLiveViewWithLivePing(activity.getCurrentLivePing(lastLocation));
        }
    }

    /**
     * "LocationUpdated" refreshes the buttons and the recorded route too; "StartLocation" only
     * moves the camera, updates challenge regions and sends the live ping.
     */
    private void configureBroadCast() {
        locationUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent i) {
                Location location = i.getParcelableExtra("location");
                updateActionButtonStatus();
                drawRoute(null);
                zoomMapTo(location);
                drawChallenges(location);
                updateLiveViewIfActive(location);
            }
        };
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
    }

    /**
     * Measured heights are 0 before the first layout pass.
     */
    private int getTopMarginForMap() {
        return rlMapControls.getMeasuredHeight() + rlTrackData.getMeasuredHeight();
    }

    private int getBottomMarginForMap() {
        return llTrackActions.getMeasuredHeight();
    }

    @Override
    protected void onDestroy() {
        stopChronometer();
        if (countDown != null) {
            countDown.cancel();
        }
        SUDLocalActivityStore.getInstance().getLiveDataEncodedFromQR().removeObserver(qrEncodedPathObserver);
        if (serviceBound) {
            try {
                AppController.getInstance().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            serviceBound = false;
        }
        if (locationUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationUpdateReceiver);
        }
        if (startLocationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(startLocationReceiver);
        }
        super.onDestroy();
    }

    /**
     * The compass is stopped in onPause and restarted here; the energy icon is rechecked so a
     * change in the system settings shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (compass != null) {
            compass.start();
        }
        showTimeTrialDuration();
        checkPowerSave();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (compass != null) {
            compass.stop();
        }
    }

    public void showLivePingDialog() {
        SudaActivity activity = getSudaActivity();
        if (activity == null) {
            return;
        }
        activity.showLivePingConfDialog(this);
    }

    public void openSettings() {
        startActivity(new Intent(this, RecordSettingsActivity.class));
    }

    public void openEnergyWarning() {
        new MixpanelManager.TrackWith("Creación: usuario aprieta advertencia de energía")
                .addProperty("activity_sportkey", getSudaActivity().getSport().key)
                .flush();

        new MaterialDialog.Builder(this.context)
                .iconRes(R.drawable.ic_warning)
                .theme(Theme.DARK)
                .title(R.string.powersave_title)
                .content(R.string.powersave_m_warning)
                .positiveText(R.string.settings)
                .negativeText(android.R.string.cancel)
                .onPositive((d, which) -> {
                    Utils.showPowerSaveSystemSettingForSuda(this.context);
                    handler.postDelayed(() -> Toast.makeText(this.context, R.string.powersave_instrucctions, Toast.LENGTH_LONG).show(), 200);
                })
                .show();
    }

    public void checkPowerSave() {
        llEnergy.setVisibility(Utils.isSudaWhiteListed(this.context) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows a blocking dialog until the first location arrives, and starts and binds the
     * location service.
     */
    private void startTrackService() {
        dialog = new MaterialDialog.Builder(context)
                .content(R.string.record_waiting_for_location)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .theme(Theme.DARK)
                .negativeText(android.R.string.cancel)
                .cancelable(false)
                .onNegative((d, which) -> onBackPressed())
                .show();
        LocationService.startTrackService(serviceConnection);
        serviceBound = true;
    }

    /**
     * Completes setup once LocationService is bound. The match is on the class-name suffix because
     * getClassName returns the fully qualified name.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (!className.getClassName().endsWith("LocationService") || isDestroyed()) {
                return;
            }
            locationService = ((LocationService.LocationServiceBinder) service).getService();
            locationService.startUpdatingLocation();
            if (task != null && task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
                drawRoute(null);
                startTimeTrialTask();
                return;
            }
            SudaActivity sudaActivity = getSudaActivity();
            SUDLocalActivityStore.getInstance().getLiveDataEncodedFromQR().observe(RecordActivity2.this, qrEncodedPathObserver);

            // A track with points is a resumed recording: the auto-pause timer is rebuilt for the
            // sport but left disabled, and the route and camera are restored.
            if (sudaActivity != null && sudaActivity.getTrack().getCount() > 0) {
                if (sudaActivity.getSport() != null && sudaActivity.getSport().getAutoPauseTriggerSeconds() > 0) {
                    autoPauseTimer = locationService.updateAutoPauseTimer(sudaActivity.getSport());
                    autoPauseTimer.setListener(RecordActivity2.this);
                    autoPauseTimer.setEnabled(false);
                }
                drawRoute(sudaActivity);
                updateClockTimeAndStatus();
                syncUIWithRecordStatus();
                zoomAllowed = true;
                zoomable = true;
                zoomMapTo(sudaActivity.getTrack().getLastTrackPoint().toLocation());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            if (arg0.getClassName().endsWith("LocationService") && locationService != null) {
                locationService.stopUpdatingLocation();
                locationService = null;
            }
        }
    };

    @Override
    public void onTimeTrialGoalReached(TimeTrialGoalReached timeTrialGoalReached) {
        showTimeTrialDuration();
        new MaterialDialog.Builder(context)
                .title(R.string.time_trial_task_notification_title)
                .content(R.string.time_trial_task_notification_content,
                        Utils.hmsTimeFromSeconds(getSudaActivity().timeTrialDuration.doubleValue()),
                        task.getName())
                .positiveText(android.R.string.ok)
                .dismissListener(d -> NotificationDispatcher.getInstance().cancelNotification(timeTrialGoalReached.getNotificationId()))
                .show();
    }

    /**
     * Sends a final live ping and stops the location service.
     */
    private void stopTrackService() {
        if (locationService != null) {
            updateLiveViewIfActive(locationService.getLastKnowLocation());
        }
        LocationService.stopTrackService();
    }

    /**
     * Finishes the screen and returns null when the service holds no activity.
     */
    public SudaActivity getSudaActivity() {
        SudaActivity activity = LocationService.getSudaActivity();
        if (activity == null) {
            finish();
            return null;
        }
        return activity;
    }

    @Nullable
    private Location getLastKnownLocation() {
        return locationService != null ? locationService.getLastKnowLocation() : null;
    }

    /**
     * Adds a new map fragment. Marker, info-window and camera-idle events go through
     * multiListener so the cluster manager and the tile code share the map's listener slots.
     */
    @SuppressLint("MissingPermission")
    public void configureMap(final DefaultReadyListener<Boolean> readyListener) {
        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.record_map, mapFragment).commit();
        mapFragment.getMapAsync(googleMap -> {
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
            googleMap.setOnPolylineClickListener(this::onSuggestionClicked);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setMyLocationEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setPadding(0, getTopMarginForMap(), 0, getBottomMarginForMap());
            // Only user gestures leave follow or compass mode.
            map.setOnCameraMoveStartedListener(reason -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    zoomAllowed = false;
                    compassable = false;
                    syncCameraConditions();
                }
            });
            if (readyListener != null) {
                readyListener.onReadyObject(true);
            }
        });
    }

    @SuppressLint("inflateparams")
    private View getOverlayTargetWithText(String title, String text, int imageSpotlight) {
        FrameLayout view = new FrameLayout(this);
        View overlay = getLayoutInflater().inflate(R.layout.layout_target, view);
        TextView customTitle = overlay.findViewById(R.id.custom_title);
        if (title != null && title.length() > 0) {
            customTitle.setVisibility(View.VISIBLE);
            customTitle.setText(title);
        } else {
            customTitle.setVisibility(View.GONE);
        }
        TextView customText = overlay.findViewById(R.id.custom_text);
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

    /**
     * Highlights the energy icon on the first recording; closing it shows the manufacturer
     * warning that onCreate skipped.
     */
    private void showSpotlight() {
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

        target.getOverlay().findViewById(R.id.close_target).setOnClickListener(view -> spotlight.next());
        target.getOverlay().findViewById(R.id.close_spotlight).setOnClickListener(view -> {
            spotlight.finish();
            if (Utils.warningManufacturer().contains(Utils.getManufacturer().toUpperCase())) {
                warningHuawei();
            }
        });
        OneShotPreDrawListener.add(toolbarButtons.get(TOOLBAR_BUTTON_CHALLENGES), spotlight::start);
    }

    /**
     * Draws only enabled circular-region tasks with a centre and radius set.
     */
    private void drawChallenges(Location lastLocation) {
        if (map == null) {
            return;
        }
        for (SudaChallenge sudaChallenge : SUDChallengeStore.getInstance().getChallengesForDraw()) {
            for (SudaTask sudaTask : sudaChallenge.getTasks()) {
                if (sudaTask.getTaskType() != SudaTask.SudaTaskType.SUDTaskTypeCircularRegion) {
                    continue;
                }
                if (sudaTask.getRegionCenterLatitude() == 0
                        || sudaTask.getRegionCenterLongitude() == 0
                        || sudaTask.getRegionRadius() == 0
                        || !sudaTask.isEnabled()) {
                    continue;
                }
                if (taskDrawer != null) {
                    sudaTask.updateCircularRegion(this, taskDrawer, sudaChallenge, map, lastLocation, false);
                }
            }
        }
    }

    /**
     * Loads the draft route being followed. If it lies inside downloaded tiles the map switches
     * to the offline type.
     */
    private void prepareDraftTrack() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null || map == null) {
            return;
        }
        SudaActivity draftActivity = SUDLocalActivityStore.getInstance().getDraftActivityWithActivity(sudaActivity);
        SUDTrack track = null;
        if (draftActivity != null) {
            track = draftActivity.getTrack();
            if (track != null) {
                LatLngBounds bounds = track.getLatLngBoundForTrack();
                if (bounds != null && SUDTileManager.getInstance().isLatLngBoundContained(bounds) && map.getMapType() != GoogleMap.MAP_TYPE_NONE) {
                    Utils.changeMapTypeIfBoundContained(map, this, multiListener, mapChangeListener);
                }
            }
        }
        drawDraftTrack(track);
        updateFollowingVisor();
    }

    private void drawDraftTrack(SUDTrack track) {
        if (draftPolyline != null) {
            draftPolyline.remove();
            draftPolyline = null;
        }
        if (track != null && map != null) {
            draftPolyline = map.addPolyline(new PolylineOptions()
                    .width(polylineWidth)
                    .addAll(track.getPointForMap())
                    .zIndex(57f)
                    .color(getSudaActivity().getSport().getAlphaColor(this)));
        }
    }

    /**
     * True while a draft route is drawn. Analytics events are skipped in that case.
     */
    public boolean hasTemplateTrack() {
        return draftPolyline != null;
    }

    /**
     * Circular-region tasks are left to drawChallenges; task stays set for other types such as
     * time trials.
     */
    private void getChallengeAndTask() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null || sudaActivity.sudaChallengeObjectId == null) {
            return;
        }
        challenge = SUDChallengeStore.getInstance().getChallengeForObjectId(sudaActivity.sudaChallengeObjectId);
        if (challenge == null || sudaActivity.sudaTaskObjectId == null) {
            return;
        }
        task = challenge.getTaskForTaskObjectId(sudaActivity.sudaTaskObjectId);
        if (task != null && task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeCircularRegion) {
            task = null;
        }
    }

    /**
     * Starts the time-trial countdown towards the planned start time held by the first track
     * point; recording starts when it ends.
     */
    private void startTimeTrialTask() {
        drawFinishLine();
        final SUDTrackPoint trackPoint = getSudaActivity().getTrack().getTrackPoint(0);
        tvCountDown.setText("Ready?");
        rlCountDown.setVisibility(View.VISIBLE);
        setToolbarButtonsEnabled(false);
        rlCountDown.post(() -> {
            long millis = trackPoint.getDateTime().getTime() - System.currentTimeMillis();
            // Rounded up to whole seconds so the ticks fall on second boundaries.
            millis = (long) Math.ceil(millis / 1000.0) * 1000;
            countDown = new SUDCountDown(millis, 100);
            countDown.start();
        });
    }

    private void setToolbarButtonsEnabled(boolean enabled) {
        for (AppCompatImageButton button : toolbarButtons) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Distance is shown in kilometres (or miles), speed as the average.
     */
    private void updateLabelsInfo() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        tvDistance.setText(DistanceUtils.formatDistance(this, sudaActivity.getTrack().getNonPausedDistance() / 1000d));
        tvSpeed.setText(DistanceUtils.formatSpeed(this, sudaActivity.getTrack().getAvgSpeed()));
    }

    /**
     * Drives the time-trial start overlay: every whole second flashes and beeps, and the end
     * starts recording.
     */
    private class SUDCountDown extends CountDownTimer {

        int currentNumber = -1;
        int limit;

        SUDCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            limit = SUDConfiguration.getInstance().getTimeTrialStartCountDownCount() / 1000 + 1;
        }

        private void flash(String colorFrom, int repeatCount) {
            final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(animator -> {
                float fraction = (float) animator.getAnimatedValue();
                rlCountDown.setBackgroundColor(ColorUtils.blendARGB(Color.parseColor(colorFrom), Color.parseColor("#B3000000"), fraction));
            });
            colorAnimation.setRepeatCount(repeatCount);
            colorAnimation.start();
        }

        @Override
        public void onTick(long millis) {
            int seconds = (int) Math.ceil(millis / 1000.0);
            if (seconds < limit) {
                if (seconds != currentNumber) {
                    currentNumber = seconds;
                    flash("#b3ffffff", 0);
                    audioPlayer.play(RecordActivity2.this.context, R.raw.short_beep);
                }
                tvCountDown.setText(String.valueOf(currentNumber));
            }
        }

        @Override
        public void onFinish() {
            flash("#D14DCE47", 3);
            audioPlayer.play(RecordActivity2.this.context, R.raw.long_beep);
            tvCountDown.setText("GO!!");
            handler.postDelayed(() -> rlCountDown.setVisibility(View.GONE), 600);
            setToolbarButtonsEnabled(true);
            onTrackPressed();
        }
    }

    private int getColorFromResource(@ColorRes int resource) {
        return ResourcesCompat.getColor(getResources(), resource, null);
    }

    /**
     * Draws the time-trial finish line once per drawLine reset: red until the duration is known,
     * green after.
     */
    private void drawFinishLine() {
        if (task == null) {
            getChallengeAndTask();
        }
        if (task == null || task.getTaskType() != SudaTask.SudaTaskType.SUDTaskTypeTimeTrial || map == null || drawLine) {
            return;
        }
        drawLine = true;
        if (polyGoalColor != null) {
            polyGoalWhite.remove();
            polyGoalColor.remove();
            markerLineA.remove();
            markerLineB.remove();
        }
        boolean reached = getSudaActivity().timeTrialDuration != null;
        polyGoalWhite = map.addPolyline(new PolylineOptions().add(task.getFinishLineALatLng(), task.getFinishLineBLatLng()).zIndex(63f).color(Color.WHITE));
        float length = (float) getResources().getDimensionPixelSize(R.dimen.time_trial_dash_line);
        List<PatternItem> dotPattern = Arrays.asList(new Dash(length), new Gap(length));
        polyGoalColor = map.addPolyline(new PolylineOptions().add(task.getFinishLineALatLng(), task.getFinishLineBLatLng()).pattern(dotPattern).zIndex(63f)
                .color(getColorFromResource(reached ? R.color.suda_green_stroke : R.color.suda_red_stroke)));
        markerLineA = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(reached ? R.drawable.marker_green : R.drawable.marker_red)).zIndex(106f).position(task.getFinishLineALatLng()));
        markerLineB = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(reached ? R.drawable.marker_green : R.drawable.marker_red)).zIndex(106f).position(task.getFinishLineBLatLng()));
    }

    public boolean isAutopaused() {
        return autoPauseTimer != null && autoPauseTimer.isAutopaused();
    }

    /**
     * Status label and buttons for the recording state: before starting only "start"; recording
     * "pause"; paused "resume" and "done". Sound follows recording when the preference is on.
     */
    protected void syncUIWithRecordStatus() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        switch (sudaActivity.getRecordingState()) {
            case SUDActivityRecordingStateRecording:
                tvStatus.setText(R.string.record_recording);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.suda_red));
                animateTrackControlStatusLabel();
                btnTrackAction.setText(R.string.record_pause);
                btnTrackAction.setVisibility(View.VISIBLE);
                btnTrackResume.setVisibility(View.GONE);
                btnTrackDone.setVisibility(View.GONE);
                if (SUDASharedPreferences.isRecordingSoundActive()) {
                    audioPlayer.resumeSound(context);
                }
                break;
            case SUDActivityRecordingStatePausedWhileRecording:
                tvStatus.setText(isAutopaused() ? R.string.record_autopaused : R.string.record_paused);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.white));
                animateTrackControlStatusLabel();
                btnTrackAction.setVisibility(View.GONE);
                btnTrackResume.setVisibility(View.VISIBLE);
                btnTrackDone.setVisibility(View.VISIBLE);
                if (SUDASharedPreferences.isRecordingSoundActive()) {
                    audioPlayer.pauseSound(context);
                }
                break;
            case SUDActivityRecordingStatePausedBeforeStarting:
                tvStatus.setText(R.string.record_press_button_to_start);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.white));
                animateTrackControlStatusLabel();
                btnTrackAction.setText(R.string.record_start);
                btnTrackAction.setVisibility(View.VISIBLE);
                btnTrackResume.setVisibility(View.GONE);
                btnTrackDone.setVisibility(View.GONE);
                break;
            case SUDActivityRecordingStateFinished:
                break;
        }
    }

    public void updateRecordButton() {
        ibRecordSound.setImageResource(SUDASharedPreferences.isRecordingSoundActive() ? R.drawable.ic_recorder_sound_on : R.drawable.ic_recorder_sound_off);
    }

    public void toggleRecordSound() {
        SUDASharedPreferences.saveRecordingSoundActive(!SUDASharedPreferences.isRecordingSoundActive());
        updateRecordButton();
    }

    public void openChallenges() {
        new MixpanelManager.TrackWith("Creación: usuario aprieta desafíos")
                .addProperty("activity_sportkey", getSudaActivity().getSport().key)
                .flush();
        startActivity(new Intent(this, ChallengesActivity.class));
    }

    public void changeMapType() {
        if (map != null) {
            Utils.changeMapTypeWithMultiOffline(map, this, this, multiListener, mapChangeListener);
        }
    }

    public void openStats() {
        if (!hasTemplateTrack()) {
            new MixpanelManager.TrackWith("Creación: usuario aprieta estadísticas")
                    .addProperty("activity_sportkey", getSudaActivity().getSport().key)
                    .addProperty("is_whitelisted", Utils.isSudaWhiteListed(context))
                    .addProperty("is_powersave_active", Utils.isPowerSaveModeActive(context))
                    .flush();
        }
        Intent intent = new Intent(this, StatsSudactivityActivity.class);
        intent.putExtra("isSpot", false);
        startActivity(intent);
    }

    /**
     * Warns when offline tiles are chosen but the last location lies outside the downloaded area.
     */
    private final DefaultReadyListener<SUDMapType> mapChangeListener = mapType -> {
        if (mapType == SUDMapType.OFFLINE) {
            Location lastLocation = getLastKnownLocation();
            if (lastLocation != null && !SUDTileManager.getInstance().isLatLngContained(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))) {
                Toast.makeText(this, R.string.record_maps_offline_out, Toast.LENGTH_LONG).show();
            }
        }
        new MixpanelManager.TrackWith("Creación: aplicación cambia tipo de mapa")
                .addProperty("map_type", mapType.getValue())
                .flush();
    };

    /**
     * Cycles the location button: free and compass modes go to follow mode, follow mode goes to
     * compass mode. A map gesture drops back to free mode.
     */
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

    private void syncCameraConditions() {
        if (zoomAllowed) {
            zoomable = true;
            stopCompass();
            btnLocation.setImageResource(R.drawable.ic_location);
            Location location = getLastKnownLocation();
            if (location != null) {
                zoomMapTo(location);
            }
        } else if (compassable) {
            zoomable = false;
            compass = new Compass(this);
            // Without a usable compass sensor this falls back to follow mode.
            if (compass.canUseCompass()) {
                compass.setCompassListener(compassListener);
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
            zoomable = false;
            stopCompass();
        }
    }

    private void stopCompass() {
        if (compass != null) {
            compass.setCompassListener(null);
            compass.stop();
            compass.resetButton();
            compass = null;
        }
    }

    /**
     * Receives a route decoded from a QR code and makes it the route to follow, then frames it
     * together with the current position.
     */
    private final Observer<SudaActivity> qrEncodedPathObserver = new Observer<SudaActivity>() {
        @Override
        public void onChanged(@Nullable SudaActivity sudaActivity) {
            if (getSudaActivity() == null || sudaActivity == null) {
                return;
            }
            followRoute(sudaActivity, true);
            // Cleared so LiveData does not deliver the same route again.
            SUDLocalActivityStore.getInstance().getLiveDataEncodedFromQR().setValue(null);
        }
    };

    /**
     * Makes the route the draft of the recording (saved in its own file), draws it and frames it
     * with the current position.
     */
    private void followRoute(SudaActivity route, boolean fromQR) {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        sudaActivity.setDraftActivity(route);
        SUDLocalActivityStore.getInstance().createDraftTrackFile(sudaActivity);
        followingFromQR = fromQR;
        prepareDraftTrack();
        zoomAllowed = false;
        compassable = false;
        Location location = getLastKnownLocation();
        if (location != null && draftPolyline != null && map != null) {
            zoomIncludingDraftRoute(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        syncCameraConditions();
    }

    private boolean followingFromQR;

    /**
     * The visor shows the name of the route being followed, with the QR label when it came from a
     * QR code.
     */
    private void updateFollowingVisor() {
        SudaActivity sudaActivity = getSudaActivity();
        SudaActivity draft = sudaActivity != null && SUDLocalActivityStore.getInstance().hasTemplateTrack()
                ? SUDLocalActivityStore.getInstance().getDraftActivityWithActivity(sudaActivity) : null;
        if (draft != null) {
            tvSuggestedRouteFollowing.setText(draft.name);
            llSuggestedFromQR.setVisibility(followingFromQR ? View.VISIBLE : View.GONE);
            rlSuggestedRouteVisor.setVisibility(View.VISIBLE);
        } else {
            rlSuggestedRouteVisor.setVisibility(View.GONE);
        }
    }

    /**
     * The done button is enabled once the track has at least one point; the photo button too.
     */
    private void updateActionButtonStatus() {
        SudaActivity sudaActivity = getSudaActivity();
        boolean hasPoints = sudaActivity != null && sudaActivity.getTrack().getCount() > 0;
        btnTrackPicture.setEnabled(hasPoints);
        btnTrackDone.setEnabled(hasPoints);
    }

    /**
     * Asks for the camera (RecordActivity2PermissionsDispatcher) and takes a picture placed at the
     * current location.
     */
    public void onTakePicturePressed() {
        RecordActivity2PermissionsDispatcher.takePictureWithPermissionCheck(this, false, getLastKnownLocation());
    }

    /**
     * Toggles recording through the service. Does nothing after destroy, since the countdown and
     * service callbacks can arrive late.
     */
    public void onTrackPressed() {
        if (isDestroyed() || locationService == null) {
            return;
        }
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        // A valid time trial cannot be paused until the finish line is reached.
        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording
                && task != null && task.isValidTimeTrialTask() && sudaActivity.timeTrialDuration == null) {
            new MaterialDialog.Builder(context)
                    .title(R.string.time_trial_recorder_pause_not_allowed_title)
                    .content(R.string.time_trial_recorder_pause_not_allowed_msg)
                    .positiveText(android.R.string.ok)
                    .show();
            return;
        }
        locationService.trackAction();
        updateClockTimeAndStatus();
        syncUIWithRecordStatus();
    }

    /**
     * The chronometer counts from the track's elapsed time while recording and shows it frozen
     * otherwise.
     */
    public void updateClockTimeAndStatus() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        long elapsed = sudaActivity.getTrack().getTimeElapsed();
        chronometerBase = SystemClock.elapsedRealtime() - elapsed;
        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            if (!chronometerRunning) {
                chronometerRunning = true;
                handler.post(chronometerTick);
            }
        } else {
            stopChronometer();
            showElapsed(elapsed);
        }
    }

    private void stopChronometer() {
        chronometerRunning = false;
        handler.removeCallbacks(chronometerTick);
    }

    private void showElapsed(long millis) {
        chronometer.setText(Chronometer.formatText(millis / 1000, SUDChronometer.ChronometerMode.MODE_SECOND));
    }

    /**
     * Pauses, then opens the save screen. The first time without photos it offers to add one.
     */
    public void onTrackDonePressed() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            onTrackPressed();
        } else {
            sudaActivity.setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording);
        }
        if (sudaActivity.getGalleryImages().size() == 0 && SUDASharedPreferences.isFirstTimeNoPhotos()) {
            SUDASharedPreferences.setFirstTimeNoPhotos();
            new MaterialDialog.Builder(this)
                    .title(R.string.record_save)
                    .content(R.string.record_route_add_photo)
                    .positiveText(R.string.record_add_photo)
                    .onPositive((d, which) -> addImageToActivityFrom())
                    .negativeText(R.string.record_add_photo_skip)
                    .onNegative((d, which) -> saveActivity())
                    .icon(ContextCompat.getDrawable(this, R.drawable.ic_alert))
                    .theme(Theme.DARK)
                    .show();
            return;
        }
        saveActivity();
        if (!hasTemplateTrack()) {
            MixpanelManager.trackSport("Creación: usuario aprieta editar detalle", sudaActivity.getSport());
        }
    }

    private void saveActivity() {
        RecordSaveActivity.startActivityForResult(this, getSudaActivity(), false, REQUEST_SAVE);
    }

    /**
     * The save screen (12345): OK passes 12346 back to the starter and closes. Any other result
     * keeps recording, and the save screen may have changed the sport.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SAVE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(12346);
                stopTrackService();
                finish();
            } else if (autoPauseTimer != null && autoPauseTimer.isEnabled() && autoPauseTimer.needUpdateSport(getSudaActivity().getSport())) {
                redrawStartMarker();
                autoPauseTimer = null;
                autoPauseClicked();
            }
        } else if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK && data != null) {
            List<Image> images = PictureSource.galleryImages(data);
            if (images != null) {
                onImageSelected(images);
            }
        } else if ((requestCode == REQUEST_SPORT_FOR_AUTOPAUSE || requestCode == REQUEST_SPORT_FOR_SUGGESTIONS) && resultCode == RESULT_OK && data != null) {
            getSudaActivity().setSport(Sport.findSportByKey(data.getStringExtra("selectedSport")));
            SUDLocalActivityStore.getInstance().saveActivity(getSudaActivity());
            redrawStartMarker();
            if (requestCode == REQUEST_SPORT_FOR_AUTOPAUSE) {
                autoPauseTimer = null;
                autoPauseClicked();
            } else {
                onGetSuggestionClicked();
            }
        } else {
            goToSave = false;
        }
    }

    /**
     * The start marker's icon depends on the sport.
     */
    private void redrawStartMarker() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
            drawStartMarker();
        }
    }

    private void showTimeTrialDuration() {
        SudaActivity sudaActivity = LocationService.getSudaActivity();
        if (sudaActivity == null || sudaActivity.timeTrialDuration == null) {
            return;
        }
        drawLine = false;
        drawFinishLine();
        String hms = Utils.hmsTimeFromSeconds(sudaActivity.timeTrialDuration.doubleValue());
        tvTaskDistance.setText(getString(R.string.time_trial_recorder_time_to_finish_line, hms));
        tvTaskDistance.setVisibility(View.VISIBLE);
        NotificationDispatcher.getInstance().cancelNotification(sudaActivity.notificationId);
    }

    /**
     * Blinks the status text between its colour and the same colour at zero alpha.
     */
    private void animateTrackControlStatusLabel() {
        int color = tvStatus.getCurrentTextColor();
        int colorTo = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
        if (statusLabelAnimator != null) {
            statusLabelAnimator.end();
        }
        statusLabelAnimator = ObjectAnimator.ofInt(tvStatus, "textColor", color, colorTo);
        statusLabelAnimator.setRepeatMode(ValueAnimator.REVERSE);
        statusLabelAnimator.setRepeatCount(ValueAnimator.INFINITE);
        statusLabelAnimator.setEvaluator(new ArgbEvaluator());
        statusLabelAnimator.setDuration(1000);
        statusLabelAnimator.start();
    }

    private void drawStartMarker() {
        if (startMarker == null && map != null) {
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
     * One point draws only the start marker; from two points on one polyline is kept up to date.
     */
    private void drawRoute(SudaActivity sudaActivity) {
        if (sudaActivity == null) {
            sudaActivity = getSudaActivity();
        }
        if (sudaActivity == null || map == null) {
            return;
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

    private void zoomIncludingDraftRoute(LatLng current) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(current);
        StreamSupport.stream(draftPolyline.getPoints()).forEach(builder::include);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), boundMargin));
    }

    /**
     * Follows the user with the camera. The first location also dismisses the "waiting for
     * location" dialog and, on the first recording only, shows the energy spotlight.
     */
    private void zoomMapTo(final Location location) {
        ProgressDialog.dismissDialog(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                boolean timeTrial = task != null && task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial;
                if (!timeTrial && SUDASharedPreferences.isFirstTimeRecorder() && !Utils.isSudaWhiteListed(context)) {
                    SUDASharedPreferences.setFirstTimeRecorder();
                    showSpotlight();
                }
            }
        });
        if (location == null || map == null) {
            return;
        }
        LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
        boolean frameDraft = hasTemplateTrack() && getSudaActivity().getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedBeforeStarting;
        if (!didInitialZoom) {
            try {
                if (frameDraft) {
                    zoomIncludingDraftRoute(current);
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 17.5f));
                }
                didInitialZoom = true;
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Animates only in follow mode and only when no earlier animation is running.
        if (!zoomable || !zoomAllowed) {
            return;
        }
        try {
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
            if (frameDraft) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                builder.include(current);
                StreamSupport.stream(draftPolyline.getPoints()).forEach(builder::include);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), boundMargin), callback);
            } else {
                float currentZoom = map.getCameraPosition().zoom;
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(map.getCameraPosition())
                        .bearing(0)
                        .tilt(0)
                        .zoom(currentZoom < 15 ? 17.5f : currentZoom)
                        .target(current)
                        .build()), callback);
            }
        } catch (Exception exception) {
            zoomable = true;
            exception.printStackTrace();
        }
    }

    /**
     * Leaving needs confirmation once a start position or any photo exists. Discarding marks the
     * activity finished and deletes the unfinished copy.
     */
    boolean shouldConfirmBack() {
        SudaActivity sudaActivity = getSudaActivity();
        return sudaActivity != null && (sudaActivity.getLatLngStart() != null || sudaActivity.getGalleryImages().size() > 0);
    }

    @Override
    public void onBackPressed() {
        if (shouldConfirmBack()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.activity_discard_route)
                    .negativeText(R.string.activity_discard)
                    .positiveText(R.string.cancel)
                    .onNegative((d, which) -> {
                        getSudaActivity().setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateFinished);
                        discardAndLeave();
                    })
                    .theme(Theme.DARK)
                    .autoDismiss(true)
                    .show();
        } else {
            discardAndLeave();
        }
    }

    private void discardAndLeave() {
        setResult(12346);
        stopTrackService();
        SUDLocalActivityStore.getInstance().deleteUnfinishedActivity();
        super.onBackPressed();
    }

    public void addImageToActivityFrom() {
        showPictureSourceSheet(
                () -> RecordActivity2PermissionsDispatcher.takePictureWithPermissionCheck(this, true, getLastKnownLocation()),
                () -> chooseImage(true));
    }

    public void chooseImage(boolean save) {
        this.goToSave = save;
        MixpanelManager.trackSport("Creación: usuario aprieta escoger foto desde la biblioteca", getSudaActivity().getSport());
        startActivityForResult(ImagePickerActivity.getImagePickerGalleryIntent(this, 8), REQUEST_PICTURES);
    }

    /**
     * Runs once the camera permission is held. The location becomes the waypoint of pictures that
     * carry none; with save the save screen opens after the picture.
     */
    void takePicture(boolean save, Location location) {
        this.goToSave = save;
        MixpanelManager.trackSport("Creación: usuario aprieta tomar foto desde la cámara", getSudaActivity().getSport());
        if (location != null) {
            waypointLocation = location;
        }
        launchCameraPicker(cameraPickerLauncher);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RecordActivity2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Pictures without a location get the waypoint; the cluster items are rebuilt from every
     * picture with a location.
     */
    private void onImageSelected(List<Image> images) {
        if (images == null || images.isEmpty()) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        for (Image image : images) {
            if (!image.hasLocation() && waypointLocation != null) {
                image.setLocation(new Location(waypointLocation));
            }
        }
        SUDLocalActivityStore.getInstance().addPictures(images, getSudaActivity());
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            mClusterManager.addItems(StreamSupport.stream(getSudaActivity().getGalleryImages()).filter(Image::hasLocation).map(ImageClusterItem::new).collect(Collectors.toList()));
            mClusterManager.cluster();
        }
        if (goToSave) {
            goToSave = false;
            saveActivity();
        }
    }

    /**
     * Without a sport that has an auto-pause trigger the user picks one first; otherwise the timer
     * is created on first use and toggled.
     */
    public void autoPauseClicked() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity.getSport() == null || sudaActivity.getSport().getAutoPauseTriggerSeconds() <= 0) {
            new MaterialDialog.Builder(context)
                    .title(R.string.record_autopause_title)
                    .content(R.string.record_autopause_message)
                    .onPositive((d, which) -> openSportSelector(REQUEST_SPORT_FOR_AUTOPAUSE))
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .show();
            return;
        }
        if (autoPauseTimer == null && locationService != null) {
            autoPauseTimer = locationService.updateAutoPauseTimer(sudaActivity.getSport());
            autoPauseTimer.setListener(this);
        }
        if (autoPauseTimer != null) {
            autoPauseTimer.setEnabled(!autoPauseTimer.isEnabled());
        } else {
            Toast.makeText(context, R.string.record_autopause_toast, Toast.LENGTH_SHORT).show();
        }
        scAutoPause.setChecked(autoPauseTimer != null && autoPauseTimer.isEnabled());
        if (autoPauseTimer != null && autoPauseTimer.isEnabled() && !hasTemplateTrack()) {
            new MixpanelManager.TrackWith("Creación: usuario habilita autopausar")
                    .addProperty("activity_sportkey", sudaActivity.getSport().isAllowed() ? sudaActivity.getSport().key : "")
                    .flush();
        }
    }

    /**
     * The suggested-routes switch: on loads and draws nearby routes, off removes them.
     */
    public void suggestedRouteClicked() {
        if (scSuggestedRoute.isChecked()) {
            scSuggestedRoute.setChecked(false);
            clearSuggestions();
        } else {
            onGetSuggestionClicked();
        }
    }

    /**
     * Loads routes near the last location for the sport (picked first when none is set) and draws
     * them; tapping one shows its data.
     */
    public void onGetSuggestionClicked() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity.getSport() == null || sudaActivity.getSport().equals(Sport.ALL_SPORTS.get(0))) {
            new MaterialDialog.Builder(context)
                    .title(R.string.record_autopause_title)
                    .content(R.string.record_autopause_message)
                    .onPositive((d, which) -> openSportSelector(REQUEST_SPORT_FOR_SUGGESTIONS))
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .show();
            return;
        }
        Location location = getLastKnownLocation();
        if (location == null) {
            location = SUDASharedPreferences.getLastLocation();
        }
        if (location == null) {
            Toast.makeText(context, R.string.record_waiting_for_location, Toast.LENGTH_SHORT).show();
            return;
        }
        scSuggestedRoute.setChecked(true);
        DataManager.getInstance().getRouteSuggestions(sudaActivity.getPolylineForSuggestion(), sudaActivity.getSport().key,
                location.getLatitude(), location.getLongitude(), new DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable>() {
                    @Override
                    public void onFailed(Throwable failObject) {
                        if (!isDestroyed()) {
                            scSuggestedRoute.setChecked(false);
                        }
                    }

                    @Override
                    public void onReadyObject(List<SudaActivity> sudaActivities) {
                        if (isDestroyed() || map == null || !scSuggestedRoute.isChecked()) {
                            return;
                        }
                        clearSuggestionPolylines();
                        for (SudaActivity suggestion : sudaActivities) {
                            if (suggestion == null || suggestion.getPolyline() == null) {
                                continue;
                            }
                            Polyline polyline = map.addPolyline(new PolylineOptions()
                                    .addAll(suggestion.getDecodedPolyline())
                                    .width(context.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width))
                                    .clickable(true)
                                    .zIndex(59)
                                    .color(suggestion.getSport().getAlphaColor(context)));
                            polyline.setTag(suggestion);
                            suggestionPolylines.add(polyline);
                        }
                    }
                });
    }

    /**
     * A tapped suggestion is highlighted and its data shown with the follow button.
     */
    private void onSuggestionClicked(Polyline polyline) {
        if (!(polyline.getTag() instanceof SudaActivity)) {
            return;
        }
        for (Polyline other : suggestionPolylines) {
            other.setWidth(getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width));
        }
        polyline.setWidth(polylineWidth * 2);
        selectedSuggestion = (SudaActivity) polyline.getTag();
        tvSuggestedRouteName.setText(selectedSuggestion.name);
        tvSuggestedRouteDifficulty.setText(selectedSuggestion.getDifficulty().humanize(this));
        tvSuggestedRouteDistance.setText(DistanceUtils.formatDistance(this, selectedSuggestion.getTotalDistance()));
        tvSuggestedRouteDuration.setText(Utils.humanizeDuration(selectedSuggestion.getTotalDuration()));
        llSuggestedRouteData.setVisibility(View.VISIBLE);
        rlSuggestedRouteShow.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the selected suggestion as the draft route.
     */
    public void followSuggestedRoute() {
        if (selectedSuggestion == null) {
            return;
        }
        SudaActivity route = selectedSuggestion;
        scSuggestedRoute.setChecked(false);
        clearSuggestions();
        followRoute(route, false);
    }

    /**
     * Stops following the draft route; the recording goes on without it.
     */
    public void stopFollowing() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        sudaActivity.setDraftTrackPointFileName("");
        SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
        followingFromQR = false;
        drawDraftTrack(null);
        updateFollowingVisor();
    }

    private void clearSuggestions() {
        clearSuggestionPolylines();
        selectedSuggestion = null;
        rlSuggestedRouteShow.setVisibility(View.GONE);
    }

    private void clearSuggestionPolylines() {
        for (Polyline polyline : suggestionPolylines) {
            polyline.remove();
        }
        suggestionPolylines.clear();
    }

    private void openSportSelector(int requestCode) {
        startActivityForResult(new Intent(this, SportSelectorActivity.class), requestCode);
    }

    /**
     * Called by the auto-pause timer.
     */
    @Override
    public void onChangeState() {
        syncUIWithRecordStatus();
        updateClockTimeAndStatus();
    }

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
     * In compass mode this turns the camera to the device heading with a 45° tilt, centred on the
     * last known location.
     */
    private final Compass.CompassListener compassListener = angle -> {
        Location lastLocation = getLastKnownLocation();
        if (lastLocation == null || map == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(map.getCameraPosition())
                .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                .tilt(45f)
                .bearing(angle)
                .build()));
    };
}
