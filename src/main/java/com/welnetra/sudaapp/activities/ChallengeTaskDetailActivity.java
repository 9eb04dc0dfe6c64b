/*
 * Shows one challenge task: a map with the task's target circle and marker, a status label, a
 * suggested-route button and a sport picker that starts recording a route for the task. The task
 * and challenge are taken from DataHolder in postCreate. configureUI then lays out the panels for
 * the task type. After location permission is granted, a map fragment is added; once the map has
 * loaded, location updates start, and each fix feeds updateCircularRegion, which redraws the
 * circle and status. Tapping the map slides the top and bottom panels in or out, and the map
 * padding follows the animation frame by frame. Completion events from the event bus are shown as
 * dialogs and stopped from reaching lower-priority subscribers.
 */
package com.welnetra.sudaapp.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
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
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.ParseErrorHandler;
import com.welnetra.sudaapp.db.SUDChallengeManager;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.events.ChallengeCompletedEvent;
import com.welnetra.sudaapp.models.events.CircularRegionTaskCompletedEvent;
import com.welnetra.sudaapp.models.events.MinDistanceTaskCompletedEvent;
import com.welnetra.sudaapp.ui.component.SUDTouchableWrapper;
import com.welnetra.sudaapp.ui.helpers.WorkaroundMapFragment;
import com.welnetra.sudaapp.ui.holders.TaskSportItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.utils.maps.GoogleMapWrapper;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own map-ready callback, its own refresh listener and the holder of
 * tile-overlay state that Utils reads and writes when the map type changes.
 */
public class ChallengeTaskDetailActivity
    extends BaseToolbarActivity
    implements OnMapReadyCallback,
    WorkaroundMapFragment.OnTouchListener,
    SwipeRefreshLayout.OnRefreshListener, Utils.TileOverlayReference
{

  @BindView(R.id.btnTaskSuggestedActivity)
  MaterialButton btnTaskSuggestedActivity;

  @BindView(R.id.rlLabelStatus)
  RelativeLayout rlLabelStatus;

  @BindView(R.id.rvSuggestedSports)
  RecyclerView rvSuggestedSports;

  @BindView(R.id.llStartActivity)
  LinearLayout llStartActivity;

  @BindView(R.id.llSport)
  LinearLayout llSport;

  /**
   * Two status labels, one in the min-distance panel and one in the circular-region panel; every
   * status Action below is applied to both together through ViewCollections.run.
   */
  @BindViews({ R.id.tvTaskDistance, R.id.tvTaskDistanceCircular })
  List<TextView> tvTaskDistances;

  @BindView(R.id.tvTaskInvitation)
  TextView tvTaskInvitation;

  @BindView(R.id.content_bottom)
  RelativeLayout rlContentBottom;

  @BindView(R.id.content_top)
  RelativeLayout rlContentTop;

  @BindView(R.id.tvTaskDetailtext)
  AppCompatTextView tvTaskDetail;

  @BindView(R.id.scaleView)
  MapScaleView msvMap;

  @BindView(R.id.content_bottom_min_distance)
  RelativeLayout rlContentMinDistance;

  @BindView(R.id.content_bottom_circular_region)
  RelativeLayout rlContentCircularRegion;

  @BindView(R.id.mapContainer)
  FrameLayout mapContainer;

  /**
   * Latest location fix, null until the first one arrives; INPROGRESS_TASK and animateCamera both
   * check for null before using it.
   */
  private Location me = null;

  /**
   * Created only by configureSportPicker when the task lists sports; goToRecordActivity reads its
   * items and the select extension's selection.
   */
  private FastItemAdapter<TaskSportItem> fastItemAdapter;
  private SelectExtension<TaskSportItem> selectExtension;

  private GeoJsonLayer geoJsonLayer;
  /**
   * Camera target recorded on ACTION_DOWN so that ACTION_MOVE can tell whether a touch actually
   * moved the map.
   */
  public LatLng cameraPosition;
  /**
   * This field, mSudaTiles, mapPolygons, zoom and geoJsonLayer are only stored and returned here,
   * through the TileOverlayReference getters and setters at the end of the class.
   */
  GoogleMap.OnCameraIdleListener tileListener;
  private TileOverlay mSudaTiles;
  private List<Polygon> mapPolygons = new ArrayList<>();
  /**
   * Starts at -1 and changes only through setZoom.
   */
  int zoom = -1;

  /**
   * Both models are required; postCreate finishes the activity before any other code runs if
   * either is missing.
   */
  private SudaTask sudaTask;
  private SudaChallenge sudaChallenge;

  @BindView(R.id.mainContainer)
  RelativeLayout mainContainer;

  @BindView(R.id.sudactivity_detail_map_type)
  AppCompatImageButton btnDetailMapType;

  @BindView(R.id.viewMapWrapper)
  SUDTouchableWrapper viewMapWrapper;

  private SupportMapFragment workaroundMapFragment;
  private GoogleMapWrapper googleMapWrapper;

  /**
   * Status for a task with a completion time: label shown with the green stroke colour and the
   * completed text.
   */
  private final Action<TextView> COMPLETED_TASK = new Action<TextView>()
  {
    @Override public void apply(@NonNull TextView view, int index)
    {
      view.setVisibility(View.VISIBLE);
      view.setBackgroundColor(getColorFromResource(R.color.suda_green_stroke));
      view.setText(R.string.maptaskviewcurrentstatuscompletedstring);
    }
  };
  /**
   * Hides the label; used when the user is inside the target or the task is in full-screen
   * min-distance mode, because the start button is shown instead.
   */
  private final Action<TextView> INCOMPLETED_TASK = new Action<TextView>()
  {
    @Override public void apply(@NonNull TextView view, int index)
    {
      view.setVisibility(View.GONE);
    }
  };
  /**
   * Red label used when the challenge has no subscription time.
   */
  private final Action<TextView> UNSUBSCRIBED_TASK = new Action<TextView>()
  {
    @Override public void apply(@NonNull TextView view, int index)
    {
      view.setVisibility(View.VISIBLE);
      view.setBackgroundColor(getColorFromResource(R.color.suda_red_stroke));
      view.setText(R.string.MapTaskViewCurrentStatusNotSubcripted);
    }
  };
  /**
   * Red label used when the challenge is no longer current.
   */
  private final Action<TextView> OUTDATED_TASK = new Action<TextView>()
  {
    @Override public void apply(@NonNull TextView view, int index)
    {
      view.setVisibility(View.VISIBLE);
      view.setBackgroundColor(getColorFromResource(R.color.suda_red_stroke));
      view.setText(R.string.maptaskviewcurrentstatusnotcurrentstring);
    }
  };
  /**
   * Red label whose text depends on the challenge status; only STATUS_MINE_CURRENT uses the
   * location, the other listed statuses show fixed texts, and an unlisted status keeps whatever
   * text the view already had.
   */
  private final Action<TextView> INPROGRESS_TASK = new Action<TextView>()
  {
    @Override public void apply(@NonNull TextView view, int index)
    {
      view.setVisibility(View.VISIBLE);
      view.setBackgroundColor(getColorFromResource(R.color.suda_red_stroke));
      switch (sudaChallenge.getStatus())
      {
        case STATUS_MINE_CURRENT:
          if (me == null)
          {
            view.setText(R.string.mapTaskViewCurrentStatusLocationUnavailable);
          } else
          {
            // The distance to the region is divided by 1000 before formatting, so 2345 becomes
            // 2.345; with no fix yet, the location-unavailable text is shown instead.
            view.setText(getString(R.string.maptaskviewcurrentstatusdistanceawaystring,
                DistanceUtils.formatDistance2Decimal(view.getContext(), sudaTask
                    .getMinimumDistanceToCircularRegionFromLatitude(me) / 1000.0)));
          }
          break;
        case STATUS_NOT_MINE:
          view.setText(R.string.MapTaskViewCurrentStatusNotSubcripted);
          break;
        case STATUS_EXPIRED:
          view.setText(R.string.maptaskviewcurrentstatusnotcurrentstring);
          break;
        case STATUS_COMPLETE_EXPIRED:
          view.setText(R.string.maptaskviewcurrentstatusnotcurrentstring);
          break;
        case STATUS_MINE_NOT_COMPLETED:
          view.setText(R.string.maptaskviewcurrentstatusnotcurrentstring);
          break;
        default:
          break;
      }
    }
  };
  /**
   * Created in onMapLoaded and stopped in onDestroy; it stays null when the map never loads.
   */
  private SmartLocation.LocationControl smartLocationControl;

  /**
   * postCreate reads the shared models, builds the static UI and asks for fine location
   * permission. The map, and so all location work, is created only after that permission is
   * granted.
   */
  @Override public void postCreate(Bundle savedInstanceState)
  {
    sudaTask = (SudaTask) DataHolder.retrieve("suda-task");
    sudaChallenge = (SudaChallenge) DataHolder.retrieve("suda-challenge");
    // If either model is absent, for example after the holder lost it, the screen cannot render
    // and closes itself after a short toast.
    if (sudaTask == null || sudaChallenge == null)
    {
      Toast.makeText(ChallengeTaskDetailActivity.this, "Error", Toast.LENGTH_SHORT).show();
      finish();
    } else
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      configureUI();
      new PermissionManager.RunWith(this).requestingLocationPermission()
          .run(this::startLocationTracking);

      // Analytics event for opening the task detail, carrying task and challenge identifiers and
      // names.
      new MixpanelManager.TrackWith("Desafío-Tarea: usuario ingresa al detalle de la tarea")
          .addProperty("task_object_id", sudaTask.getTaskObjectId())
          .addProperty("task_name", sudaTask.getName())
          .addProperty("task_type", sudaTask.getTaskType().getType())
          .addProperty("challenge_object_id", sudaChallenge.getChallengeObjectId())
          .addProperty("challenge_name", sudaChallenge.getName())
          .addProperty("challenge_author_object_id", sudaChallenge.getAuthorPersonObjectId())
          .addProperty("challenge_author_name", sudaChallenge.getAuthorPersonName()).flush();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_task_detail, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Drops the QR item unless the task has a referable achievement URL and the challenge is still
   * current.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu)
  {
    if (!sudaTask.hasReferableAchievementURL() || !sudaChallenge.isCurrent())
      menu.removeItem(R.id.show_qr_task);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * The QR item opens a screen that loads the task's achievement URL with the task name as title;
   * other items fall through to the base class.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.show_qr_task)
    {
      Intent intent = new Intent(context, TermsActivity.class);
      intent.putExtra("terms-url", sudaTask.getReferrableAchievementURL());
      intent.putExtra("title", sudaTask.getName());
      context.startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public int getLayoutRes()
  {
    return R.layout.activity_challenge_task_detail;
  }

  @Override public void onRefresh()
  {
  }

  /**
   * Sets the title, detail text and suggested-route button, then picks the bottom panel by task
   * type. Only the distance and accumulation types get status labels and a sport picker here;
   * circular-region tasks get their status later from updateCircularRegion.
   */
  public void configureUI()
  {
    getSupportActionBar().setTitle(sudaTask.getName());

    if (sudaTask.getDetailText() != null)
    {
      tvTaskDetail.setText(sudaTask.getDetailText());
      tvTaskDetail.setVisibility(View.VISIBLE);
    } else
    {
      tvTaskDetail.setVisibility(View.GONE);
    }

    // No-op click listeners make the panels consume taps, so a tap on a panel does not reach the
    // map underneath.
    rlContentTop.setOnClickListener(avoidTouch);
    rlContentBottom.setOnClickListener(avoidTouch);

    String suggestedRouteString = sudaTask.getSuggestedRouteString(this);

    if (suggestedRouteString != null)
    {
      btnTaskSuggestedActivity.setText(suggestedRouteString);
      btnTaskSuggestedActivity.setVisibility(View.VISIBLE);
    } else
    {
      btnTaskSuggestedActivity.setVisibility(View.GONE);
    }

    // With neither detail text nor a route, the top panel has nothing to show and is hidden.
    if (sudaTask.getDetailText() == null && suggestedRouteString == null)
    {
      rlContentTop.setVisibility(View.GONE);
    }

    switch (sudaTask.getTaskType())
    {
      case SUDTaskTypeCircularRegion:
        rlContentCircularRegion.setVisibility(View.VISIBLE);
        rlContentMinDistance.setVisibility(View.GONE);
        break;
      case SUDTaskTypeMinDistance:
      case SUDTaskTypeAccumulationDistance:
      case SUDTaskTypeAccumulationElevationGain:
      case SUDTaskTypeUnlimitedAccumulationDistance:
      case SUDTaskTypeUnlimitedAccumulationElevationGain:
      case SUDTaskTypeAccumulationRouteCountUnlimited:
      case SUDTaskTypeAccumulationMovingTimeUnlimited:
      case SUDTaskTypeAccumulationMovingTime:
      case SUDTaskTypeAccumulationRouteCount:
        rlContentCircularRegion.setVisibility(View.GONE);
        rlContentMinDistance.setVisibility(View.VISIBLE);
        // Must run before the status logic below, because it sets minDistanceFullscreen, which
        // updateCircularRegion and animateCamera read.
        configureMinDistanceFullScreen();

        // The picker is selectable only when the challenge is subscribed, the task is not
        // completed and the challenge is current; every other case shows a status label and a
        // read-only list.
        if (sudaChallenge.getSubscribedAt() != null)
        {
          if (sudaTask.getCompletedAt() != null)
          {
            ViewCollections.run(tvTaskDistances, COMPLETED_TASK);
            configureSportPicker(false);
          } else if (!sudaChallenge.isCurrent())
          {
            ViewCollections.run(tvTaskDistances, OUTDATED_TASK);
            configureSportPicker(false);
          } else
          {
            configureSportPicker(true);
          }
        } else
        {
          ViewCollections.run(tvTaskDistances, UNSUBSCRIBED_TASK);
          configureSportPicker(false);
        }
        break;
      default:
        //NOOP
        break;
    }
  }

  public SudaChallenge getSudaChallenge()
  {
    return sudaChallenge;
  }

  /**
   * True when the task has no region centre and the min-distance panel fills the screen; in that
   * mode no circle is drawn and the camera centres on the user.
   */
  private boolean minDistanceFullscreen;

  /**
   * A task whose centre latitude and longitude are both exactly 0 gets a full-height layout: the
   * bottom panel sits below the top one, the sport row fills the space above the status label, and
   * the label moves to the bottom.
   */
  public void configureMinDistanceFullScreen()
  {
    if (sudaTask.getRegionCenterLatitude() == 0 && sudaTask.getRegionCenterLongitude() == 0)
    {
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) rlContentBottom.getLayoutParams();
      layoutParams.addRule(RelativeLayout.BELOW, rlContentTop.getId());
      rlContentBottom.setLayoutParams(layoutParams);

      RelativeLayout.LayoutParams minDistanceLayoutParams =
          (RelativeLayout.LayoutParams) rlContentMinDistance.getLayoutParams();
      minDistanceLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
      rlContentMinDistance.setLayoutParams(minDistanceLayoutParams);

      RelativeLayout.LayoutParams sportLayoutParams =
          (RelativeLayout.LayoutParams) llSport.getLayoutParams();
      sportLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
      sportLayoutParams.addRule(RelativeLayout.ABOVE, rlLabelStatus.getId());
      llSport.setLayoutParams(sportLayoutParams);
      llSport.setGravity(Gravity.CENTER);

      RelativeLayout.LayoutParams statusLayoutParams =
          (RelativeLayout.LayoutParams) rlLabelStatus.getLayoutParams();
      // The status label's BELOW rule is replaced by ALIGN_PARENT_BOTTOM, so it no longer depends
      // on the sport row that now stretches to MATCH_PARENT.
      statusLayoutParams.removeRule(RelativeLayout.BELOW);
      statusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      rlLabelStatus.setLayoutParams(statusLayoutParams);

      minDistanceFullscreen = true;
    }
  }

  /**
   * Builds a horizontal list with one item per sport key and allows a single selection only when
   * isSelectable is true. With no sport keys, the start button is hidden and the adapter stays
   * null.
   */
  public void configureSportPicker(boolean isSelectable)
  {
    if (sudaTask.getSportsKeys() != null && sudaTask.getSportsKeys().size() > 0)
    {
      tvTaskInvitation.setText(sudaTask.getUploadRouteInvitationString(this));

      fastItemAdapter = new FastItemAdapter<>();
      fastItemAdapter.withSelectable(isSelectable);
      fastItemAdapter.withMultiSelect(false);
      // With item update on, selecting an item also rebinds it, so the selected state is drawn.
      fastItemAdapter.withSelectWithItemUpdate(isSelectable);
      selectExtension = fastItemAdapter.getExtension(SelectExtension.class);

      if (isSelectable)
      {
        fastItemAdapter.withOnClickListener(new OnClickListener<TaskSportItem>()
        {
          @Override public boolean onClick(View v, IAdapter<TaskSportItem> adapter, TaskSportItem item, int position)
          {
            // Clicking selects that position; since multi-select is off, this replaces any earlier
            // selection. Returning false leaves the click unconsumed.
            selectExtension.select(position);
            return false;
          }
        });
      }

      rvSuggestedSports.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      rvSuggestedSports.setItemAnimator(new DefaultItemAnimator());
      rvSuggestedSports.setAdapter(fastItemAdapter);
      // Each key is mapped to its Sport through Sport.findSportByKey before being wrapped in an
      // item.
      fastItemAdapter.add(StreamSupport.stream(sudaTask.getSportsKeys())
          .map(s -> new TaskSportItem(Sport.findSportByKey(s))).collect(Collectors.toList()));
    } else
    {
      llStartActivity.setVisibility(View.GONE);
    }
  }

  /**
   * Adds a fresh map fragment into the container and waits for onMapReady; this is the callback
   * run once location permission is granted.
   */
  @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION) public void startLocationTracking()
  {
    workaroundMapFragment = new SupportMapFragment();
    // commitAllowingStateLoss lets the transaction go through even if the permission result
    // arrives after the state was saved.
    getSupportFragmentManager().beginTransaction().add(mapContainer.getId(), workaroundMapFragment)
        .commitAllowingStateLoss();
    workaroundMapFragment.getMapAsync(this);
  }

  /**
   * Sets up the map once it exists: shows the user's location dot without its button, switches to
   * terrain, keeps the scale bar in step with the camera and installs the tap handling. The rest
   * of the work waits for the map to finish loading.
   */
  @Override public void onMapReady(GoogleMap googleMap)
  {
    googleMapWrapper = new GoogleMapWrapper(googleMap);

    // Allowed because this method is only reached after location permission was granted.
    googleMapWrapper.getGoogleMap().setMyLocationEnabled(true);
    googleMapWrapper.getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);
    googleMapWrapper.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);

    // The scale bar is refreshed both while the camera moves and when it settles, so it matches
    // the final zoom.
    googleMapWrapper.getGoogleMap().setOnCameraMoveListener(
        () -> msvMap.update(googleMapWrapper.getGoogleMap().getProjection(),
            googleMapWrapper.getGoogleMap().getCameraPosition()));

    googleMapWrapper.addOnCameraIdleListener(
        () -> msvMap.update(googleMapWrapper.getGoogleMap().getProjection(),
            googleMapWrapper.getGoogleMap().getCameraPosition()));

    // The wrapper passes touches on to the map while reporting them here. A tap (DOWN then UP with
    // no camera change) toggles the panels; a drag only sets shouldBlock.
    viewMapWrapper
        .setNonConsumingTouchListener((MotionEvent motionEvent) -> {
          switch (motionEvent.getActionMasked())
          {
            case MotionEvent.ACTION_DOWN:
              cameraPosition = googleMapWrapper.getGoogleMap().getCameraPosition().target;
              break;
            case MotionEvent.ACTION_UP:
              Log.d("Map MotionEvent", "ACTION_UP");

              // hideOrShowContentTopBottom consumes any shouldBlock set by a preceding drag, so a
              // drag's UP clears the flag instead of toggling.
              ChallengeTaskDetailActivity.this.hideOrShowContentTopBottom();
              break;
            case MotionEvent.ACTION_MOVE:
              Log.d("Map MotionEvent", "ACTION_MOVE");

              // a drag that moved the camera should not toggle the content on ACTION_UP
              if (!cameraPosition.equals(googleMapWrapper.getGoogleMap().getCameraPosition().target))
              {
                shouldBlock = true;
              }
              break;
            default:
              break;
          }
        });

    // Padding, the target circle and the first camera move run after the map has loaded, and
    // location updates start only then. As a result googleMapWrapper is always set before
    // onLocationChanged first runs.
    googleMapWrapper.getGoogleMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
    {
      @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION) @Override public void onMapLoaded()
      {
        updateMapPadding();
        updateCircularRegion();
        animateCamera();

        smartLocationControl = SmartLocation.with(getContext())
            .location(new LocationGooglePlayServicesWithFallbackProvider(ChallengeTaskDetailActivity.this));

        // NAVIGATION parameters ask for frequent updates; each fix goes to onLocationChanged.
        smartLocationControl.config(LocationParams.NAVIGATION).start(location -> onLocationChanged(location));
      }
    });
  }

  @Override protected void onResume()
  {
    super.onResume();
  }

  /**
   * Stops location updates; a NullPointerException raised while stopping is reported to
   * Crashlytics instead of crashing the teardown.
   */
  @Override protected void onDestroy()
  {
    super.onDestroy();
    try
    {
      if (smartLocationControl != null)
      {
        smartLocationControl.stop();
      }
    } catch (NullPointerException e)
    {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Handles each location fix: passes it to the challenge manager, stores it, moves the camera on
   * the first fix only and refreshes the circle and status. Null fixes and a map that is not yet
   * available are ignored.
   */
  private void onLocationChanged(Location location)
  {
    if (googleMapWrapper.getGoogleMap() == null || location == null)
    {
      return;
    }

    // Every fix is also handed to SUDChallengeManager, so challenge progress is updated from this
    // screen as well.
    SUDChallengeManager.getInstance().updateChallengesWithLocation(location);

    // Both branches store the fix. Only the first fix, when me was still null, animates the
    // camera, so later fixes do not pull the view away from where the user panned.
    if (this.me != null)
    {
      this.me = location;
    } else
    {
      this.me = location;
      animateCamera();
    }
    updateCircularRegion();
  }

  /**
   * Chooses the camera move from the layout mode and the fix. Full-screen mode with a fix zooms to
   * level 14 on the user. Otherwise it fits the task circle, plus the user when known, inside the
   * map padded by the horizontal margin. Full-screen mode without a fix leaves the camera alone.
   */
  private void animateCamera()
  {
    if (me != null)
    {
      LatLng myCurrentLatLng = new LatLng(me.getLatitude(), me.getLongitude());
      if (minDistanceFullscreen)
      {
        googleMapWrapper.getGoogleMap()
            .animateCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLatLng, 14));
      } else
      {
        // The builder from calculateCircularBounds is widened with the user's position, so both
        // the whole circle and the user stay visible.
        googleMapWrapper.getGoogleMap().animateCamera(
            CameraUpdateFactory.newLatLngBounds(calculateCircularBounds(sudaTask.getTaskLatLng(), sudaTask.getRegionRadius())
                    .include(myCurrentLatLng).build(),
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)));
      }
    } else
    {
      if (!minDistanceFullscreen)
      {
        googleMapWrapper.getGoogleMap().animateCamera(
            CameraUpdateFactory.newLatLngBounds(calculateCircularBounds(sudaTask.getTaskLatLng(), sudaTask.getRegionRadius())
                .build(), getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)));
      }
    }
  }

  /**
   * drawnTargetCertain starts false and drawnMarkerCertain starts true. That pair is never
   * requested, so the first call to addCircleAndMarkerForTask always draws.
   */
  public boolean drawnTargetCertain, drawnMarkerCertain = true;

  /**
   * Recomputes the map drawing, start-button visibility and status label from the task type, the
   * subscription, the completion time, whether the challenge is current and where the user is.
   * Runs once after the map loads and again on every fix.
   */
  private void updateCircularRegion()
  {
    switch (sudaTask.getTaskType())
    {
      case SUDTaskTypeAccumulationMovingTime:
      case SUDTaskTypeMinDistance:
      case SUDTaskTypeAccumulationDistance:
      case SUDTaskTypeAccumulationElevationGain:
      case SUDTaskTypeUnlimitedAccumulationDistance:
      case SUDTaskTypeUnlimitedAccumulationElevationGain:
      case SUDTaskTypeAccumulationRouteCountUnlimited:
      case SUDTaskTypeAccumulationMovingTimeUnlimited:
      case SUDTaskTypeAccumulationRouteCount:
        // Distance and accumulation types draw a circle only outside full-screen mode. Completed
        // tasks use green for both the circle and the marker; tasks not subscribed to or no longer
        // current use red for both.
        if (sudaChallenge.getSubscribedAt() != null)
        {
          if (sudaTask.getCompletedAt() != null)
          {
            if (!minDistanceFullscreen)
            {
              addCircleAndMarkerForTask(true, true);
            }
            llStartActivity.setVisibility(View.GONE);
            ViewCollections.run(tvTaskDistances, COMPLETED_TASK);

          } else if (sudaChallenge.isCurrent())
          {
            // if minDistanceFullscreen, dont put circle
            if (minDistanceFullscreen)
            {
              ViewCollections.run(tvTaskDistances, INCOMPLETED_TASK);
              if (sudaTask.getSportsKeys() != null && sudaTask.getSportsKeys().size() > 0)
              {
                llStartActivity.setVisibility(View.VISIBLE);
              }
            } else
            {
              // While the challenge is current, being inside the circle turns the circle green
              // (marker stays red) and shows the start button if there are sports. Outside the
              // circle, or with no fix yet, both stay red and the distance status is shown.
              if (me != null && sudaTask.circularRegionContainsLocation(me))
              {
                addCircleAndMarkerForTask(true, false);
                ViewCollections.run(tvTaskDistances, INCOMPLETED_TASK);
                if (sudaTask.getSportsKeys() != null && sudaTask.getSportsKeys().size() > 0)
                {
                  llStartActivity.setVisibility(View.VISIBLE);
                }
              } else
              {
                addCircleAndMarkerForTask(false, false);
                llStartActivity.setVisibility(View.GONE);
                ViewCollections.run(tvTaskDistances, INPROGRESS_TASK);
              }
            }
          } else
          {
            if (!minDistanceFullscreen)
            {
              addCircleAndMarkerForTask(false, false);
            }
            llStartActivity.setVisibility(View.GONE);
            ViewCollections.run(tvTaskDistances, OUTDATED_TASK);
          }
        } else
        {
          if (!minDistanceFullscreen)
          {
            addCircleAndMarkerForTask(false, false);
          }
          llStartActivity.setVisibility(View.GONE);
          ViewCollections.run(tvTaskDistances, UNSUBSCRIBED_TASK);
        }
        break;
      // Circular-region tasks ignore subscription and location here: green circle and marker with
      // the completed label once completed, otherwise red ones with the in-progress label.
      case SUDTaskTypeCircularRegion:
        if (sudaTask.getCompletedAt() != null)
        {
          addCircleAndMarkerForTask(true, true);
          llStartActivity.setVisibility(View.GONE);
          ViewCollections.run(tvTaskDistances, COMPLETED_TASK);
        } else
        {
          addCircleAndMarkerForTask(false, false);
          llStartActivity.setVisibility(View.GONE);
          ViewCollections.run(tvTaskDistances, INPROGRESS_TASK);
        }
        break;
      default:
        //NOOP
        break;
    }
  }

  /**
   * Draws the task circle and marker in green or red; targetCertain sets the circle's colours and
   * markerCertain the marker icon. The drawing is redone only when the requested pair differs from
   * the one last drawn, so repeated fixes with the same state leave the map untouched.
   */
  private void addCircleAndMarkerForTask(boolean targetCertain, boolean markerCertain)
  {

    if (drawnTargetCertain != targetCertain || this.drawnMarkerCertain != markerCertain)
    {
      drawnTargetCertain = targetCertain;
      drawnMarkerCertain = markerCertain;
      // GoogleMap.clear removes every marker, shape and tile overlay on the map before the new
      // circle and marker are added.
      googleMapWrapper.getGoogleMap().clear();
      googleMapWrapper.getGoogleMap().addCircle(new CircleOptions().center(sudaTask.getTaskLatLng())
          .radius(sudaTask.getRegionRadius()).zIndex(80f)
          .strokeWidth(getResources().getDimensionPixelSize(R.dimen.scalebar_text_top_padding))
          .strokeColor(
              getColorFromResource(targetCertain ? R.color.suda_green_stroke : R.color.suda_red_stroke))
          .fillColor(getColorFromResource(targetCertain ? R.color.suda_green_fill : R.color.suda_red_fill)));
      // Marker z-index 100 sits above the circle's 80, so the marker is never hidden under the
      // fill.
      googleMapWrapper.getGoogleMap().addMarker(new MarkerOptions()
          .icon(BitmapDescriptorFactory.fromResource(markerCertain ? R.drawable.marker_green :
              R.drawable.marker_red))
          .zIndex(100f).position(sudaTask.getTaskLatLng()));
    }
  }

  /**
   * Resolves a colour resource without a theme.
   */
  private int getColorFromResource(@ColorRes int colorRes)
  {
    return ResourcesCompat.getColor(getResources(), colorRes, null);
  }

  /**
   * Picks the sport to record. With one sport it is used directly, with no selection needed; with
   * several, the first selected item is used (at most one can be selected), and with none selected
   * a toast asks for a choice. Recording starts only after fine and background location
   * permissions are handled.
   */
  @OnClick(R.id.llStartActivity) void goToRecordActivity()
  {
    if (fastItemAdapter.getAdapterItemCount() == 1)
    {
      Sport sport = fastItemAdapter.getAdapterItem(0).getSport();
      new PermissionManager.RunWith(this).requestingLocationPermission()
          .requestingBackgroundLocationPermission()
          .withExplainText(R.string.record_permission_background_message)
          .withSettingText(R.string.permission_from_settings).run(() -> startRecord(sport));
    } else
    {
      Set<TaskSportItem> selectedItems = selectExtension.getSelectedItems();
      if (selectedItems.size() > 0)
      {
        Sport sport = StreamSupport.stream(selectedItems).findFirst().get().getSport();
        new PermissionManager.RunWith(this).requestingLocationPermission()
            .requestingBackgroundLocationPermission()
            .withExplainText(R.string.record_permission_background_message)
            .withSettingText(R.string.permission_from_settings).run(() -> startRecord(sport));
      } else
      {
        Toast.makeText(this, R.string.favorite_sport_minimum, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Starts a new recording for the sport unless the local store already holds an unfinished
   * activity, in which case a toast explains that a route is already being recorded.
   */
  private void startRecord(Sport sport)
  {
    if (SUDLocalActivityStore.getInstance().getUnfinishedActivity() == null)
    {
      // Stores the sport with the current time in milliseconds as a recent sport.
      SUDASharedPreferences.addRecentSport(new Pair<>(System
          .currentTimeMillis(), sport));

      SudaActivity activity = new SudaActivity();
      activity.setSport(sport);
      activity.setTrack(new SUDTrack());
      // The new activity carries the challenge and task ids and the task type, linking the
      // recording to this task.
      activity.sudaChallengeObjectId = sudaChallenge.getChallengeObjectId();
      activity.sudaTaskObjectId = sudaTask.getTaskObjectId();
      activity.taskType = sudaTask.getTaskType();
      RecordActivity.startRecordRouteActivityWithSudaActivity(ChallengeTaskDetailActivity.this,
          activity);

      new MixpanelManager.TrackWith("Principal: usuario aprieta crear actividad ").addProperty(
              "Creación: usuario escoge deporte", sport.name)
          .addProperty("is_whitelisted", Utils.isSudaWhiteListed(context))
          .addProperty("is_powersave_active", Utils.isPowerSaveModeActive(context)).flush();
    } else
    {
      Toast.makeText(context, R.string.challenge_detail_task_route_already_recording, Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * The three listed result codes are passed on unchanged as this activity's result and close it,
   * so they reach whichever screen opened this one; any other result leaves the screen open.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == 12345)
    {
      setResult(12345);
      finish();
    }
    if (resultCode == 12370)
    {
      setResult(12370);
      finish();
    }
    if (resultCode == 12346)
    {
      setResult(12346);
      finish();
    }
  }

  /**
   * Does nothing until the map exists. Utils switches the map type using this activity as the
   * tile-overlay holder; the callback recolours the scale bar for the new type and redraws it at
   * once.
   */
  @OnClick(R.id.sudactivity_detail_map_type) public void changeMap()
  {
    if (googleMapWrapper != null && googleMapWrapper.getGoogleMap() != null)
    {
      Utils.changeMapTypeWithMultiOffline(googleMapWrapper.getGoogleMap(), this, this, mapType -> {
        switch (mapType)
        {
          case HYBRID:
          case SATELLITE:
          case OFFLINE:
            msvMap.setColor(ResourcesCompat.getColor(getResources(), R.color.suda_border_button, null));
            break;
          case STANDARD:
            msvMap.setColor(ResourcesCompat.getColor(getResources(), R.color.__picker_text_40, null));
            break;
        }
        msvMap.update(googleMapWrapper.getGoogleMap().getProjection(),
            googleMapWrapper.getGoogleMap().getCameraPosition());
      });
    }
  }

  /**
   * Logs the tap, then opens the recommended activities. With exactly one id, that activity is
   * fetched and opened straight in its detail screen behind a progress dialog; with any other
   * count, including zero, the id list and challenge id go to the list screen.
   */
  @OnClick(R.id.btnTaskSuggestedActivity) public void openSuggestedActivity()
  {
    new MixpanelManager.TrackWith("Desafío-Tarea: usuario aprieta ver rutas sugeridas").addProperty(
            "task_object_id", sudaTask.getTaskObjectId())
        .addProperty("task_name", sudaTask.getName())
        .addProperty("task_type", sudaTask.getTaskType().getType())
        .addProperty("challenge_object_id", sudaChallenge.getChallengeObjectId())
        .addProperty("challenge_name", sudaChallenge.getName())
        .addProperty("challenge_author_object_id", sudaChallenge.getAuthorPersonObjectId())
        .addProperty("challenge_author_name", sudaChallenge.getAuthorPersonName()).flush();

    if (sudaTask.getRecommendedActivitiesObjectIds().size() == 1)
    {
      MaterialDialog materialDialog = ProgressDialog.show(this, null,
          R.string.loading);
      // Builds a reference from the id alone; fetchIfNeededInBackground loads its data off the
      // main thread and reports through done.
      ParseObject.createWithoutData("Activity", sudaTask.getRecommendedActivitiesObjectIds().get(0))
          .fetchIfNeededInBackground(new GetCallback<ParseObject>()
          {
            @Override public void done(ParseObject object, ParseException e)
            {
              if (e == null)
              {
                SudaActivity.createFromParseObject(object, true, false,
                    new DefaultReadyListener<SudaActivity>()
                    {
                      @Override public void onReadyObject(SudaActivity activity)
                      {
                        // The progress dialog is dismissed here on success. On a fetch error, it
                        // is dismissed before control passes to ParseErrorHandler.
                        materialDialog.dismiss();
                        activity.sudaChallengeObjectId = sudaChallenge.getChallengeObjectId();
                        Intent intent = new Intent(ChallengeTaskDetailActivity.this, DetailSudaActivity.class);
                        // The activity object goes through DataHolder, while the intent carries
                        // only the current user and the object id.
                        DataHolder.save("extra-activity", activity);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentUser", Utils.getCurrentUserFromActivity(null));
                        bundle.putSerializable("activityObjectID", activity.objectId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                      }
                    });
              } else
              {
                materialDialog.dismiss();
                ParseErrorHandler.handleParseError(e);
              }
            }
          });
    } else
    {
      Intent intent = new Intent(this, RecommendedActivitiesActivity.class);
      intent.putStringArrayListExtra("activities-object-id",
          new ArrayList<>(sudaTask.getRecommendedActivitiesObjectIds()));
      intent.putExtra("challenge", sudaChallenge.getChallengeObjectId());
      startActivity(intent);
    }
  }

  private void share()
  {
  }

  /**
   * Set by a drag that moved the camera; the next call to hideOrShowContentTopBottom clears it
   * instead of toggling the panels.
   */
  private boolean shouldBlock;
  /**
   * False while the panels are on screen and true once they have slid away; despite its name, true
   * means the map is shown full size.
   */
  private boolean showContent;

  /**
   * Toggles the panels unless a drag has just blocked it. Sliding out moves the top panel up by
   * its height and the bottom panel down by its height; sliding in returns both to 0. Each
   * animation frame updates pTop or pBotom and the map padding.
   */
  public void hideOrShowContentTopBottom()
  {
    if (!shouldBlock)
    {
      if (showContent)
      {
        btnDetailMapType.setVisibility(View.INVISIBLE);
        // The map-type button is hidden as soon as the panels start sliding back in;
        // onAnimationEnd shows it again only once they are fully out.
        rlContentTop.animate().setListener(listener)
            .setUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
              @Override public void onAnimationUpdate(@NonNull ValueAnimator animation)
              {
                pTop = (float) animation.getAnimatedValue();
                updateMapPaddingRealTime();
              }
            }).translationY(0);
        rlContentBottom.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
          @Override public void onAnimationUpdate(@NonNull ValueAnimator animation)
          {
            pBotom = (float) animation.getAnimatedValue();
            updateMapPaddingRealTime();
          }
        }).translationY(0);
      } else
      {
        // Only the top animation gets the end listener, so the camera is re-fitted once per toggle
        // and not once per panel.
        rlContentTop.animate().setListener(listener)
            .setUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
              @Override public void onAnimationUpdate(@NonNull ValueAnimator animation)
              {
                pTop = (float) animation.getAnimatedValue();
                updateMapPaddingRealTime();
              }
            }).translationY(0 - rlContentTop.getHeight());
        rlContentBottom.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
          @Override public void onAnimationUpdate(@NonNull ValueAnimator animation)
          {
            pBotom = (float) animation.getAnimatedValue();
            updateMapPaddingRealTime();
          }
        }).translationY(rlContentBottom.getHeight());
      }
      // Flipped right after the animations start, so every frame callback already sees the new
      // state; updateMapPaddingRealTime relies on this.
      showContent = !showContent;
    } else
    {
      shouldBlock = false;
    }
  }

  /**
   * At the end of the top panel's slide, shows the map-type button if the panels are now hidden
   * and re-fits the camera to the new padding.
   */
  Animator.AnimatorListener listener = new Animator.AnimatorListener()
  {
    @Override public void onAnimationStart(Animator animation)
    {
    }

    @Override public void onAnimationEnd(Animator animation)
    {
      if (showContent)
      {
        btnDetailMapType.setVisibility(View.VISIBLE);
      }
      animateCamera();
    }

    @Override public void onAnimationCancel(Animator animation)
    {
    }

    @Override public void onAnimationRepeat(Animator animation)
    {

    }
  };

  /**
   * Consumes clicks on the panels; see configureUI.
   */
  public View.OnClickListener avoidTouch = v -> {
  };

  /**
   * Fraction from 0 to 1 reported by each panel's view animator, read by updateMapPaddingRealTime.
   */
  private float pTop;
  private float pBotom;

  /**
   * Sets the padding for the resting state: none while the panels are hidden, otherwise the top
   * and bottom panel heights, so camera fits keep the target clear of the panels.
   */
  private void updateMapPadding()
  {
    if (showContent)
    {
      googleMapWrapper.getGoogleMap().setPadding(0, 0, 0, 0);
      btnDetailMapType.setVisibility(View.VISIBLE);
    } else
    {
      googleMapWrapper.getGoogleMap().setPadding(0, rlContentTop.getHeight(), 0, rlContentBottom.getHeight());

      btnDetailMapType.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Interpolates the padding during a slide. When hiding (showContent already true), a 200 px top
   * panel at fraction 0.25 gives 200 - 50 = 150 px of padding, shrinking to 0. When showing, the
   * same fraction gives 50 px, growing to the full height.
   */
  private void updateMapPaddingRealTime()
  {
    if (showContent)
    {
      googleMapWrapper.getGoogleMap().setPadding(0, (int) (rlContentTop.getHeight() - (pTop * rlContentTop.getHeight())),
          0, (int) (rlContentBottom.getHeight() - (pBotom * rlContentBottom.getHeight())));
    } else
    {
      googleMapWrapper.getGoogleMap().setPadding(0, (int) (pTop * rlContentTop.getHeight()), 0,
          (int) (pBotom * rlContentBottom.getHeight()));
    }
  }

  /**
   * Going back after a completed circular-region task returns RESULT_OK with the task id; all
   * other cases return without setting a result here.
   */
  @Override public void onBackPressed()
  {
    if (sudaTask.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeCircularRegion && sudaTask.getCompletedAt() != null)
    {
      Intent intent = new Intent();
      intent.putExtra("taskObjectId", sudaTask.getTaskObjectId());
      setResult(RESULT_OK, intent);
    }
    super.onBackPressed();
  }

  /**
   * Returns a builder spanning the square that encloses the circle. Corners are found by moving
   * radius times the square root of 2 along headings 225 and 45 degrees; for a 500 m radius that
   * is about 707 m each way, giving a box 1000 m wide centred on the task.
   */
  public LatLngBounds.Builder calculateCircularBounds(LatLng center, double radius)
  {
    LatLng southWest = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
    LatLng northEast = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
    return LatLngBounds.builder().include(southWest).include(northEast);
  }

  /**
   * Shows the completion text in a dialog that can't be cancelled; pressing OK cancels the
   * notification whose id is the hash code of the event's object id.
   */
  @Subscribe(priority = 6) @Override
  public void onCircularRegionTaskCompletedEvent(final CircularRegionTaskCompletedEvent event)
  {
    new MaterialDialog.Builder(context).title("SUDA")
        .content(getString(R.string.notification_challenge_task_completed, event.getMessage()))
        .iconRes(R.drawable.ic_alert).cancelable(false).positiveText(android.R.string.ok)
        .theme(Theme.DARK).onPositive(new MaterialDialog.SingleButtonCallback()
    {
      @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
      {
        getNotificationManager().cancel(event.getObjectid().hashCode());
      }
    }).show();
    // With priority 6, this subscriber gets the event before lower-priority ones, and cancelling
    // delivery keeps them from also handling it while this screen is open.
    EventBus.getDefault().cancelEventDelivery(event);
  }

  /**
   * Same dialog and cancellation as the circular-region handler, but the event's message is shown
   * as it is.
   */
  @Subscribe(priority = 6) @Override
  public void onMinDistanceTaskCompletedEvent(final MinDistanceTaskCompletedEvent event)
  {
    new MaterialDialog.Builder(context).title("SUDA").content(event.getMessage())
        .iconRes(R.drawable.ic_alert).cancelable(false).positiveText(android.R.string.ok).theme(Theme.DARK)
        .onPositive(new MaterialDialog.SingleButtonCallback()
        {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
          {
            getNotificationManager().cancel(event.getObjectid().hashCode());
          }
        }).show();
    EventBus.getDefault().cancelEventDelivery(event);
  }

  /**
   * Same handling for a completed challenge: dialog, notification cancelled on OK, and delivery
   * stopped at this subscriber.
   */
  @Subscribe(priority = 6) @Override
  public void onChallengeCompletedEvent(final ChallengeCompletedEvent event)
  {
    new MaterialDialog.Builder(context).title("SUDA").content(event.getMessage())
        .iconRes(R.drawable.ic_alert).cancelable(false).positiveText(android.R.string.ok).theme(Theme.DARK)
        .onPositive(new MaterialDialog.SingleButtonCallback()
        {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
          {
            getNotificationManager().cancel(event.getObjectid().hashCode());
          }
        }).show();
    EventBus.getDefault().cancelEventDelivery(event);
  }

  /**
   * Stores the camera-idle listener that Utils registers for tiles, so Utils can find it again on
   * a later map-type change.
   */
  @Override public void setTileCameraIdleListener(GoogleMap.OnCameraIdleListener tileListener)
  {
    this.tileListener = tileListener;
  }

  @Override public GoogleMap.OnCameraIdleListener getTileCameraIdleListener()
  {
    return tileListener;
  }

  /**
   * Keeps the tile overlay that Utils adds, so a later map-type switch can reach it.
   */
  @Override public void saveOverlay(TileOverlay tileOverlay)
  {
    mSudaTiles = tileOverlay;
  }

  @Override public TileOverlay getOverlay()
  {
    return mSudaTiles;
  }

  @Override public int getZoom()
  {
    return this.zoom;
  }

  @Override public void setZoom(int zoom)
  {
    this.zoom = zoom;
  }

  /**
   * Returns the same mutable list each time, so callers add or remove polygons on this activity's
   * list directly.
   */
  @Override public List<Polygon> getPolygons()
  {
    return mapPolygons;
  }

  @Override public void setGeoJsonLayer(GeoJsonLayer layer)
  {
    geoJsonLayer = layer;
  }

  @Override public GeoJsonLayer getGeoJsonLayer()
  {
    return geoJsonLayer;
  }

  /**
   * Touch callback from the workaround map fragment; map touches are handled through
   * viewMapWrapper instead.
   */
  @Override
  public void onTouch()
  {

  }
}
