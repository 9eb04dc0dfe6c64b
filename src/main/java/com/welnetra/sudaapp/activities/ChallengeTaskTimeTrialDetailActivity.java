/*
 * Shows one time-trial task of a challenge and lets the user start recording it. postCreate takes
 * the task and challenge from DataHolder, fills the panels and the sport picker, and asks for
 * location permission before it adds the map fragment. Each location fix after the map is ready
 * goes through onLocationChanged into updateCircularRegion. That method draws the finish line, the
 * task routes and the start circle, updates the status labels and decides whether the start button
 * shows. A tap on the map that does not pan it slides the top and bottom panels away or back,
 * resizes the map padding as they move, and frames the camera again. The start button builds a
 * SudaActivity whose first track point is stamped after the countdown and hands it to
 * RecordActivity.
 */
package com.welnetra.sudaapp.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.ParseErrorHandler;
import com.welnetra.sudaapp.db.SUDChallengeManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.drafts.SUDTrackPoint;
import com.welnetra.sudaapp.models.events.ChallengeCompletedEvent;
import com.welnetra.sudaapp.models.events.CircularRegionTaskCompletedEvent;
import com.welnetra.sudaapp.models.events.MinDistanceTaskCompletedEvent;
import com.welnetra.sudaapp.ui.component.SUDTouchableWrapper;
import com.welnetra.sudaapp.ui.holders.TaskSportItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.utils.marker.SUDMarkerStartTimeTrial;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as a Utils.TileOverlayReference, holding map-type overlay state that
 * Utils.changeMapTypeWithMultiOffline reads and writes through the getters and setters at the end
 * of the class.
 */
public class ChallengeTaskTimeTrialDetailActivity extends BaseToolbarActivity implements OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener, Utils.TileOverlayReference{


    /**
     * Bottom panel: its height becomes the map's bottom padding while panels are shown, and it
     * slides down by its own height when they are hidden.
     */
    @BindView(R.id.content_bottom)
    RelativeLayout rlContentBottom;

    /**
     * Empty container that startLocationTracking fills with a SupportMapFragment after location
     * permission is granted.
     */
    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;
    /**
     * Two status labels, one per layout variant; ViewCollections.run applies the same status
     * Action to both, so they always show the same state.
     */
    @BindViews({R.id.tvTaskDistance, R.id.tvTaskDistanceCircular}) List<TextView> tvTaskDistances;

    @BindView(R.id.btnStartActivity)
    MaterialButton btnStartActivity;
    @BindView(R.id.btnTaskSuggestedActivity)
    MaterialButton btnTaskSuggestedActivity;

    /**
     * Shown only when the task has detail text.
     */
    @BindView(R.id.tvTaskDetailtext)
    TextView tvTaskDetail;

    @BindView(R.id.tvTaskInvitation)
    TextView tvTaskInvitation;
    /**
     * Made visible in configureUI only for a completed task; the panel animations hide it and
     * bring it back.
     */
    @BindView(R.id.tvBestTime)
    TextView tvBestTime;

    @BindView(R.id.sudactivity_detail_map_type)
    AppCompatImageButton btnDetailMapType;
    @BindView(R.id.scaleView)
    MapScaleView msvMap;
    @BindView(R.id.llSport)
    LinearLayout llSport;

    @BindView(R.id.llStartActivity)
    LinearLayout llStartActivity;
    /**
     * Wrapper that passes touches on to the map while reporting them to the listener set in
     * onMapReady.
     */
    @BindView(R.id.viewMapWrapper)
    SUDTouchableWrapper viewMapWrapper;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.rlLabelStatus)
    RelativeLayout rlLabelStatus;
    @BindView(R.id.content_bottom_circular_region)
    RelativeLayout rlContentCircularRegion;
    @BindView(R.id.content_bottom_min_distance)
    RelativeLayout rlContentMinDistance;

    @BindView(R.id.content_top)
    RelativeLayout rlContentTop;

    @BindView(R.id.rvSuggestedSports)
    RecyclerView rvSuggestedSports;
    /**
     * Stays null when the task has no sport keys, because configureSportPicker returns before
     * creating it; goToRecordActivity then treats the tap as having no sport.
     */
    private FastItemAdapter<TaskSportItem> fastItemAdapter;

    /**
     * Latest location fix. It stays null until the first fix after the map is ready, and
     * animateCamera and INPROGRESS_TASK take another path while it is null.
     */
    private Location me = null;
    /**
     * Camera target saved at ACTION_DOWN and compared on ACTION_MOVE to tell a pan from a tap.
     */
    public LatLng cameraPosition;
    /**
     * Set when the camera moved during a gesture; the next hideOrShowContentTopBottom call clears
     * it instead of toggling the panels, so a drag never shows or hides them.
     */
    private boolean shouldBlock;
    private GoogleMap map;
    private SudaChallenge sudaChallenge;
    private SudaTask sudaTask;
    private SmartLocation.LocationControl smartLocationControl;
    private SupportMapFragment workaroundMapFragment;
    /**
     * Tile overlay, camera-idle listener, zoom, polygons and GeoJSON layer are only stored here
     * for the TileOverlayReference contract. The zoom starts at -1.
     */
    private TileOverlay mSudaTiles;
    GoogleMap.OnCameraIdleListener tileListener;
    private GeoJsonLayer geoJsonLayer;
    int zoom = -1;
    private List<Polygon> mapPolygons = new ArrayList<>();
    @Override
    public int getLayoutRes() {
        return R.layout.activity_challenge_task_detail;
    }


    /**
     * Status Actions, each applied to every label in tvTaskDistances. Completed shows green, and
     * the unsubscribed, outdated and in-progress states show red. The incomplete state hides the
     * label.
     */
    private final Action<TextView> COMPLETED_TASK = (view, index) -> {
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(getColorFromResource(R.color.suda_green_stroke));
        view.setText(R.string.maptaskviewcurrentstatuscompletedstring);
    };

    private final Action<TextView> UNSUBSCRIBED_TASK = (view, index) -> {
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(getColorFromResource(R.color.suda_red_stroke));
        view.setText(R.string.MapTaskViewCurrentStatusNotSubcripted);
    };

    private final Action<TextView> INCOMPLETED_TASK = (view, index) -> {
        view.setVisibility(View.GONE);
    };

    private final Action<TextView> OUTDATED_TASK = (view, index) -> {
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(getColorFromResource(R.color.suda_red_stroke));
        view.setText(R.string.maptaskviewcurrentstatusnotcurrentstring);
    };

    /**
     * Without a fix it shows the location-unavailable text. Otherwise the distance to the start
     * region is divided by 1000 before formatting, so 2500 is passed on as 2.5.
     */
    private final Action<TextView> INPROGRESS_TASK = (view, index) -> {
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(getColorFromResource(R.color.suda_red_stroke));

        if(me == null){
            view.setText(R.string.mapTaskViewCurrentStatusLocationUnavailable);
        } else {
            view.setText(getString(R.string.maptaskviewcurrentstatusdistanceawaystring, DistanceUtils.formatDistance2Decimal(view.getContext(), sudaTask.getMinimumDistanceToCircularRegionFromLatitude(me)/1000.0)));
        }
    };

    /**
     * An empty click listener still makes a view clickable, so the panels take taps themselves and
     * they do not fall through to the map behind them.
     */
    private View.OnClickListener avoidTouch = view -> {};

    @Override
    public void postCreate(Bundle savedInstanceState){
        // Task and challenge come from DataHolder rather than the intent. If either is missing the
        // screen closes at once, and the return keeps the code below from using them.
        sudaTask = (SudaTask) DataHolder.retrieve("suda-task");
        sudaChallenge = (SudaChallenge) DataHolder.retrieve("suda-challenge");
        if(sudaTask == null || sudaChallenge == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        configureUI();

        // The map and the location updates exist only once this permission is granted, so map and
        // me stay null without it.
        new PermissionManager.RunWith(this)
                .requestingLocationPermission()
                .run(this::startLocationTracking);
        // Analytics event for opening the task detail, with task and challenge identifiers.
        new MixpanelManager.TrackWith("Desafío-Tarea: usuario ingresa al detalle de la tarea")
                .addProperty("task_object_id", sudaTask.getTaskObjectId())
                .addProperty("task_name", sudaTask.getName())
                .addProperty("task_type", sudaTask.getTaskType().getType())
                .addProperty("challenge_object_id", sudaChallenge.getChallengeObjectId())
                .addProperty("challenge_name", sudaChallenge.getName())
                .addProperty("challenge_author_object_id", sudaChallenge.getAuthorPersonObjectId())
                .addProperty("challenge_author_name", sudaChallenge.getAuthorPersonName())
                .flush();
    }

    /**
     * Fills the static parts of the screen once: title, detail text, suggested-route button and
     * status. For a time trial, an unsubscribed challenge gets the unsubscribed label and a
     * read-only picker. A completed task shows its best time, and its picker can be used only
     * while the challenge is current. Past challenges get the completed or outdated label.
     * updateCircularRegion refreshes these labels later as location fixes arrive.
     */
    public void configureUI() {
        getSupportActionBar().setTitle(sudaTask.getName());
        if(sudaTask.getDetailText() != null){
            tvTaskDetail.setText(sudaTask.getDetailText());
            tvTaskDetail.setVisibility(View.VISIBLE);
        } else {
            tvTaskDetail.setVisibility(View.GONE);
        }

        // Avoid link been clickeable
        rlContentTop.setOnClickListener(avoidTouch);
        rlContentBottom.setOnClickListener(avoidTouch);

        // A null route string means there is no suggested route, and the button is hidden.
        String suggestedRoute = sudaTask.getSuggestedRouteString(this);
        if(suggestedRoute != null){
            btnTaskSuggestedActivity.setText(suggestedRoute);
            btnTaskSuggestedActivity.setVisibility(View.VISIBLE);
        } else {
            btnTaskSuggestedActivity.setVisibility(View.GONE);
        }

        // Hide rl Content top if all buttons are not active
        if(sudaTask.getDetailText() == null && suggestedRoute == null){
            rlContentTop.setVisibility(View.GONE);
        }

        // Only the time-trial type changes the layout here; any other type leaves the panels as
        // the layout file defines them.
        switch (sudaTask.getTaskType()){
            case SUDTaskTypeTimeTrial:
                rlContentCircularRegion.setVisibility(View.GONE);
                rlContentMinDistance.setVisibility(View.VISIBLE);

                // Must run before the status checks, because it sets minDistanceFullscreen, which
                // the location and camera code read.
                configureMinDistanceFullScreen();

                if(sudaChallenge.getSubscribedAt() == null){
                    ViewCollections.run(tvTaskDistances, UNSUBSCRIBED_TASK);
                    configureSportPicker(false);
                }else{
                    if(sudaTask.getCompletedAt() != null){
                        tvBestTime.setText(sudaTask.getBestTimeText(context));
                        tvBestTime.setVisibility(View.VISIBLE);
                        if (!sudaChallenge.isCurrent())
                        {
                            ViewCollections.run(tvTaskDistances, COMPLETED_TASK);
                            configureSportPicker(false);
                        } else {
                            configureSportPicker(true);
                        }
                    } else{
                        if (!sudaChallenge.isCurrent())
                        {
                            ViewCollections.run(tvTaskDistances, OUTDATED_TASK);
                            configureSportPicker(false);
                        } else {
                            configureSportPicker(true);

                        }
                    }
                }
                break;
        }

    }

    public SudaChallenge getSudaChallenge() {
        return sudaChallenge;
    }

    /**
     * True when the task has no start region, meaning its center is exactly (0, 0). In that mode
     * no circle is drawn at first, the camera zooms on the user, and the start button does not
     * depend on being inside a region.
     */
    private boolean minDistanceFullscreen;

    /**
     * Rearranges the layout for a task without a start region. The bottom panel goes below the top
     * one, the minimum-distance area and the sport row stretch to fill it, and the status label is
     * pinned to the bottom. Each changed LayoutParams is set back with setLayoutParams so the view
     * is laid out again. Both coordinates must be exactly 0; a center of (0, 5) keeps the normal
     * layout.
     */
    public void configureMinDistanceFullScreen(){
        if(sudaTask.getRegionCenterLatitude() == 0 && sudaTask.getRegionCenterLongitude() == 0){

            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) rlContentBottom.getLayoutParams());

            layoutParams.addRule(RelativeLayout.BELOW, rlContentTop.getId());

            rlContentBottom.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams minDistanceLayoutParams = ((RelativeLayout.LayoutParams) rlContentMinDistance.getLayoutParams());
            minDistanceLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rlContentMinDistance.setLayoutParams(minDistanceLayoutParams);

            RelativeLayout.LayoutParams sportLayoutParams = ((RelativeLayout.LayoutParams) llSport.getLayoutParams());
            sportLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sportLayoutParams.addRule(RelativeLayout.ABOVE, rlLabelStatus.getId());
            llSport.setLayoutParams(sportLayoutParams);
            llSport.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams statusLayoutParams = ((RelativeLayout.LayoutParams) rlLabelStatus.getLayoutParams());
            statusLayoutParams.removeRule(RelativeLayout.BELOW);
            statusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlLabelStatus.setLayoutParams(statusLayoutParams);

            minDistanceFullscreen = true;
        }

    }

    /**
     * Builds the horizontal sport list from the task's sport keys. With allowSelection false the
     * items are shown but cannot be picked. It returns early, leaving fastItemAdapter null, when
     * the key list is null or empty.
     */
    public void configureSportPicker(boolean allowSelection){
        if(sudaTask.getSportsKeys() == null || sudaTask.getSportsKeys().size() <= 0) return;

        tvTaskInvitation.setText(sudaTask.getTimeTrialUploadRouteInvitationString(this));

        fastItemAdapter = new FastItemAdapter<>();
        fastItemAdapter.withSelectable(allowSelection);
        fastItemAdapter.withSelectWithItemUpdate(allowSelection);
        if(allowSelection){
            // Selects the tapped position and returns false, so the tap is not reported as
            // consumed.
            fastItemAdapter.withOnClickListener(new OnClickListener<TaskSportItem>() {
                @Override
                public boolean onClick(View view, IAdapter<TaskSportItem> adapter, TaskSportItem item, int position) {
                    fastItemAdapter.select(position);
                    return false;
                }
            });
        }

        rvSuggestedSports.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvSuggestedSports.setItemAnimator(new DefaultItemAnimator());
        rvSuggestedSports.setAdapter(fastItemAdapter);

        // Each key is turned into a Sport through Sport.findSportByKey, keeping the order of the
        // task's key list.
        fastItemAdapter.add(StreamSupport
                .stream(sudaTask.getSportsKeys())
                .map(s -> new TaskSportItem(Sport.findSportByKey(s)))
                .collect(Collectors.toList()));
    }


    /**
     * Runs as the callback of the permission request. commitAllowingStateLoss lets the fragment be
     * added even if that callback arrives after the activity state was saved. getMapAsync then
     * calls onMapReady.
     */
    public void startLocationTracking(){
        FragmentManager fragmentManager = getSupportFragmentManager();

        workaroundMapFragment = new SupportMapFragment();
        fragmentManager.beginTransaction()
                .add(mapContainer.getId(), workaroundMapFragment)
                .commitAllowingStateLoss();

        workaroundMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Sets up the map: the my-location layer without its button, hybrid tiles, and the scale
        // bar updated on every move and every idle. Location updates start only here, so
        // onLocationChanged runs only once a map exists.
        map = gMap;
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener(){

            @Override
            public void onCameraMove() {
                msvMap.update(map.getProjection(), map.getCameraPosition());
            }
        });
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                msvMap.update(map.getProjection(), map.getCameraPosition());
            }
        });

        // A tap without camera movement toggles the overlay content
        viewMapWrapper.setNonConsumingTouchListener(motionEvent -> {
            // ACTION_DOWN stores the camera target. ACTION_MOVE sets shouldBlock if the target has
            // changed. ACTION_UP toggles the panels, and hideOrShowContentTopBottom skips the
            // toggle when shouldBlock is set.
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cameraPosition = map.getCameraPosition().target;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("Map MotionEvent", "ACTION_MOVE");
                    if (!cameraPosition.equals(map.getCameraPosition().target)) {
                        shouldBlock = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("Map MotionEvent", "ACTION_UP");
                    hideOrShowContentTopBottom();
                    break;
            }
        });


        // Sets the first padding from the current panel heights, since the panels start out shown.
        updateMapPadding();

        // Play Services location provider with a fallback provider, set to navigation-grade
        // parameters.
        smartLocationControl = SmartLocation.with(this)
                .location(new LocationGooglePlayServicesWithFallbackProvider(this));

        smartLocationControl.config(LocationParams.NAVIGATION)
                .start(this::onLocationChanged);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops location updates. A NullPointerException from stopping is caught and sent to
     * Crashlytics instead of crashing the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (smartLocationControl != null) {
                smartLocationControl.stop();
            }
        }
        catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Fixes are dropped until the map is ready. Each fix is passed to SUDChallengeManager, and the
     * status is checked again. Only the first fix, when me is still null, moves the camera, so
     * later fixes do not keep reframing the map.
     */
    private  void onLocationChanged(Location location){
        if (map == null || location == null) return;
        SUDChallengeManager.getInstance().updateChallengesWithLocation(location);

        if(me != null) {
            me = location;
        } else {
            // First update
            me = location;
            animateCamera();
        }

        updateCircularRegion();
    }

    /**
     * With a fix and no start region, the camera zooms to level 14 on the user. Otherwise it fits
     * a box around the start circle, the user if known and both finish-line ends, with the
     * horizontal margin as padding. Without a fix and without a start region the camera is left
     * where it is.
     */
    private void animateCamera(){
        if(me != null){
            LatLng userPos = new LatLng(me.getLatitude(), me.getLongitude());
            if(minDistanceFullscreen){
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(userPos, 14f));
            } else {
                LatLngBounds bounds =
                        calculateCircularBounds(sudaTask.getTaskLatLng(), sudaTask.getRegionRadius())
                                .include(userPos)
                                .include(sudaTask.getFinishLineALatLng())
                                .include(sudaTask.getFinishLineBLatLng())
                                .build();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)));
            }
        } else {
            if(!minDistanceFullscreen) {
                LatLngBounds bounds =
                        calculateCircularBounds(sudaTask.getTaskLatLng(), sudaTask.getRegionRadius())
                                .include(sudaTask.getFinishLineALatLng())
                                .include(sudaTask.getFinishLineBLatLng())
                                .build();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)));
            }
        }
    }

    /**
     * Last flags drawn by addCircleAndMarkerForTask. drawnMarkerCertain starts true, but firstDraw
     * forces the first draw whatever these hold.
     */
    public boolean drawnTargetCertain;
    public boolean drawnMarkerCertain = true;
    /**
     * The start circle and marker currently on the map. They are removed before each redraw, so at
     * most one of each exists.
     */
    private Circle circle;
    private Marker marker;
    /**
     * Guard so that the finish line and its markers are added only once.
     */
    boolean drawLine;
    /**
     * False until addCircleAndMarkerForTask draws for the first time. After that, redraws happen
     * only when a certainty flag changes.
     */
    private boolean firstDraw;
    /**
     * Runs on every location fix. It draws the one-time map items and then picks the circle
     * colour, the status label and the start button from subscription, completion, whether the
     * challenge is current and whether the user is in the start circle. Example: subscribed, not
     * completed, challenge current, normal layout, user outside the circle gives a red circle, a
     * distance label and a hidden start button. When the user steps inside, the circle turns
     * green, the label hides and the button appears.
     */
    private void updateCircularRegion(){
        switch (sudaTask.getTaskType()){
            case SUDTaskTypeTimeTrial:
                drawFinishLine();
                drawPolylines();
                if(sudaChallenge.getSubscribedAt() == null){
                    if(!minDistanceFullscreen) {
                        addCircleAndMarkerForTask(false, false);
                    }
                    llStartActivity.setVisibility(View.GONE);
                    ViewCollections.run(tvTaskDistances, UNSUBSCRIBED_TASK);
                } else {
                    if(sudaTask.getCompletedAt() != null){
                        // A completed task draws its marker with markerCertain true, and the
                        // circle turns green only while the user stands inside it.
                        if(sudaTask.circularRegionContainsLocation(me)){
                            addCircleAndMarkerForTask(true, true);
                        } else {
                            addCircleAndMarkerForTask(false, true);
                        }

                        // When the challenge is no longer current, this branch leaves the labels
                        // and button as they are, so the state set by configureUI remains.
                        if (sudaChallenge.isCurrent()) {
                            if(minDistanceFullscreen) {
                                llStartActivity.setVisibility(View.GONE);
                            }else{
                                // The start button changes to the repeat-route text, because the
                                // task was already done once.
                                if (sudaTask.circularRegionContainsLocation(me)) {
                                    btnStartActivity.setText(R.string.time_trial_button_repeat_route_label);
                                    llStartActivity.setVisibility(View.VISIBLE);
                                } else {
                                    ViewCollections.run(tvTaskDistances, INPROGRESS_TASK);
                                    llStartActivity.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        if (sudaChallenge.isCurrent()){
                            // Without a start region the user can start from anywhere, so the
                            // button shows without a location check.
                            if(minDistanceFullscreen) {
                                ViewCollections.run(tvTaskDistances, INCOMPLETED_TASK);
                                llStartActivity.setVisibility(View.VISIBLE);
                            } else {
                                if (sudaTask.circularRegionContainsLocation(me)) {
                                    addCircleAndMarkerForTask(true, false);
                                    ViewCollections.run(tvTaskDistances, INCOMPLETED_TASK);
                                    llStartActivity.setVisibility(View.VISIBLE);
                                } else {
                                    addCircleAndMarkerForTask(false, false);
                                    llStartActivity.setVisibility(View.GONE);
                                    ViewCollections.run(tvTaskDistances, INPROGRESS_TASK);
                                }
                            }
                        } else {
                            if(!minDistanceFullscreen) {
                                addCircleAndMarkerForTask(false, false);
                            }
                            llStartActivity.setVisibility(View.GONE);
                            ViewCollections.run(tvTaskDistances, OUTDATED_TASK);
                        }
                    }
                }
                break;
        }
    }



    /**
     * Redraws when nothing has been drawn yet or when either flag differs from the last draw; the
     * same flags twice do nothing. Example: after (false, false), a call with (true, false)
     * removes the red circle and adds a green one. The circle colour comes only from
     * targetCertain. markerCertain only takes part in the change check, and the marker icon is the
     * same either way.
     */
    private void addCircleAndMarkerForTask(boolean targetCertain, boolean markerCertain) {
        if ((!firstDraw) || (targetCertain != drawnTargetCertain || markerCertain != drawnMarkerCertain)) {
            firstDraw = true;
            drawnTargetCertain = targetCertain;
            drawnMarkerCertain = markerCertain;
            if (circle != null) {
                circle.remove();
            }
            if (marker != null) {
                marker.remove();
            }
            // The circle has z-index 80, which puts it above the route lines (60) and the finish
            // line (65 and 66) and below the markers (100).
            circle = map.addCircle(new CircleOptions().center(sudaTask.getTaskLatLng())
                            .radius(sudaTask.getRegionRadius())
                            .strokeWidth(getResources().getDimensionPixelSize(R.dimen.scalebar_text_top_padding))
                            .zIndex(80f)
                            .strokeColor(getColorFromResource(targetCertain ? R.color.suda_green_stroke : R.color.suda_red_stroke))
                            .fillColor(getColorFromResource(targetCertain ? R.color.suda_green_fill : R.color.suda_red_fill)));


            marker = map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(new SUDMarkerStartTimeTrial(context).makeIcon()))
                            .zIndex(100f)
                            .position(sudaTask.getTaskLatLng())
            );
        }

    }
    /**
     * Route polylines already added. drawPolylines adds every route of the task when this list is
     * shorter than the task's route list. Example: with 3 routes, the first call adds 3, and later
     * calls see 3 < 3 as false and add nothing.
     */
    List<Polyline> polylines = new ArrayList<>();
    private void drawPolylines() {
        if(polylines.size() < sudaTask.getActivitiesPolylines().size()){
            for (List<LatLng> latLngs:sudaTask.getActivitiesPolylines())
            {
                // Every route uses the mountain-biking foreground colour, whatever the sport, and
                // is drawn clickable at z-index 60.
                polylines.add( map.addPolyline(new PolylineOptions()
                        .addAll(latLngs)
                        .width(context.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width))
                        .clickable(true)
                        .zIndex(60f)
                        .color(Sport.findSportByKey("MountainBiking").getColorForeground(context))));
            }
        }
    }

    /**
     * Draws the finish line once: a solid white line at z-index 65 with a dashed line just above
     * it. The dashed line has dashes and gaps of equal width and is green for a completed task,
     * red otherwise, so it looks striped. Both end markers use the same colour rule, even though
     * the two ternaries are written with opposite conditions.
     */
    private void drawFinishLine() {
        if (!drawLine) {
            drawLine = true;
            map.addPolyline(new PolylineOptions()
                    .add(
                            sudaTask.getFinishLineALatLng(),
                            sudaTask.getFinishLineBLatLng())
                    .zIndex(65f)
                    .color(Color.WHITE));

            int dashWidth =  getResources().getDimensionPixelSize(R.dimen.time_trial_dash_line);

            List<PatternItem> pattern = Arrays.asList(new Dash(dashWidth), new Gap(dashWidth));
            map.addPolyline(new PolylineOptions()
                    .add(
                            sudaTask.getFinishLineALatLng(),
                            sudaTask.getFinishLineBLatLng())
                    .pattern(pattern)
                    .zIndex(66f)
                    .color(getColorFromResource(
                            sudaTask.getCompletedAt() != null ? R.color.suda_green_stroke : R.color.suda_red_stroke)));

            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(
                            sudaTask.getCompletedAt() != null ? R.drawable.marker_green : R.drawable.marker_red))
                    .zIndex(100f)
                    .position(sudaTask.getFinishLineALatLng()));
            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(
                            sudaTask.getCompletedAt() == null ? R.drawable.marker_red : R.drawable.marker_green))
                    .zIndex(100f)
                    .position(sudaTask.getFinishLineBLatLng()));

        }

    }


    /**
     * Resolves a colour resource without a theme.
     */
    private int getColorFromResource(int colorId){
        return ResourcesCompat.getColor(getResources(), colorId, null);
    }

    /**
     * Picks the sport to record. A single sport is used without a selection. With more than one,
     * the first item in the adapter's selected set is used, and no selection shows the same toast
     * as having no sports. Foreground and background location permissions are requested before
     * startRecord runs.
     */
    @OnClick(R.id.llStartActivity)
    void goToRecordActivity(){
        if(fastItemAdapter == null){
            Toast.makeText(this, R.string.favorite_sport_minimum, Toast.LENGTH_SHORT).show();
            return;
        }
        if(fastItemAdapter.getAdapterItemCount() == 1){
            final Sport sport = fastItemAdapter.getAdapterItem(0).getSport();
            new PermissionManager.RunWith(this)
                    .withExplainText(R.string.record_permission_background_message)
                    .withSettingText(R.string.permission_from_settings)
                    .requestingLocationPermission()
                    .requestingBackgroundLocationPermission()
                    .run(() -> startRecord(sport));
        } else {
            Set<TaskSportItem> selectedSports = fastItemAdapter.getSelectedItems();
            if(selectedSports.size() > 0){
                Sport sport = StreamSupport
                        .stream(selectedSports)
                        .findFirst()
                        .get()
                        .getSport();

                new PermissionManager.RunWith(this)
                        .withExplainText(R.string.record_permission_background_message)
                        .withSettingText(R.string.permission_from_settings)
                        .requestingLocationPermission()
                        .requestingBackgroundLocationPermission()
                        .run(() -> startRecord(sport));
            } else {
                Toast.makeText(this, R.string.favorite_sport_minimum, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Starts only when the current fix's accuracy value is at most the configured time-trial
     * filter, and only when no other activity is still unfinished. Otherwise the user gets a
     * dialog or a toast and nothing is created.
     */
    private void startRecord(Sport selectedSport){
        if(me.getAccuracy() <= SUDConfiguration.getInstance().getTimeTrialStartLocationAccuracyFilter()){
            if (SUDLocalActivityStore.getInstance().getUnfinishedActivity() != null) {
                Toast.makeText(context, R.string.challenge_detail_task_route_already_recording, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Saves the sport with the current time as a recent sport.
            SUDASharedPreferences.addRecentSport(new Pair<>(System.currentTimeMillis(), selectedSport));
            final SimpleDateFormat fmt = new SimpleDateFormat("yy-MM-dd HH:mm",
                    Utils.getCurrentLocale(context));
            SudaActivity mActivity = new SudaActivity();
            // The name is the task name followed by the current time in the "yy-MM-dd HH:mm"
            // pattern, using the app's current locale.
            mActivity.name = String.format("%s %s", sudaTask.getName(), fmt.format(new Date()));
            mActivity.setSport(selectedSport);
            if (sudaChallenge.getDifficulty() != null) {
                mActivity.difficulty = sudaChallenge.getDifficulty().getValue();
            }
            mActivity.sudaChallengeObjectId = sudaChallenge.getChallengeObjectId();
            mActivity.sudaTaskObjectId = sudaTask.getTaskObjectId();
            mActivity.taskType = sudaTask.getTaskType();
            // Only time-trial activities copy the task's minimum time between location updates.
            if (mActivity.taskType == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
                mActivity.minTimeBetweenUpdatesFilter = sudaTask.getMinTimeBetweenUpdatesFilter();
            }
            mActivity.taskName = sudaTask.getName();
            // A new UUID identifies both the activity and its track.
            mActivity.setActivityUuid(UUID.randomUUID());
            mActivity.setTrack(new SUDTrack(mActivity.getActivityUuidString()));
            mActivity.setPrivacyLevel(PrivacyLevel.UNDEFINED);
            SUDTrackPoint sudTrackPoint = SUDTrackPoint.fromLocation(me);
            // The first point is stamped in the future: now plus the configured countdown plus
            // 1000 ms. Example: with a countdown value of 3000 it is stamped 4000 ms from now. The
            // point's position still comes from the current fix.
            Date startDate = new Date(System.currentTimeMillis() +
                    SUDConfiguration.getInstance().getTimeTrialStartCountDownCount() + 1000);
            sudTrackPoint.ts = startDate.getTime();
            sudTrackPoint.dateTime = startDate;
            mActivity.getTrack().addTrackPoint(sudTrackPoint, false);

            // The start altitude, latitude and longitude are copied from that first point.
            mActivity.startAltitude = sudTrackPoint.altitude;
            mActivity.startLatitude = sudTrackPoint.latitude;
            mActivity.startLongitude = sudTrackPoint.longitude;
            RecordActivity.startRecordRouteActivityWithSudaActivity(this, mActivity);

            MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Principal: usuario aprieta crear actividad ")
                    .addProperty("Creación: usuario escoge deporte", selectedSport.name);
            trackWith.addProperty("is_whitelisted", Utils.isSudaWhiteListed(context));
            trackWith.addProperty("is_powersave_active", Utils.isPowerSaveModeActive(context));
            trackWith.flush();

            // Closes this screen once recording has started, so going back does not return here.
            finish();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.time_trial_map_location_not_ready_title)
                    .content(R.string.time_trial_map_location_not_ready_message)
                    .positiveText(android.R.string.ok)
                    .show();
        }
    }





    /**
     * Three specific result codes from a started screen are passed on unchanged to this screen's
     * caller, and the screen closes; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 12345){
            setResult(12345);
            finish();
        }

        if (resultCode == 12370){
            setResult(12370);
            finish();
        }

        if (resultCode == 12346){
            setResult(12346);
            finish();
        }
    }



    /**
     * Switches the map type. The scale bar gets one colour over the hybrid, satellite and offline
     * maps and another over the standard map, and is redrawn for the current camera.
     */
    @OnClick(R.id.sudactivity_detail_map_type)
    public void changeMap(){
        if (map != null) {
            Utils.changeMapTypeWithMultiOffline(map, this, this, mapType -> {
                switch (mapType) {
                    case HYBRID:
                    case SATELLITE:
                    case OFFLINE:
                        msvMap.setColor(ResourcesCompat.getColor(getResources(), R.color.suda_border_button, null));
                        break;
                    case STANDARD:
                        msvMap.setColor(ResourcesCompat.getColor(getResources(), R.color.__picker_text_40, null));
                        break;
                }

                msvMap.update(map.getProjection(), map.getCameraPosition());
            });
        }
    }

    /**
     * Logs the tap. With exactly one recommended activity, it fetches that Parse "Activity" object
     * behind a progress dialog, builds a SudaActivity and opens its detail through DataHolder.
     * With any other count, including zero, it opens the recommendations list with all ids and the
     * challenge id.
     */
    @OnClick(R.id.btnTaskSuggestedActivity)
    public void openSuggestedActivity(){
        new MixpanelManager.TrackWith("Desafío-Tarea: usuario aprieta ver rutas sugeridas")
                .addProperty("task_object_id", sudaTask.getTaskObjectId())
                .addProperty("task_name", sudaTask.getName())
                .addProperty("task_type", sudaTask.getTaskType().getType())
                .addProperty("challenge_object_id", sudaChallenge.getChallengeObjectId())
                .addProperty("challenge_name", sudaChallenge.getName())
                .addProperty("challenge_author_object_id", sudaChallenge.getAuthorPersonObjectId())
                .addProperty("challenge_author_name", sudaChallenge.getAuthorPersonName())
                .flush();
        if(sudaTask.getRecommendedActivitiesObjectIds().size() == 1){
            MaterialDialog materialDialog;
            materialDialog = ProgressDialog.show(this, null, R.string.loading);
            // Parse errors go to ParseErrorHandler.
            ParseObject.createWithoutData("Activity", sudaTask.getRecommendedActivitiesObjectIds().get(0)).fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e==null){
                        SudaActivity.createFromParseObject(object, true, false, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity activity) {
                                materialDialog.dismiss();
                                // Tags the opened activity with this challenge before handing it
                                // to the detail screen.
                                activity.sudaChallengeObjectId = sudaChallenge.getChallengeObjectId();
                                Intent intent = new Intent(ChallengeTaskTimeTrialDetailActivity.this, DetailSudaActivity.class);
                                DataHolder.save("extra-activity", activity);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("currentUser", Utils.getCurrentUserFromActivity(null));
                                bundle.putSerializable("activityObjectID", activity.objectId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        ParseErrorHandler.handleParseError(e);
                    }
                }
            });
        } else {
            Intent intent = new Intent(this, RecommendedActivitiesActivity.class);
            intent.putStringArrayListExtra("activities-object-id", new ArrayList<>(sudaTask.getRecommendedActivitiesObjectIds()));
            intent.putExtra("challenge", sudaChallenge.getChallengeObjectId());
            startActivity(intent);
        }
    }

    /**
     * Set on the top panel's animation. showContent has already been toggled when this runs, so
     * true means the panels just left the screen and the map-type button returns, while false
     * means they came back and the best time reappears. Either way the camera is framed again for
     * the new padding.
     */
    Animator.AnimatorListener listener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(showContent) {
                btnDetailMapType.setVisibility(View.VISIBLE);
            } else {
                tvBestTime.setVisibility(View.VISIBLE);
            }
            animateCamera();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Frames the camera again when a compat view animation ends.
     */
    ViewPropertyAnimatorListener listenerCompat = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            animateCamera();
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    };


    /**
     * True while the panels are slid off screen and the map has no padding.
     */
    private boolean showContent;
    /**
     * Toggles the panels unless the gesture was a pan. In that case it only clears shouldBlock.
     * ViewPropertyAnimator update listeners get the animated fraction from 0 to 1, which is stored
     * in pTop or pBotom and turned into padding on every frame. showContent is flipped straight
     * after the animations are started, so the frame callbacks read the new value.
     */
    public void hideOrShowContentTopBottom(){
        // A pan consumes the flag here, so the next real tap toggles normally.
        if(!shouldBlock) {
            if(showContent) {
                // Showing the panels: the map-type button hides right away and the panels slide
                // back to a translation of 0.
                btnDetailMapType.setVisibility(View.INVISIBLE);
                rlContentTop.animate().setListener(listener).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        pTop = (float) animation.getAnimatedValue();
                        updateMapPaddingRealTime();
                    }
                }).translationY(0);

                rlContentBottom.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        pBotom = (float) animation.getAnimatedValue();
                        updateMapPaddingRealTime();
                    }
                }).translationY(0);
            } else {
                // Hiding the panels: the best time hides right away, the top panel moves up by its
                // height and the bottom panel moves down by its height.
                tvBestTime.setVisibility(View.INVISIBLE);
                rlContentTop.animate().setListener(listener).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        pTop = (float) animation.getAnimatedValue();
                        updateMapPaddingRealTime();
                    }
                }).translationY(0 - rlContentTop.getHeight());
                rlContentBottom.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        pBotom  = ( float) animation.getAnimatedValue();
                        updateMapPaddingRealTime();
                    }
                }).translationY(rlContentBottom.getHeight());
            }
            showContent = !showContent;
        } else {
            shouldBlock = false;
        }
    }

    /**
     * Last animated fractions of the top and bottom panel animations, from 0 to 1.
     */
    private float pTop;
    private float pBotom;

    /**
     * Sets the padding without animation for the current showContent state: no padding when the
     * panels are hidden, otherwise the panel heights.
     */
    private void updateMapPadding(){
        if(showContent){
            map.setPadding(0, 0 ,0, 0);
            btnDetailMapType.setVisibility(View.VISIBLE);
        } else {
            map.setPadding(0, rlContentTop.getHeight(), 0, rlContentBottom.getHeight());
            btnDetailMapType.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Padding follows the animation fraction. When hiding (showContent is already true), a top
     * height of 200 at fraction 0.25 gives 200 - 50 = 150. When showing it gives 50, growing to
     * the full height.
     */
    private void updateMapPaddingRealTime(){
        if(showContent){
            map.setPadding(0, (int) (rlContentTop.getHeight() - (pTop * rlContentTop.getHeight())), 0, (int) (rlContentBottom.getHeight() - (pBotom * rlContentBottom.getHeight())));
        } else {
            map.setPadding(0, (int) (pTop * rlContentTop.getHeight()), 0, (int) (pBotom * rlContentBottom.getHeight()));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Offsets the center by √2·radius metres toward the south-west (225°) and the north-east
     * (45°). These are the corners of the square around the circle. Example: for radius 100 each
     * corner is about 141 m away, 100 m south and west or 100 m north and east. The builder is
     * returned so callers can add more points.
     */
    public LatLngBounds.Builder calculateCircularBounds(LatLng center, double radius) {
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center,  Math.sqrt(2) * radius, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center,  Math.sqrt(2) * radius, 45.0);

        return LatLngBounds.builder().include(southwestCorner).include(northeastCorner);
    }


    /**
     * Priority 6 delivers this event before lower-priority subscribers, and cancelEventDelivery
     * stops it from reaching them. The dialog cannot be dismissed without OK. OK cancels the
     * notification whose id is the hash code of the event's object id.
     */
    @Override
    @Subscribe(priority = 6)
    public void onCircularRegionTaskCompletedEvent(final CircularRegionTaskCompletedEvent event) {
        new MaterialDialog.Builder(context).title("SUDA")
                .content(getString(R.string.notification_challenge_task_completed,event.getMessage()))
                .iconRes(R.drawable.ic_alert).cancelable(false).positiveText(android.R.string.ok)
                .theme(Theme.DARK).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                getNotificationManager().cancel(event.getObjectid().hashCode());
            }
        }).show();
        EventBus.getDefault().cancelEventDelivery(event);
    }


    /**
     * Same handling for a minimum-distance task, showing the event message unchanged.
     */
    @Override
    @Subscribe(priority = 6)
    public void onMinDistanceTaskCompletedEvent(final MinDistanceTaskCompletedEvent event) {
        new MaterialDialog.Builder(context).title("SUDA")
                .content(event.getMessage())
                .iconRes(R.drawable.ic_alert).cancelable(false).positiveText(android.R.string.ok)
                .theme(Theme.DARK).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                getNotificationManager().cancel(event.getObjectid().hashCode());
            }
        }).show();
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * Same handling for a completed challenge.
     */
    @Override
    @Subscribe(priority = 6)
    public void onChallengeCompletedEvent(final ChallengeCompletedEvent event) {
        new MaterialDialog.Builder(context).title("SUDA")
                .content(event.getMessage())
                .iconRes(R.drawable.ic_alert).cancelable(false).positiveText(android.R.string.ok)
                .theme(Theme.DARK).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                getNotificationManager().cancel(event.getObjectid().hashCode());
            }
        }).show();
        EventBus.getDefault().cancelEventDelivery(event);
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
        mSudaTiles = overlay;
    }

    @Override
    public TileOverlay getOverlay() {
        return mSudaTiles;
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
        return mapPolygons;
    }

    @Override
    public void setGeoJsonLayer(GeoJsonLayer mGeoJsonLayer) {
        this.geoJsonLayer = mGeoJsonLayer;
    }

    @Override
    public GeoJsonLayer getGeoJsonLayer() {
        return geoJsonLayer;
    }

    private void share(){

    }

}
