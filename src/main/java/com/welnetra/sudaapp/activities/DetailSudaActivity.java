/*
 * Shows one recorded outdoor activity, either a route or a spot, as a map with a sliding
 * statistics panel and a scrolling list of cards below it. postCreate takes the activity handed
 * over through DataHolder and runs startLocationTracking through the location permission helper;
 * that method adds a map fragment, and onMapReady configures the map listeners, builds the
 * sectioned list and waits in getRvHeight until the map view has a height. setItems then uses the
 * local offline copy or fetches the detail from the backend, and loadActivity fills the list, sets
 * the camera and places the start marker. For tracks, loadRouteFile downloads and parses the GPX
 * file so that loadRouteStats can fill the altitude chart and drawRoute can draw the line. The
 * shared activity field is read by nearly every method, is set to null before refreshes and edits,
 * and is published to the app repository as OnLikeUnlikeEvent copies whenever likes, bookmarks or
 * comments change, so other screens can pick up the new counts.
 */
package com.welnetra.sudaapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cocosw.bottomsheet.BottomSheet;
import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.view.LineChartView;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.CommentCallback;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.ParseErrorHandler;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDMarkerManager;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.gpxparser.GPXParser;
import com.welnetra.sudaapp.gpxparser.GPXWriter;
import com.welnetra.sudaapp.gpxparser.modal.GPX;
import com.welnetra.sudaapp.models.ActivityDetailResponse;
import com.welnetra.sudaapp.models.ActivityType;
import com.welnetra.sudaapp.models.Comment;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Rating;
import com.welnetra.sudaapp.models.RouteStats;
import com.welnetra.sudaapp.models.SUDMapType;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.clustering.ImageClusterItem;
import com.welnetra.sudaapp.models.clustering.ImageRenderer;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.events.ActivityDownloaded;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.searcher.ProtectedZone;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.ui.component.ExpandableLayout;
import com.welnetra.sudaapp.ui.component.SimpleDividerItemDecoration;
import com.welnetra.sudaapp.ui.helpers.WorkaroundMapFragment;
import com.welnetra.sudaapp.ui.holders.ActivityBodyItem;
import com.welnetra.sudaapp.ui.holders.BrandRecommendedProductItem;
import com.welnetra.sudaapp.ui.holders.CommentButtonItem;
import com.welnetra.sudaapp.ui.holders.CommentItem;
import com.welnetra.sudaapp.ui.holders.DetailBodyItem;
import com.welnetra.sudaapp.ui.holders.GalleryBodyItem;
import com.welnetra.sudaapp.ui.holders.MapItem;
import com.welnetra.sudaapp.ui.holders.RatingItem;
import com.welnetra.sudaapp.ui.holders.RecommendedEquipmentItem;
import com.welnetra.sudaapp.ui.holders.TitleStatItem;
import com.welnetra.sudaapp.ui.view_holders.DetailBodyViewHolder;
import com.welnetra.sudaapp.ui.view_holders.MapViewHolder;
import com.welnetra.sudaapp.utils.AdsUtils;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.FinderWindowAdapter;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.UIHelper;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.utils.maps.SUDGoogleMapMultiListener;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;
import com.welnetra.sudaapp.utils.marker.SUDClusterManager;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSport;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSportEnd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides the base toolbar screen, the class is the tile overlay reference that changeMap passes
 * to the Utils map-type helpers, the map-ready callback, the map fragment touch callback, the
 * expandable map card callback and the pull-to-refresh callback; the getters and setters for the
 * tile state sit at the end of the class.
 */
public class DetailSudaActivity extends BaseToolbarActivity implements Utils.TileOverlayReference, OnMapReadyCallback,
        WorkaroundMapFragment.OnTouchListener, ExpandableLayout.OnExpandListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Result code set by onBackPressed when the current activity is returned to the caller as a
     * Bundle.
     */
    public static final int DETAIL_MODIFIED = 231;

    private static final String TILES_MAP_URL_FORMAT =
            "https://a.tile.thunderforest.com/outdoors/%d/%d/%d.png?apikey=YOUR_THUNDERFOREST_API_KEY";
    /**
     * Resolved from sportKey in loadActivity; drawRoute reads it for the line and end-marker
     * colors, so drawRoute must run after loadActivity.
     */
    private Sport sport;
    /**
     * Parsed route kept by loadRouteFile; when it is set, the send_gpx menu item writes it with
     * GPXWriter instead of downloading the route file again.
     */
    private GPX gpx;
    /**
     * Id used by setItems to fetch the detail; onMapReady takes it from the second path segment of
     * a VIEW intent or from the activityObjectID extra.
     */
    private String objectID;
    private Context context;

    /**
     * Comments from the detail response or from getComments; while still null, loadActivity
     * triggers a separate fetch.
     */
    private List<Comment> comments;



    /**
     * Read from the intent; the first loadComments call scrolls to the last row and then clears
     * it, so later reloads keep the scroll position.
     */
    private boolean shouldShowLastComment;

    /**
     * Single RecyclerView adapter built in onMapReady from the section adapters below; the order
     * of that list fixes the order of the sections on screen.
     */
    private FastAdapter fastAdapter;

    //region ITEMTS DE LA LISTA
    private ItemAdapter<MapItem> headerAdapter;
    private ItemAdapter<ActivityBodyItem> detailControlsAdapter;
    private ItemAdapter<GalleryBodyItem> galleryAdapter;
    private ItemAdapter<RecommendedEquipmentItem> recommendedEquipmentAdapter;

    // Brand Products
    private ItemAdapter<BrandRecommendedProductItem> brandProductAdapter;

    /**
     * Holds the DetailBodyItem added by loadActivity; setItems clears it before each rebuild.
     */
    private ItemAdapter<DetailBodyItem> detailTextAdapter;
    /**
     * Holds the one comment-entry item added by loadActivity; cleared in setItems before a reload.
     */
    private ItemAdapter<CommentButtonItem> commentButtonAdapter;
    /**
     * AbstractItem type because it holds a section TitleStatItem followed by CommentItem rows;
     * loadComments clears and refills it as a whole.
     */
    private ItemAdapter<AbstractItem> commentAdapter;
    /**
     * Same shape as the comment section: a title item followed by one RatingItem per rating,
     * rebuilt by loadActivity.
     */
    private ItemAdapter<AbstractItem> ratingAdapter;

    /**
     * Activity on screen, shared with the list items through this public field. It starts as the
     * DataHolder object, is replaced by the backend copy in setItems, and is set to null by
     * onRefresh and onActivityResult before a reload.
     */
    public SudaActivity activity;
    /**
     * Last backend detail response; loadActivity reads related products, recommended categories
     * and ratings from it. It stays null when only the offline copy was shown.
     */
    private ActivityDetailResponse detailResponse;

    /**
     * Root view of the map fragment, read in onMapReady; getRvHeight measures it and drawRoute
     * hangs a layout listener on it when the camera cannot be moved yet.
     */
    private View mapView;
    /**
     * Map view height in pixels measured by getRvHeight and handed to MapItem; it is positive by
     * the time setItems runs.
     */
    private int height;

    /**
     * Groups gallery images that carry a location into map markers; created in onMapReady and
     * refilled by loadActivity.
     */
    private ClusterManager<ImageClusterItem> mClusterManager;
    /**
     * Set by onClickStats so that the next map expansion in onToggle opens the panel fully on the
     * statistics; onToggle resets it.
     */
    public boolean fromStatButton;

    /**
     * Altitude profile drawn by loadRouteStats.
     */
    @BindView(R.id.lcvGraph)
    LineChartView lcvGraph;

    @BindView(R.id.rvDetailSudaActivity)
    RecyclerView rvDetailSudaActivity;

    @BindView(R.id.rvBackground)
    View rvBackground;

    // Slider
    @BindView(R.id.slidePanel)
    SlidingUpPanelLayout slidingPanel;

    @BindView(R.id.ivSliderIndicator)
    AppCompatImageView ivSliderIndicator;

    @BindView(R.id.ly_content)
    LinearLayoutCompat lyContent;

    @BindView(R.id.llCalories)
    LinearLayout llCalories;

    @BindView(R.id.separatorCalories)
    View separatorCalories;

    /**
     * Shown while the route file is downloading; drawRoute and onRouteFileFailed hide it again.
     */
    @BindView(R.id.pbLoadRoute)
    ProgressBar pbLoadRoute;

    /**
     * Route statistics block, shown for track activities; llSpotStat is shown instead for spots,
     * with altitude and coordinates.
     */
    @BindView(R.id.llRouteStat)
    LinearLayout llRouteStat;

    @BindView(R.id.llSpotStat)
    LinearLayout llSpotStat;

    @BindView(R.id.tvAverageSpeed)
    AppCompatTextView tvAverageSpeed;

    @BindView(R.id.tvMaxSpeed)
    AppCompatTextView tvMaxSpeed;

    @BindView(R.id.tvTotalDistanceGraph)
    AppCompatTextView tvTotalDistanceGraph;

    @BindView(R.id.tvMaxAltitudeGraph)
    AppCompatTextView tvMaxAltitudeGraph;

    @BindView(R.id.tvMinAltitudeGraph)
    AppCompatTextView tvMinAltitudeGraph;

    @BindView(R.id.tvTotalDistance)
    AppCompatTextView tvTotalDistance;

    @BindView(R.id.tvMovingTime)
    AppCompatTextView tvMovingTime;

    @BindView(R.id.tvTotalTime)
    AppCompatTextView tvTotalTime;

    @BindView(R.id.tvElevationGain)
    AppCompatTextView tvElevationGain;

    @BindView(R.id.tvMaxAltitude)
    AppCompatTextView tvMaxAltitude;

    @BindView(R.id.tvCalories)
    AppCompatTextView tvCalories;

    @BindView(R.id.tvAltitude)
    AppCompatTextView tvAltitude;

    @BindView(R.id.tvLatitude)
    AppCompatTextView tvLatitude;

    @BindView(R.id.tvLongitude)
    AppCompatTextView tvLongitude;

    /**
     * Scale bar refreshed on every camera move and idle; onToggle shows it only while the map is
     * expanded.
     */
    @BindView(R.id.scaleView)
    MapScaleView msvMap;

    @BindView(R.id.statScroll)
    NestedScrollView svStatScroll;

    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;

    public boolean showStatForeground = true;
    /**
     * Height of the visible statistics block, read in loadActivity; onPanelSlide multiplies it by
     * the slide offset to get the map's bottom padding.
     */
    private int scrollableHeight;
    /**
     * 300dp converted to pixels in postCreate; updateMapPaddings subtracts it from the screen
     * height when the map is not fullscreen.
     */
    private int normalScreenH;
    /**
     * drawRoute appends each route point it draws to this list.
     */
    private List<LatLng> activityPoints = new ArrayList<>();
    // The start and end markers and the route line drawn by loadActivity and drawRoute, removed
    // before a reload draws them again.
    private final List<Marker> routeMarkers = new ArrayList<>();
    /**
     * Route line from drawRoute; set back to null by removeRouteFromMap.
     */
    private Polyline routePolyline;
    /**
     * Becomes true once a spot is shown or a route is drawn. Until then the download buttons only
     * show a not-loaded toast, and onPrepareOptionsMenu removes the animate item and the social
     * group.
     */
    private boolean showDownloadOption;

    /**
     * Used once in postCreate to set up the banner inside adViewLayout and adViewContainer.
     */
    private AdsUtils adsUtils = new AdsUtils();

    @BindView(R.id.adViewContainer)
    LinearLayout adViewContainer;

    @BindView(R.id.adViewLayout)
    LinearLayoutCompat adViewLayout;

    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;

    @BindView(R.id.tvExternalLink)
    TextView tvExternalLink;

    /**
     * Created in startLocationTracking; its view becomes mapView once the map is ready.
     */
    SupportMapFragment workaroundMapFragment;

    /**
     * The MapItem from loadActivity. onClickStats and onBackPressed call it to expand or shrink
     * the map, so both depend on loadActivity having run.
     */
    private MapExpandListener mapExpandListener;

    /**
     * Signed-in user read in postCreate. Its person objectId is compared with the author's to
     * decide comment deletion, menu groups, activity deletion and the calories prompt.
     */
    User currentUser;

    /**
     * Mirrors the expanded state reported to onToggle; it drives the map padding, the menu and the
     * back-button behavior.
     */
    public boolean isFullscreen = false;

    @BindView(R.id.detail_sport)
    public TextView tvSport;

    @BindView(R.id.rlCont)
    RelativeLayout rlContent;

    @BindView(R.id.rlMapControls)
    RelativeLayout rlMapControls;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_slide_detail_suda;
    }

    /**
     * Reads the intent flags and the handed-over activity, converts the fixed dip sizes, and
     * leaves map creation to the permission callback. It also wires the slider tap, the repository
     * observer and the banner ad, none of which needs the map.
     */
    @Override
    public void postCreate(Bundle savedInstanceState) {
        Log.i("DetailSudaActivity", "Inicia carga");
        // The start time only feeds the duration log a few lines below.
        startAt = System.currentTimeMillis();
        context = this;
        currentUser = SUDUserManager.getInstance().getCurrentUser();
        shouldShowLastComment = getIntent().getBooleanExtra("shouldShowLastComment", false);

        // Can be null, and onRefresh sets it to null too, so code that may run during a reload
        // checks getSudaActivity first.
        activity = (SudaActivity) DataHolder.retrieve("extra-activity");

        normalScreenH = UIHelper.convertDip2Pixels(this, 300);
        // 40dp margin kept around the bounds whenever the camera is fitted to a route or to
        // images.
        padding = UIHelper.convertDip2Pixels(context, 40);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The map, and everything that follows from onMapReady, is only created when the
        // permission helper runs startLocationTracking.
        new PermissionManager.RunWith(this)
                .requestingLocationPermission()
                .run(this::startLocationTracking);

        Log.i("DetailSudaActivity", "Termina carga en " + (System.currentTimeMillis() - startAt) + "ms");
        // Actualizar el contador de notificaciones
        BroadcastReceiverUtils.sendBroadcastCompat(this, new Intent("notifications-count"));


        // Tapping the faded area collapses the panel for spots; for routes it drops an expanded
        // panel back to the graph anchor and leaves other states unchanged.
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSudaActivity() != null) {
                    if (getSudaActivity().isSpot) {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                        }
                    }
                }
            }
        });

        slidingPanel.addPanelSlideListener(panelSlideListener);
        // The panel starts hidden; onToggle opens it when the map expands and onStartToggle hides
        // it again.
        hideSlider();

        // The repository holds like and count snapshots keyed by activity objectId; when it holds
        // an entry for this activity, its values are copied in, so changes made on other screens
        // show here too.
        AppController.getInstance().getRepository().getActivityData().observe(this, new Observer<Map<String, OnLikeUnlikeEvent>>() {
            @Override
            public void onChanged(Map<String, OnLikeUnlikeEvent> onLikeUnlikeEventMap) {

                if (getSudaActivity() != null) {
                    OnLikeUnlikeEvent event = onLikeUnlikeEventMap.get(getSudaActivity().objectId);
                    if (event != null) {
                        getSudaActivity().copyFromLikeUnlikeEvent(event);
                    }
                }
            }
        });

        adsUtils.setAdsView(
                adViewLayout,
                adViewContainer,
                SUDConfiguration.getInstance().areAdsMobileActivityDetailBannerSpaceEnabled(),
                getString(R.string.ad_mob_app_unit_id_activity_detail)
        );
    }

    /**
     * Adds a new SupportMapFragment into mapContainer and requests the map asynchronously, so
     * setup continues in onMapReady.
     */
    public void startLocationTracking() {
        if (getSudaActivity() != null) {
            Sport sport = getSudaActivity().getSport();
            sport.getColorForeground(this);
            sport.getColorBackground(this);
        } else {
            Sport sport = Sport.ALL_SPORTS.get(0);
            sport.getColorForeground(this);
            sport.getColorBackground(this);
        }

        workaroundMapFragment = SupportMapFragment.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .add(mapContainer.getId(), workaroundMapFragment)
                .commitAllowingStateLoss();

        workaroundMapFragment.getMapAsync(this);
    }

    /**
     * Plain accessor for the shared field; callers that may run during a reload check it for null.
     */
    private SudaActivity getSudaActivity() {
        return activity;
    }

    // region SLIDER
    public void hideSlider() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    public void showSliderCollapsed() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void showSliderFull() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * ANCHORED is the partial panel position that shows the graph; loadActivity sets the anchor
     * point to 0.31 for tracks and to 1 for spots.
     */
    public void showSliderWithGraph() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    /**
     * Keeps the map and its controls clear of the panel while it slides and refits the camera when
     * the panel settles.
     */
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            Log.i("onPanelSlide", "offset: " + slideOffset);
            // Padding only follows the drag below the anchor point; above it the last value set
            // stays in place.
            if (slideOffset < slidingPanel.getAnchorPoint()) {
                if (map != null) {
                    // Bottom padding is the offset times the stats height plus the panel peek
                    // height minus 16dp. For example, an offset of 0.2, scrollableHeight 500, a
                    // panel height of 120 and 16dp equal to 48px give 0.2 × 500 + (120 − 48) = 172
                    // pixels.
                    int bot = (int) (slideOffset * scrollableHeight + (slidingPanel.getPanelHeight() - UIHelper.convertDip2Pixels(getContext(), 16)));
                    map.setPadding(0, 0, 0, bot);
                    rlMapControls.setPadding(0, 0, 0, bot);
                }
            }
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            Log.i("Slider", "onPanelStateChanged " + newState);
            // Collapsing or anchoring refits the last computed bounds so the whole route stays
            // visible with the new padding; expanding only changes the indicator icon.
            switch (newState) {
                case COLLAPSED:
                    ivSliderIndicator.setImageResource(R.drawable.ic_chevron_up);
                    if (bounds != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                    }
                    break;
                case EXPANDED:
                    ivSliderIndicator.setImageResource(R.drawable.ic_chevron_down);
                    break;
                case ANCHORED:
                    ivSliderIndicator.setImageResource(R.drawable.ic_drag_horizontal);
                    if (bounds != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                    }
                    break;
            }
        }
    };

    // endregion

    // region MAP
    private GoogleMap map;

    /**
     * Shared marker manager initialised on this map; it holds the protected zones and marker
     * helpers and is released in onDestroy.
     */
    private SUDMarkerManager markerManager;
    /**
     * A GoogleMap accepts one listener of each kind, so this object is installed in those slots
     * and forwards each event to every listener added to it.
     */
    private SUDGoogleMapMultiListener multiListener;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Pull-to-refresh is connected only here because onRefresh leads to setItems and
        // loadActivity, which use the map.
        refreshLayout.setOnRefreshListener(this);

        map = googleMap;

        multiListener = new SUDGoogleMapMultiListener();

        mClusterManager = new SUDClusterManager<>(this, map);
        mClusterManager.setRenderer(new ImageRenderer(map, mClusterManager, "DetailSudaActivity " + objectID));
        // Opens the gallery at the tapped image's position in the activity's image list; indexOf
        // returns -1 when the image is not in that list.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ImageClusterItem>() {
            @Override
            public boolean onClusterItemClick(ImageClusterItem item) {
                Image image = item.getImage();
                int position = getSudaActivity().getGalleryImages().indexOf(image);
                Gallery gallery = new Gallery();
                gallery.images = getSudaActivity().getGalleryImages();
                Utils.visitDetailGallery(DetailSudaActivity.this, gallery, position);
                return false;
            }
        });


        // Reports a marker click as handled only when the marker manager has a helper for that
        // marker.
        multiListener.addOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerManager != null) {
                    return markerManager.getMarkerHelperForMarker(marker) != null;
                }
                return false;
            }
        });
        // The cluster manager needs camera-idle events to recluster and marker and info-window
        // clicks to reach its items, so it is added for all three events.
        multiListener.addOnCameraIdleListener(mClusterManager);
        multiListener.addOnMarkerClickListener(mClusterManager);
        multiListener.addOnInfoWindowClickListener(mClusterManager);

        // Hybrid is the starting map type; changeMap switches it later.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.getUiSettings().setMapToolbarEnabled(false);
        // The scale bar is refreshed continuously while the camera moves and once more when it
        // settles, through the idle listener added below.
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                msvMap.update(map.getProjection(), map.getCameraPosition());
            }
        });

        map.setOnCameraIdleListener(multiListener);
        map.setOnInfoWindowClickListener(multiListener);
        map.setOnMarkerClickListener(multiListener);

        multiListener.addOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                msvMap.update(map.getProjection(), map.getCameraPosition());
            }
        });

        // Info windows are drawn by FinderWindowAdapter, which looks up marker data through the
        // same marker manager instance.
        FinderWindowAdapter adapter = new FinderWindowAdapter(getContext());
        markerManager = SUDMarkerManager.getInstance(getContext());
        markerManager.init(map);
        adapter.setMarkerManager(markerManager);
        map.setInfoWindowAdapter(adapter);

        // Applies the non-fullscreen bottom padding so the camera centers inside the visible strip
        // of the map.
        updateMapPaddings();

        mapView = workaroundMapFragment.getView();

        // receiving the Intent
        Intent receivedIntent = getIntent();
        String action = receivedIntent.getAction();

        // Deep link: the id is the second path segment, so a path such as /activity/abc123 gives
        // the segments activity and abc123 and the id abc123. With fewer than two segments
        // objectID stays null.
        if (Intent.ACTION_VIEW.equals(action)) {
            Log.d("TAG", "action-view");
            Uri data = receivedIntent.getData();
            List<String> parameters = data.getPathSegments();

            if (parameters.size() > 1) {
                Log.d("TAG", "action-view. " + parameters.get(0) + ", " + parameters.get(1));
                objectID = parameters.get(1);
            }
        } else {
            objectID = getIntent().getStringExtra("activityObjectID");
        }

        FirebaseCrashlytics.getInstance().log("DetailActivity: objId " + objectID);

        // One adapter per list section; all stay empty until loadActivity fills them.
        headerAdapter = ItemAdapter.items();
        detailControlsAdapter = ItemAdapter.items();
        galleryAdapter = ItemAdapter.items();
        detailTextAdapter = ItemAdapter.items();
        brandProductAdapter = ItemAdapter.items();
        recommendedEquipmentAdapter = ItemAdapter.items();
        commentAdapter = ItemAdapter.items();
        ratingAdapter = ItemAdapter.items();
        commentButtonAdapter = ItemAdapter.items();

        rvDetailSudaActivity.setLayoutManager(new LinearLayoutManager(this));
        rvDetailSudaActivity.addItemDecoration(new SimpleDividerItemDecoration(this));

        // Sections on screen, top to bottom: map header, controls, gallery, ratings, detail text,
        // brand products, recommended equipment, comments and the comment button.
        fastAdapter = FastAdapter.with(Arrays.asList(
                headerAdapter,
                detailControlsAdapter,
                galleryAdapter,
                ratingAdapter,
                detailTextAdapter,
                brandProductAdapter,
                recommendedEquipmentAdapter,
                commentAdapter,
                commentButtonAdapter));
        rvDetailSudaActivity.setAdapter(fastAdapter);

        // Tapping a comment row opens its author's profile and consumes the click; any other item
        // returns false.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof CommentItem) {
                    Comment comment = ((CommentItem) item).getComment();
                    Utils.visitForeignProfile(DetailSudaActivity.this, comment.person.objectId);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Deletion is offered only when the signed-in user is the author of the activity, and then
        // for any comment on it.
        fastAdapter.withOnLongClickListener(new OnLongClickListener<AbstractItem>() {
            @Override
            public boolean onLongClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof CommentItem && getSudaActivity().authorPerson.objectId.equals(currentUser.personObjectID)) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.delete)
                            .content(R.string.comment_delete_message)
                            .positiveText(R.string.delete)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    deleteComment(((CommentItem) item).getComment());
                                }
                            }).theme(Theme.DARK).show();
                    return true;
                }
                return false;
            }
        });

        // Binds clicks on the buttons inside the detail body and map header view holders; onClick
        // then dispatches on the id of the clicked view.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof DetailBodyViewHolder) {
                    DetailBodyViewHolder detailBodyViewHolder = (DetailBodyViewHolder) viewHolder;
                    return Arrays.asList(
                            detailBodyViewHolder.btnStatistics,
                            detailBodyViewHolder.btnFollowRoute,

                            detailBodyViewHolder.ibLike,
                            detailBodyViewHolder.ibShare,
                            detailBodyViewHolder.ibBookmark,
                            detailBodyViewHolder.btnDownload,
                            detailBodyViewHolder.tvLike,
                            detailBodyViewHolder.tvMapsOffline
                    );
                } else if (viewHolder instanceof MapViewHolder) {
                    MapViewHolder mapViewHolder = (MapViewHolder) viewHolder;
                    return Arrays.asList(
                            mapViewHolder.ivProfilePicture,
                            mapViewHolder.tvUsername
                    );
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                if (v.getId() == R.id.btnStatistics) {
                    onClickStats();
                } else if (v.getId() == R.id.btnFollowRoute) {
                    // Following a route is refused while another recording is still unfinished;
                    // for spots the button only offers navigation to the start point.
                    if (SUDLocalActivityStore.getInstance().getUnfinishedActivity() == null) {
                        if (getSudaActivity().isSpot) {
                            navigateTo();
                        } else {
                            if (getSudaActivity().getTrack() != null) {
                                // Distance in meters between the last stored location and the
                                // track. Beyond the configured minimum the user picks between
                                // driving there with navigateTo and starting the route anyway with
                                // doThisRoute; closer than that the route starts at once.
                                double distanceStartPoint = getSudaActivity().getTrack().
                                        getMinimumDistanceFromLocation(SUDASharedPreferences.getLastLocation());

                                if (distanceStartPoint > SUDConfiguration.getInstance().getFollowRouteButtonMinimumDistanceInMeters()) {
                                    new MaterialDialog.Builder(context)
                                            .title(R.string.follow_route_far_title)
                                            .content(R.string.follow_route_far_msg)
                                            .positiveText(R.string.follow_route_far_driving_direction_button)
                                            .negativeText(R.string.follow_route_far_follow_route_button)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    navigateTo();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    doThisRoute();
                                                }
                                            })
                                            .show();
                                } else {
                                    doThisRoute();
                                }
                            } else {
                                // The track is not on the activity yet, because loadRouteFile is
                                // still running or has failed.
                                Toast.makeText(context, R.string.detail_activity_route_not_loaded, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        new MaterialDialog.Builder(context)
                                .iconRes(R.drawable.ic_warning)
                                .title(R.string.powersave_title)
                                .content(R.string.follow_route_error_already_recording)
                                .positiveText(android.R.string.ok)
                                .show();
                    }
                } else if (v.getId() == R.id.detail_profile_picture || v.getId() == R.id.sudactivity_detail_username) {
                    goToProfile();
                } else if (v.getId() == R.id.ibLike) {
                    onLike(v);
                } else if (v.getId() == R.id.ibShare) {
                    share();
                } else if (v.getId() == R.id.ibBookmark) {
                    // The icon is redrawn in success from isFavorite, so it shows whatever state
                    // the DataManager call leaves on the activity; either callback re-enables the
                    // button.
                    AppCompatImageButton view = (AppCompatImageButton) v;
                    BaseCallback callback = new BaseCallback() {
                        @Override
                        public void success() {
                            view.setImageResource(getSudaActivity().isFavorite ?
                                    R.drawable.ic_bookmark_full :
                                    R.drawable.ic_bookmark_empty
                            );
                            view.setEnabled(true);

                            if (getSudaActivity().isFavorite) {
                                Toast.makeText(context, R.string.bookmark_added_msg, Toast.LENGTH_SHORT).show();
                                showAppRatingForFavorite();
                            }
                            Log.i("FavoritesCount", getSudaActivity().favoritesCount + "");

                            SUDUserManager.getInstance().updateCurrentUser();
                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(getSudaActivity().toBundle()));
                        }

                        @Override
                        public void failure() {
                            view.setEnabled(true);
                        }
                    };

                    // favoritesCount is changed locally before the request is sent; only the add
                    // path disables the button and logs the analytics event.
                    if (!getSudaActivity().isFavorite) {
                        v.setEnabled(false);

                        new MixpanelManager.TrackWith("Actividad: usuario aprieta bookmarkear")
                                .addActivityProperties(getSudaActivity()).flush();

                        activity.favoritesCount = activity.favoritesCount + 1;
                        DataManager.getInstance().favoriteActivity(currentUser.person, activity, callback);
                    } else {
                        activity.favoritesCount = activity.favoritesCount - 1;
                        DataManager.getInstance().unfavoriteActivity(currentUser.person, activity, callback);
                    }
                } else if (v.getId() == R.id.tvMapsOffline) {
                    // The view's tag carries the value passed to the tile download; when there is
                    // no tag, the tap does nothing.
                    if (showDownloadOption) {
                        if (v.getTag() != null) {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.offline_maps_alert_title)
                                    .content(R.string.offline_maps_alert_content)
                                    .positiveText(android.R.string.ok)
                                    .negativeText(android.R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            SUDLocalActivityStore.getInstance().saveOfflineActivity(activity);
                                            ((AppCompatTextView) v).setText(R.string.offline_maps_downloading);

                                            // The cast keeps the low 32 bits of the current time
                                            // in milliseconds, which still gives a different int
                                            // id on each tap.
                                            SUDTileManager.getInstance().enqueueMapDownload(getSudaActivity().objectId, getSudaActivity().name, v.getTag().toString(),
                                                    (int) System.currentTimeMillis(),
                                                    e -> {
                                                        // When the failure is an IllegalArgumentException
                                                        // whose string form equals UNKNOWN, the same
                                                        // download is queued once more without an error
                                                        // callback.
                                                        if (e.getThrowable() instanceof IllegalArgumentException && e.toString().equals("UNKNOWN")) {
                                                            SUDTileManager.getInstance().enqueueMapDownload(getSudaActivity().objectId, getSudaActivity().name, v.getTag().toString(),
                                                                    (int) System.currentTimeMillis()
                                                            );
                                                        }
                                                    }
                                            );
                                        }
                                    }).theme(Theme.DARK).autoDismiss(true).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.detail_activity_route_not_loaded, Toast.LENGTH_SHORT).show();
                    }
                } else if (v.getId() == R.id.btnDownLoad) {
                    if (showDownloadOption) {
                        // If an offline file already exists for this id, only a notice is shown
                        // and the button hides when it is confirmed. Otherwise the activity is
                        // saved locally, an ActivityDownloaded event is posted on the EventBus,
                        // and the button hides at once.
                        boolean offlineActivity = SUDLocalActivityStore.getInstance().existFile(
                                SUDLocalActivityStore.getInstance().getOfflineActivityFileNameForActivityObjectId(getSudaActivity().objectId));

                        int successDialogTitle = (getSudaActivity().isSpot) ? R.string.offline_spot_downloaded : R.string.offline_route_downloaded;

                        if (offlineActivity) {
                            new MaterialDialog.Builder(context)
                                    .title(successDialogTitle)
                                    .content(getSudaActivity().isSpot ? R.string.offline_spot_exists : R.string.offline_route_exists)
                                    .positiveText(android.R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            v.setVisibility(View.GONE);
                                        }
                                    })
                                    .theme(Theme.DARK).autoDismiss(true).show();
                        } else {
                            SUDLocalActivityStore.getInstance().saveOfflineActivity(activity);
                            EventBus.getDefault().post(new ActivityDownloaded());

                            // TRACK EVENT
                            new MixpanelManager.TrackWith("Actividad: usuario guardó actividad offline")
                                    .addActivityProperties(getSudaActivity()).flush();

                            // MENSAJE ÉXITO
                            new MaterialDialog.Builder(context)
                                    .title(successDialogTitle)
                                    .content(getSudaActivity().isSpot ? R.string.offline_spot_downloaded_msg : R.string.offline_route_downloaded_msg)
                                    .positiveText(android.R.string.ok)
                                    .theme(Theme.DARK)
                                    .autoDismiss(true)
                                    .show();
                            v.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(context, R.string.detail_activity_route_not_loaded, Toast.LENGTH_SHORT).show();
                    }
                } else if (v.getId() == R.id.tvLike){
                    Utils.visitLikersActivity(getContext(),getSudaActivity());
                }
            }
        });
        getRvHeight();

        MixpanelManager.track("Actividad: usuario ingresa al detalle de la actividad",
                "activity_object_id",
                objectID);
    }

    /**
     * Optimistic toggle: the button, the count text and the repository change at once by one, then
     * the backend callback stores the server's total on the activity and refreshes both again. For
     * example, with 7 likes a new like shows 8 straight away, and an answer of 8 from the server
     * changes nothing visible.
     */
    public void onLike(View view) {
        Log.d("TAG", "-- onlike");

        AppCompatImageButton like = (AppCompatImageButton) view;
        // The count label is found through the button's parent, so the button and tvLike must
        // share the same parent view.
        AppCompatTextView textView = (AppCompatTextView) ((View) view.getParent()).findViewById(R.id.tvLike);

        if (getSudaActivity() != null && getSudaActivity().isLikedByCurrentUser()) {
            // UI changes
            UIHelper.setupLikesUI(like, false, textView, getSudaActivity().totalLikes - 1);
            AppController.getInstance().getRepository().updateActivity(
                    new OnLikeUnlikeEvent(getSudaActivity().toBundle())
                            .withIsLiked(false)
                            .withTotalLike(getSudaActivity().totalLikes - 1)
            );

            // Backend
            DataManager.getInstance().unlikeActivity(
                    currentUser.person,
                    getSudaActivity(),
                    new LikeCallback() {
                        @Override
                        public void onLike(int totalLikes) {
                            new MixpanelManager
                                    .TrackWith("Actividad: usuario hace unlike")
                                    .addActivityProperties(getSudaActivity())
                                    .flush();

                            getSudaActivity().isLiked = false;
                            getSudaActivity().totalLikes = totalLikes;

                            UIHelper.setupLikeUI(getSudaActivity(), like, textView, false);
                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(getSudaActivity().toBundle()));
                        }
                    });
        } else {
            // UI changes
            UIHelper.setupLikesUI(like, true, textView, getSudaActivity().totalLikes + 1);
            AppController.getInstance().getRepository().updateActivity(
                    new OnLikeUnlikeEvent(getSudaActivity().toBundle())
                            .withIsLiked(true)
                            .withTotalLike(getSudaActivity().totalLikes + 1)
            );
            // The scale animation plays only when adding a like.
            like.startAnimation(AnimationUtils.loadAnimation(like.getContext(), R.anim.like_scale));

            // Backend
            DataManager.getInstance().likeActivity(
                    currentUser.person,
                    getSudaActivity(),
                    new LikeCallback() {
                        @Override
                        public void onLike(int totalLikes) {
                            new MixpanelManager
                                    .TrackWith("Actividad: usuario hace like")
                                    .addActivityProperties(getSudaActivity())
                                    .flush();

                            getSudaActivity().isLiked = true;
                            getSudaActivity().totalLikes = totalLikes;

                            UIHelper.setupLikeUI(getSudaActivity(), like, textView, false);
                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(getSudaActivity().toBundle()));
                        }
                    });
        }
    }

    /**
     * Fetches the comments asynchronously and rebuilds the comment section; called when the detail
     * did not include them and after a comment is saved or deleted.
     */
    private void getComments() {
        DataManager.getInstance().getCommentsForActivity(getSudaActivity(),
                new CommentCallback() {
                    @Override
                    public void onCommentsLoaded(List<Comment> comments) {
                        DetailSudaActivity.this.comments = comments;
                        loadComments();
                    }
                });
    }

    /**
     * The subtitle is only set when one exists, so a subtitle shown before stays when the new one
     * is null.
     */
    private void loadTitle() {
        if (getSudaActivity() != null) {
            String title = getSudaActivity().getTitle(context);
            String subTitle = getSudaActivity().getSubTitle(context);

            getSupportActionBar().setTitle(title);

            if (subTitle != null) {
                getSupportActionBar().setSubtitle(subTitle);
            }
        }
    }

    /**
     * On success the local commentsCount drops by one, the new counts go to the repository, and
     * the comments are reloaded from the server instead of the row being removed locally.
     */
    private void deleteComment(Comment comment) {
        final MaterialDialog progress = ProgressDialog.show(context, null, R.string.loading);
        DataManager.getInstance().deleteComment(comment.objectId, new DefaultReadyListenerWithFallback<Boolean, String>() {
            @Override
            public void onReadyObject(Boolean readyObject) {
                ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                    @Override
                    public void dismissAvoidingError() throws IllegalArgumentException {
                        progress.dismiss();
                    }
                });

                activity.commentsCount--;
                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(getSudaActivity().toBundle()));

                getComments();
            }

            @Override
            public void onFailed(String error) {
                ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                    @Override
                    public void dismissAvoidingError() throws IllegalArgumentException {
                        progress.dismiss();
                    }
                });

                new MaterialDialog.Builder(context)
                        .title("Error")
                        .content(error)
                        .theme(Theme.DARK)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        });
    }

    /**
     * Passes the track and sport key to TestActivity through DataHolder rather than intent extras;
     * without a loaded track it only shows a toast.
     */
    public void animateRoute() {
        if (getSudaActivity().getTrack() != null) {
            new MixpanelManager
                    .TrackWith("Actividad: usuario abre la animación de ruta")
                    .addActivityProperties(getSudaActivity())
                    .flush();

            DataHolder.save("route", getSudaActivity().getTrack());
            DataHolder.save("sportKey", getSudaActivity().sportKey);
            startActivity(new Intent(context, TestActivity.class));
        } else {
            Toast.makeText(context, R.string.detail_activity_route_not_loaded, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bottom sheet for turn-by-turn navigation to the activity start. Locale.US keeps a dot as the
     * decimal mark, so a start of -33.45, -70.66 becomes q=-33.450000,-70.660000 on any device
     * language.
     */
    private void navigateTo() {
        new BottomSheet.Builder(this)
                .title(R.string.navigate_with)
                .sheet(R.menu.menu_navigate)
                .listener((dialog, which) -> {
                    Uri navigateUri;
                    switch (which) {
                        case R.id.navigate_google_maps:
                            try {
                                navigateUri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", activity.startLatitude, activity.startLongitude));
                                startActivity(new Intent(Intent.ACTION_VIEW, navigateUri));

                                new MixpanelManager
                                        .TrackWith("Actividad: usuario aprieta cómo llegar")
                                        .addActivityProperties(getSudaActivity())
                                        .addProperty("navigation_provider", "Google Maps")
                                        .flush();
                            } catch (ActivityNotFoundException anfe) {
                                // The navigation app is not installed, so its store page is opened
                                // instead.
                                FirebaseCrashlytics.getInstance().recordException(anfe);
                                navigateUri = Uri.parse("market://details?id=com.google.android.apps.maps");
                                startActivity(new Intent(Intent.ACTION_VIEW, navigateUri));
                            }
                            break;
                        case R.id.navigate_waze:
                            try {
                                navigateUri = Uri.parse(String.format(Locale.US, "waze://?ll=%f,%f&navigate=yes", activity.startLatitude, activity.startLongitude));
                                startActivity(new Intent(Intent.ACTION_VIEW, navigateUri));

                                new MixpanelManager
                                        .TrackWith("Actividad: usuario aprieta cómo llegar")
                                        .addActivityProperties(getSudaActivity())
                                        .addProperty("navigation_provider", "Waze")
                                        .flush();
                            } catch (ActivityNotFoundException anfe) {
                                FirebaseCrashlytics.getInstance().recordException(anfe);
                                navigateUri = Uri.parse("market://details?id=com.waze");
                                startActivity(new Intent(Intent.ACTION_VIEW, navigateUri));
                            }
                            break;
                    }
                }).show();
    }

    /**
     * Opening your own activity's author does nothing; a NullPointerException from a missing
     * author or person is recorded and ignored.
     */
    private void goToProfile() {
        try {
            if (!currentUser.person.equals(getSudaActivity().authorPerson)) {
                Utils.visitForeignProfile(this, getSudaActivity().authorPerson.objectId);
            }
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Waits for a layout pass, then reads the map view's height. While it is still 0 the check is
     * repeated every 100 ms, and only a positive height stores the value and starts setItems,
     * because MapItem needs that height.
     */
    private void getRvHeight() {
        ViewTreeObserver viewTreeObserver = rvDetailSudaActivity.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed first so that later layouts do not load the
                            // data again.
                            rvDetailSudaActivity.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = mapView.getWidth();
                            int height = mapView.getHeight();

                            if (height > 0) {
                                DetailSudaActivity.this.height = mapView.getHeight();
                                Log.i("Rv size", "w: " + width + " h: " + height);
                                setItems();
                            } else {
                                Log.i("Rv size", "Not ready h: " + height);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getRvHeight();
                                    }
                                }, 100);
                            }
                        }
                    });
        } else {
            Log.i("Rv size", "dead");
        }
    }

    private void setItems() {
        // Offline copies are rendered from the local object. Otherwise the detail is fetched, and
        // both paths end in loadActivity.
        if (activity != null && activity.isOffline) {
            loadActivity();
        } else {
            DataManager.getInstance().getActivityDetail(objectID, 10, new DefaultReadyListenerWithFallback<ActivityDetailResponse, ParseErrorHandler>() {

                @Override
                public void onReadyObject(ActivityDetailResponse response) {

                    // The fresh backend copy replaces the shared activity. The sections listed
                    // below are cleared so loadActivity can rebuild them; loadActivity clears the
                    // rating section itself and clears the product sections when it refills them.
                    activity = response.getSudaActivity();
                    detailResponse = response;
                    comments = response.getComments();

                    refreshLayout.setRefreshing(false);

                    // Turns the content back on after onRefresh disabled it.
                    enableDisableViewGroup(rlContent, true);

                    headerAdapter.clear();
                    detailTextAdapter.clear();
                    detailControlsAdapter.clear();
                    galleryAdapter.clear();
                    commentAdapter.clear();
                    commentButtonAdapter.clear();

                    new MixpanelManager
                            .TrackWith("Actividad: llegan los datos de la actividad")
                            .addActivityProperties(getSudaActivity())
                            .flush();

                    loadActivity();

                    // Zones are added without being shown; onToggle switches their visibility as
                    // the map expands and shrinks.
                    if (markerManager != null) {
                        // Marcamos las zonas protegidas
                        markerManager.addProtectedZonesToMap(
                                response.getProtectedZones(),
                                true,
                                false
                        );
                        Log.d("ProtectedZone", "Added to map not visible");
                    } else {
                        Log.d("ProtectedZone", "MarkerManager is null");
                    }
                }

                @Override
                public void onFailed(ParseErrorHandler error) {
                    // The error dialog cannot be cancelled, so confirming it, which closes the
                    // screen, is the only way out.
                    if (!isFinishing()) {
                        new MaterialDialog.Builder(DetailSudaActivity.this)
                                .theme(Theme.DARK)
                                .title("Error")
                                .content(error.getErrorMessage())
                                .positiveText(android.R.string.ok)
                                .cancelable(false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Builds the screen from the current activity: sport label, external link, title, list
     * sections, camera, type-specific statistics and the start marker. It needs map, currentUser
     * and a non-null activity.
     */
    private void loadActivity() {

        sport = Sport.findSportByKey(getSudaActivity().sportKey);
        tvSport.setText(Utils.getNameFromSport(context, sport));
        tvSport.setTextColor(sport.getColorForeground(context));

        // The link label is underlined and shown only for imported activities that have a link;
        // INVISIBLE keeps its space in the layout.
        if (getSudaActivity().isExternalActivity()) {
            if (getSudaActivity().importerProvider.hasExternalLink()) {
                tvExternalLink.setPaintFlags(tvExternalLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvExternalLink.setText(getSudaActivity().importerProvider.getExternalLinkLabel());
                tvExternalLink.setVisibility(View.VISIBLE);
            } else {
                tvExternalLink.setVisibility(View.INVISIBLE);
            }
        }

        loadTitle();

        // Map Item
        MapItem mapItem = new MapItem(
                getSudaActivity(),
                this,
                height,
                rvBackground);
        // MapItem is both the header card and the MapExpandListener used to expand or shrink the
        // map.
        mapExpandListener = mapItem;
        headerAdapter.add(mapItem);

        boolean isCurrentUserActivityOwner = currentUser.person.objectId.equals(getSudaActivity().authorPerson.objectId);
        detailControlsAdapter.add(new ActivityBodyItem(
                this,
                getSudaActivity(),
                getSupportFragmentManager()));
        detailTextAdapter.add(new DetailBodyItem(
                this,
                getSudaActivity(),
                getSupportFragmentManager()));

        // Offline copies skip the gallery, recommendations, ratings and comments, and
        // pull-to-refresh is turned off for them.
        if (!getSudaActivity().isOffline) {
            // Load Galeria
            if (getSudaActivity().getGalleryImages().size() > 0) {
                galleryAdapter.add(new GalleryBodyItem(
                        this,
                        getSudaActivity(),
                        getSupportFragmentManager()));

                // Only images with a location become cluster items; clearing first stops a reload
                // from adding the same markers twice.
                if (mClusterManager != null) {
                    mClusterManager.clearItems();
                    mClusterManager.addItems(
                            StreamSupport.stream(getSudaActivity().getGalleryImages())
                                    .filter((image) -> image.hasLocation())
                                    .map(ImageClusterItem::new)
                                    .collect(Collectors.toList()));
                    mClusterManager.cluster();
                }
            }

            // RECOMENDACIONES
            if (detailResponse != null) {
                // Productos de marcas
                if (detailResponse.getRelatedProducts() != null && detailResponse.getRelatedProducts().size() > 0) {
                    brandProductAdapter.clear().add(new BrandRecommendedProductItem(detailResponse.getRelatedProducts(), getSudaActivity()));
                } else if (detailResponse.getRecommendedProductCategories() != null && detailResponse.getRecommendedProductCategories().size() > 0) {
                    recommendedEquipmentAdapter.clear().add(new RecommendedEquipmentItem(detailResponse.getRecommendedProductCategories(), getSudaActivity()));
                }

                // CALIFICACIONES
                if (detailResponse.getRatings() != null && detailResponse.getRatings().size() > 0) {
                    ratingAdapter.clear();

                    ratingAdapter.add(new TitleStatItem(getString(R.string.rating))
                            .withCustomLayout(R.layout.cell_comment_section)
                            .withTextAllCaps(false));

                    for (Rating rating : detailResponse.getRatings()) {
                        ratingAdapter.add(new RatingItem(rating, ratingBarChangeListener));
                    }
                } else {
                    ratingAdapter.clear();
                }
            }

            // Comments that came with the detail are drawn directly; if there are none yet, they
            // are fetched separately.
            if (comments != null) {
                loadComments();
            } else {
                getComments();
            }


            // Add Comentario Item
            commentButtonAdapter.add(new CommentButtonItem(this, getSudaActivity(), new CommentButtonItem.CommentButtonListener() {
                @Override
                public void onCommentSaved() {
                    AppController.getInstance().getRepository().updateActivity(
                            new OnLikeUnlikeEvent(getSudaActivity().toBundle())
                    );
                    getComments();
                }

                @Override
                public void onCommentFailed() {
                    return;
                }
            }));
        } else {
            refreshLayout.setEnabled(false);
        }

        // Mueve el RV hacia el top
        rvDetailSudaActivity.scrollToPosition(0);

        // The camera starts at zoom 16 on the start point; drawRoute later refits it to the whole
        // route, and spots with located images refit right below.
        LatLng showLatLng = new LatLng(getSudaActivity().startLatitude, getSudaActivity().startLongitude);
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(showLatLng, 16);
        map.moveCamera(cameraUpdate);

        // Tracks load their route file, and the 0.31 anchor lets the anchored panel show the
        // graph.
        if (getSudaActivity().getActivityType() == ActivityType.ActivityTypeTrack) {
            // Cargamos los datos del gpx
            loadRouteFile();
            llRouteStat.setVisibility(View.VISIBLE);
            llSpotStat.setVisibility(View.GONE);
            slidingPanel.setAnchorPoint(.31f);
            scrollableHeight = llRouteStat.getHeight();
        } else {
            // Spot bounds cover the start point and every located image; when no image has a
            // location, bounds keeps its earlier value.
            if (getSudaActivity().getGalleryImages() != null && getSudaActivity().getGalleryImages().size() > 0) {
                List<LatLng> imagesLatLng = StreamSupport.stream(getSudaActivity().getGalleryImages())
                        .filter((image) -> image.hasLocation())
                        .map(Image::getLatLng)
                        .collect(Collectors.toList());
                
                if (imagesLatLng.size() > 0) {
                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    boundsBuilder.include(showLatLng);

                    StreamSupport.stream(imagesLatLng).forEach(boundsBuilder::include);

                    bounds = boundsBuilder.build();
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    map.animateCamera(cameraUpdate);
                }
            }

            // With the anchor at 1, the anchored and fully expanded panel positions coincide for
            // spots.
            slidingPanel.setAnchorPoint(1f);
            llRouteStat.setVisibility(View.GONE);
            llSpotStat.setVisibility(View.VISIBLE);

            tvAltitude.setText(DistanceUtils.formatAltitude(this, getSudaActivity().startAltitude));
            // Six decimals in the device's default locale, for example -33.456789, or -33,456789
            // where a comma is the decimal mark.
            tvLatitude.setText(String.format("%.6f", getSudaActivity().startLatitude));
            tvLongitude.setText(String.format("%.6f", getSudaActivity().startLongitude));

            // A spot is complete as soon as it is shown, so the download buttons and the menu
            // items are unlocked at once.
            showDownloadOption = true;

            scrollableHeight = llSpotStat.getHeight();

            invalidateOptionsMenu();
        }

        Log.i("Scroll", scrollableHeight + "");

        // The start marker goes into routeMarkers so removeRouteFromMap can clear it before a
        // reload draws it again.
        SUDMarkerSport marker = new SUDMarkerSport(context);
        routeMarkers.add(map.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(marker.makeIcon(activity.getSport())))
                        .anchor(marker.getAnchorU(), marker.getAnchorV())
                        .zIndex(100f)
                        .position(activity.getLatLngStartPosition())
        ));
    }

    /**
     * Nothing is shown for activities whose privacy level is ME. Otherwise the section is rebuilt
     * as a title plus one row per comment, or left empty when there are none; comments must not be
     * null here.
     */
    public void loadComments() {
        if (activity.getPrivacyLevel() != PrivacyLevel.ME) {
            // Add Comentarios Items
            List<AbstractItem> commentItems = new ArrayList<>();
            for (Comment comment : comments) {
                commentItems.add(new CommentItem(this, comment));
            }

            if (commentItems.size() > 0) {
                commentAdapter.clear().add(new TitleStatItem(getString(R.string.comments))
                        .withCustomLayout(R.layout.cell_comment_section)
                        .withTextAllCaps(false)).add(commentItems);
            } else {
                commentAdapter.clear();
            }

            if (shouldShowLastComment) {
                // Scrolls to whatever row is last in the whole list at this moment.
                rvDetailSudaActivity.scrollToPosition(fastAdapter.getItemCount() - 1);
                shouldShowLastComment = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("TAG", "-- resultCode. " + resultCode + ", requestCode." + requestCode);

        // After a successful edit, or on returning from the profile editor that the calories
        // prompt opens with request code 12348, the route is removed from the map and everything
        // reloads.
        if (requestCode == RecordEditActivity.REQUEST_EDIT && resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            // With the activity set to null, setItems takes the backend path even if the old
            // object was an offline copy.
            activity = null;
            removeRouteFromMap();
            setItems();
        } else if (requestCode == 12348) {
            refreshLayout.setRefreshing(true);

            activity = null;
            removeRouteFromMap();
            setItems();
        }
    }

    /**
     * When the activity has no track yet, the route file is downloaded with OkHttp and parsed as
     * GPX on the network thread and stored as a SUDTrack; stats and drawing are then posted to the
     * main thread. A cached track is shown directly.
     */
    private void loadRouteFile() {

        if (getSudaActivity().getTrack() == null) {
            pbLoadRoute.setVisibility(View.VISIBLE);
            AppController.getInstance().getHttpClient()
                    .build()
                    .newCall(new Request.Builder().url(getSudaActivity().routeFileUrl).build())
                    .enqueue(new Callback() {
                        // Handler on the main looper, because the OkHttp callbacks arrive on a
                        // background thread while views and the map must be touched on the main
                        // thread.
                        Handler mainHandler = new Handler(context.getMainLooper());

                        @Override
                        public void onFailure(Call call, IOException e) {
                            mainHandler.post(() -> onRouteFileFailed());
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            if (response.isSuccessful()) {
                                InputStream inputStream = response.body().byteStream();
                                GPXParser parser = new GPXParser();

                                // Parse errors are recorded to Crashlytics; the finally block
                                // closes the response in every case.
                                try {
                                    gpx = parser.parseGPX(inputStream);
                                    getSudaActivity().setTrack(new SUDTrack(gpx));

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRouteStats();
                                            drawRoute();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                } finally {
                                    response.close();
                                }
                            } else {
                                response.close();
                                mainHandler.post(() -> onRouteFileFailed());
                            }
                        }
                    });
        } else {
            loadRouteStats();
            drawRoute();
        }
    }

    /**
     * Removes the start and end markers and the route line so that a reload can draw them again
     * without duplicates.
     */
    private void removeRouteFromMap() {
        for (Marker routeMarker : routeMarkers) {
            routeMarker.remove();
        }
        routeMarkers.clear();
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
    }

    private void onRouteFileFailed() {
        pbLoadRoute.setVisibility(View.INVISIBLE);
        Toast.makeText(context, R.string.detail_activity_route_not_loaded, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the altitude chart and the route texts from the track's stats. Each altitude sample
     * gets an empty label, so the x axis shows no labels; nothing happens when there is no track
     * or no stats.
     */
    private void loadRouteStats() {
        RouteStats routeStats = null;
        if (getSudaActivity().getTrack() != null) {
            routeStats = getSudaActivity().getTrack().getStats();
            Log.i("RouteStat", "OK");
        }
        if (routeStats != null) {
            int cont = routeStats.lstAltitude.size();
            String[] labels = new String[cont];
            float[] values = new float[cont];

            for (int i = 0; i < cont; i++) {
                values[i] = routeStats.lstAltitude.get(i).floatValue();
                labels[i] = "";
            }

            tvTotalDistanceGraph.setText(getSudaActivity().getTotalAndPausedDistanceGeneral());
            tvMaxAltitudeGraph.setText(DistanceUtils.formatAltitude(this, getSudaActivity().getMaximumElevation()));
            tvMinAltitudeGraph.setText(DistanceUtils.formatAltitude(this, getSudaActivity().getMinimumElevation()));

            lcvGraph.reset();
            Log.i("Tomas", "Inicializando chart");

            Paint mGridPaint = new Paint();
            mGridPaint.setColor(getResources().getColor(R.color.suda_white_chart_grid));
            mGridPaint.setStyle(Paint.Style.STROKE);
            mGridPaint.setAntiAlias(true);
            mGridPaint.setStrokeWidth(Tools.fromDpToPx(0.5f));

            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Utils.getCurrentLocale(context));
            format.applyPattern("###,###.#");

            Log.v("TOMAS", "min border: " + routeStats.getMinBorder() + " max border: " + routeStats.getMaxBorder());
            try {
                // The y axis spans the stats' min and max borders cast to int, so 812.7 to 1340.2
                // becomes 812 to 1340. The chart library's IllegalArgumentException or
                // IndexOutOfBoundsException is caught below and logged together with the stats.
                lcvGraph.setBorderSpacing(1)
                        .setXLabels(AxisRenderer.LabelPosition.NONE)
                        .setYLabels(AxisRenderer.LabelPosition.NONE)
                        .setGrid(4, 4, mGridPaint)
                        .setXAxis(true)
                        .setYAxis(true)
                        .setAxisColor(getResources().getColor(R.color.suda_gray_dark))
                        .setAxisBorderValues((int) routeStats.getMinBorder(), (int) routeStats.getMaxBorder())
                        .setBorderSpacing((int) Tools.fromDpToPx(5))
                ;

                Log.i("Tomas", "Inicializando data");
                if (cont == 0 && cont == 0) return;

                LineSet lineDataSet = new LineSet(labels, values);
                lineDataSet
                        .setColor(getResources().getColor(R.color.white))
                        .setThickness(Tools.fromDpToPx(2))
                        .setSmooth(true);

                Log.i("Tomas", "Agregando datos");
                lcvGraph.addData(lineDataSet);

                Log.i("Tomas", "Mostrando chart");
                lcvGraph.show();
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().log(routeStats.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("AxisBorder", routeStats.toString(), e);
            }

            tvMovingTime.setText(Utils.humanizeDuration(getSudaActivity().getMovingDuration()));
            tvTotalTime.setText(Utils.humanizeDuration(getSudaActivity().getTotalDuration()));
            tvTotalDistance.setText(getSudaActivity().getTotalAndPausedDistanceDetail());
            tvAverageSpeed.setText(DistanceUtils.formatSpeed(this, getSudaActivity().getAverageSpeed()));
            tvMaxSpeed.setText(DistanceUtils.formatSpeed(this, getSudaActivity().getMaximumSpeed()));
            tvElevationGain.setText(DistanceUtils.formatAltitude(this, getSudaActivity().getElevationGain()));
            tvMaxAltitude.setText(DistanceUtils.formatAltitude(this, getSudaActivity().getMaximumElevation()));

            // Calories are shown when positive. Otherwise a question mark appears only for the
            // author, on an activity no older than the configured retroactive window, when the
            // profile weight is 0; tapping it opens the profile editor with request code 12348,
            // whose result reloads this screen.
            if (getSudaActivity().getTotalCalories() > 0) {
                llCalories.setVisibility(View.VISIBLE);
                separatorCalories.setVisibility(View.VISIBLE);
                tvCalories.setText(Utils.getFormattedThousandStringNumber(getSudaActivity().getTotalCalories()));
            } else {
                if (getSudaActivity().authorPerson.objectId.equals(currentUser.person.objectId) &&
                        getSudaActivity().getAntiquityInDays() <= SUDConfiguration.getInstance().getCaloriesRetroactiveUpdateInDays() &&
                        currentUser.person.weight == 0D) {

                    llCalories.setVisibility(View.VISIBLE);
                    separatorCalories.setVisibility(View.VISIBLE);
                    tvCalories.setText("?");
                    llCalories.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(DetailSudaActivity.this.getContext())
                                    .title(R.string.calories)
                                    .content(R.string.calories_request_data)
                                    .positiveText(R.string.edit_profile)
                                    .negativeText(R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            Intent intent = new Intent(DetailSudaActivity.this.getContext(), EditProfileActivity.class);
                                            Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity());
                                            startActivityForResult(intent, 12348);
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    llCalories.setVisibility(View.GONE);
                    separatorCalories.setVisibility(View.GONE);
                }
            }
        } else {
            Log.i("RouteStat", "null");
        }
    }

    /**
     * Draws the route in the sport color, puts the end marker on the last point, and fits the
     * camera to the start, every route point and every located image with 40dp of padding.
     */
    private void drawRoute() {
        pbLoadRoute.setVisibility(View.INVISIBLE);

        try {
            PolylineOptions line = new PolylineOptions()
                    .width(UIHelper.convertDip2Pixels(this, 3))
                    .color(sport.getColorForeground(context));

            LatLng startLatLng = new LatLng(getSudaActivity().startLatitude, getSudaActivity().startLongitude);

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder()
                    .include(startLatLng);

            List<LatLng> routePoints = getSudaActivity().getTrack().getPointForMap();

            for (LatLng point : routePoints) {
                boundsBuilder.include(point);
                line.add(point);
                activityPoints.add(point);
            }

            if (getSudaActivity().getGalleryImages() != null && getSudaActivity().getGalleryImages().size() > 0) {
                StreamSupport.stream(getSudaActivity().getGalleryImages())
                        .filter((image) -> image.hasLocation())
                        .map(Image::getLatLng)
                        .forEach(boundsBuilder::include);
            }

            bounds = boundsBuilder.build();
            final LatLng endRoutePoint = routePoints.get(routePoints.size() - 1);
            final SUDMarkerSportEnd spotEnd = new SUDMarkerSportEnd(context);
            routeMarkers.add(map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(spotEnd.makeIcon(sport)))
                    .position(endRoutePoint)
                    .zIndex(100f)
                    .anchor(spotEnd.getAnchorV(), spotEnd.getAnchorU()))); // Invertido

            // z-index 60 keeps the line under the start and end markers at 100.
            Polyline polyline = map.addPolyline(line);
            routePolyline = polyline;
            polyline.setZIndex(60f);

            Log.d("TAG", "CENTRANDO EN RUTA");

            // Centra la cámara para que se vea toda la ruta
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            map.animateCamera(cameraUpdate);
            Log.d("TAG", "CENTRANDO EN RUTA SUCCESS");

            showDownloadOption = true;
            invalidateOptionsMenu();
        } catch (IllegalStateException e) {
            Log.e("Map", "eeoe", e);
            try {
                final ViewTreeObserver obs = mapView.getViewTreeObserver();
                if (obs.isAlive()) {
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    Log.i("MOVE CAMERA", "A LA MALA");
                                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                                    showDownloadOption = true;
                                    invalidateOptionsMenu();
                                }
                            });
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Starts recording a new activity that follows this one. The new activity gets the same sport
     * and an empty track, this activity is attached as its draft with the track encoded as a
     * polyline, and any challenge id is copied; a USER_FOLLOWED_ACTIVITY notification is sent for
     * this activity.
     */
    private void doThisRoute() {
        if (SUDLocalActivityStore.getInstance().getUnfinishedActivity() == null) {
            new MixpanelManager.TrackWith("Actividad: usuario aprieta seguir ruta")
                    .addActivityProperties(activity).flush();
            DataManager.getInstance().pushNotification(NotificationType.USER_FOLLOWED_ACTIVITY, activity);

            SudaActivity newActivity = new SudaActivity();
            newActivity.setSport(getSudaActivity().getSport());
            newActivity.setTrack(new SUDTrack());
            getSudaActivity().setPolyline(getSudaActivity().getTrack().toEncondedPolyline());
            newActivity.setDraftActivity(getSudaActivity());

            if (getSudaActivity().sudaChallengeObjectId != null) {
                newActivity.sudaChallengeObjectId = getSudaActivity().sudaChallengeObjectId;
            }

            // On Android 10 (API Q) and later, recording starts through the background-location
            // permission flow, with its explanation text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                new PermissionManager.RunWith(this)
                        .requestingBackgroundLocationPermission()
                        .withExplainText(getString(R.string.record_permission_background_message))
                        .run(() -> RecordActivity.startRecordRouteActivityWithSudaActivity(this, newActivity));
            } else {
                RecordActivity.startRecordRouteActivityWithSudaActivity(this, newActivity);
            }
        } else {
            Toast.makeText(context, R.string.challenge_detail_task_route_already_recording, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only changes made by the user count, and the bar's tag must hold its Rating. The star value
     * cut to an int is the key into the rating's feedback URLs, so 3.5 stars looks up "3"; if a
     * URL is found the user may open it in a Custom Tab. The rating is sent either way, and only
     * success gives feedback.
     */
    private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (fromUser) {
                Rating rate = (Rating) ratingBar.getTag();
                String numLink = String.valueOf(Float.valueOf(rating).intValue());
                Log.e("Numlink", numLink);
                final String link = rate.getFeedbackURLStrings().get(numLink);

                if (link != null) {
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.rating)
                            .content(R.string.activity_rate_more_detail)
                            .positiveText(R.string.activity_rate_go)
                            .negativeText(R.string.activity_rate_skip)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    builder.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_dark, null));

                                    CustomTabsIntent customTabsIntent = builder.build();
                                    customTabsIntent.launchUrl(context, Uri.parse(link));
                                }
                            })
                            .show();
                }

                DataManager.getInstance().setRating(
                        getSudaActivity().objectId,
                        rate.getRatingType(),
                        Float.valueOf(rating).intValue(),
                        new DefaultReadyListenerWithFallback<Boolean, String>() {
                            @Override
                            public void onReadyObject(Boolean readyObject) {
                                Toast.makeText(getContext(), R.string.activity_rate_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailed(String error) {
                            }
                        });
            }
        }
    };

    /**
     * A touch on the map stops the RecyclerView from intercepting the gesture, so the map can be
     * panned inside the list.
     */
    @Override
    public void onTouch() {
        rvDetailSudaActivity.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * When called with isExpanded false, the slider is hidden.
     */
    @Override
    public void onStartToggle(boolean isExpanded) {
        if (!isExpanded) {
            hideSlider();
        }
    }

    /**
     * Camera-idle listener, tile overlay, zoom, polygons and GeoJSON layer are kept here for the
     * Utils map-type helpers through the TileOverlayReference accessors at the end of the class.
     */
    GoogleMap.OnCameraIdleListener tileListener;
    private TileOverlay mSudaTiles;
    /**
     * Last camera update built by loadActivity or drawRoute; onToggle replays it for spots.
     */
    CameraUpdate cameraUpdate;
    /**
     * Area to fit: the start, route and located images for tracks, or the start and located images
     * for spots; null until one of them is computed.
     */
    LatLngBounds bounds;
    int padding;

    /**
     * Called when the map card expands or collapses. It updates the flag, menu and padding;
     * expanding opens the panel fully when started from the stats button or for spots, at the
     * graph anchor otherwise, and shows the scale bar and protected zones, while collapsing hides
     * them. The camera is then recentered.
     */
    @Override
    public void onToggle(ExpandableLayout layout, View scrollableView, boolean isExpanded) {
        isFullscreen = isExpanded;

        invalidateOptionsMenu();
        updateMapPaddings();

        if (isExpanded) {
            if (fromStatButton) {
                showSliderFull();
                fromStatButton = false;
            } else {
                if (getSudaActivity().isSpot) {
                    showSliderFull();
                } else {
                    showSliderWithGraph();
                }
            }

            rvDetailSudaActivity.scrollToPosition(0);
            mainContainer.bringToFront();
            tvSport.setVisibility(View.INVISIBLE);
            msvMap.setVisibility(View.VISIBLE);

            if (markerManager != null) {
                for (MarkerHelper<ProtectedZone> zone : markerManager.getMarkerProtectedZones()) {
                    markerManager.setMarkerHelperVisibility(zone, true);
                }
               Log.d("ProtectedZone", "visible");
            }

            new MixpanelManager
                    .TrackWith("Actividad: usuario abre el detalle del mapa")
                    .addActivityProperties(getSudaActivity())
                    .flush();

            getSudaActivity().getTrack();
        } else {
            if (markerManager  != null){
                for (MarkerHelper<ProtectedZone> zone : markerManager.getMarkerProtectedZones()) {
                    markerManager.setMarkerHelperVisibility(zone, false);
                }
                Log.d("ProtectedZone", "invisible");
            }
            tvSport.setVisibility(View.VISIBLE);
            msvMap.setVisibility(View.INVISIBLE);
        }

        if (getSudaActivity().isSpot) {
            map.animateCamera(cameraUpdate);
        } else {
            if (bounds != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            }
        }
    }

    /**
     * Fullscreen removes the padding. Otherwise the bottom padding is the screen height minus
     * 300dp plus 40dp: at a density of 3 on a 2400px screen that is 2400 − (900 + 120) = 1380
     * pixels, so the camera centers in the top strip.
     */
    private void updateMapPaddings() {
        if (isFullscreen) {
            map.setPadding(0, 0, 0, 0);
        } else {
            int h = Utils.getScreenHeight(this) - (normalScreenH + UIHelper.convertDip2Pixels(this, 40));
            Log.d("Padding bottom map", "pad: " + h);
            map.setPadding(0, 0, 0, h);
        }
    }

    long startAt;

    /**
     * Disables the content while loading, drops the shared activity and clears the marker
     * manager's map content, then reloads; a successful setItems re-enables the content.
     */
    @Override
    public void onRefresh() {
        enableDisableViewGroup(rlContent, false);

        activity = null;

        if (markerManager != null) {
            markerManager.cleanMap(true);
        }

        setItems();
    }

    /**
     * Sets the enabled state on every descendant recursively; the group passed in is not changed
     * itself.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled); // Or disable
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }
    // endregion


    int zoom = -1;

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /**
     * Handed out by reference, so the map-type helpers add and remove polygons on this list
     * directly.
     */
    private List<Polygon> mapPolygons = new ArrayList<>();

    @Override
    public List<Polygon> getPolygons() {
        return mapPolygons;
    }

    @Override
    public void setGeoJsonLayer(GeoJsonLayer layer) {
        this.geoJsonLayer = layer;
    }

    @Override
    public GeoJsonLayer getGeoJsonLayer() {
        return geoJsonLayer;
    }

    private GeoJsonLayer geoJsonLayer;

    /**
     * Switches the map type through Utils, using the offline map stored for this activity's id
     * when one exists and the multi-offline variant otherwise. The callback then sets a scale-bar
     * color for dark backgrounds (offline, satellite, hybrid) or for the standard map, and redraws
     * the scale bar.
     */
    @OnClick(R.id.ibToggleMap)
    public void changeMap() {
        final DefaultReadyListener<SUDMapType> configMapListener = mapType -> {

            switch (mapType) {
                case OFFLINE:
                case SATELLITE:
                case HYBRID:
                    msvMap.setColor(ResourcesCompat.getColor(getResources(), R.color.suda_border_button, null));
                    break;
                case STANDARD:
                    msvMap.setColor(ResourcesCompat.getColor(getResources(), R.color.__picker_text_40, null));
                    break;
            }

            msvMap.update(map.getProjection(), map.getCameraPosition());
        };

        if (SUDTileManager.getInstance().existMapForId(getSudaActivity().objectId)) {
            Utils.changeMapTypeWithOffline(
                    map,
                    this,
                    getSudaActivity().objectId,
                    multiListener,
                    configMapListener
            );
        } else {
            Utils.changeMapTypeWithMultiOffline(
                    map,
                    this,
                    this,
                    multiListener,
                    configMapListener
            );
        }
    }

    /**
     * Opens the activity's page on the external site in a browser, with objectId in the URL path.
     */
    @OnClick(R.id.tvExternalLink)
    public void openExternalLink(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("https://external.trailhub.example/activity/%s", getSudaActivity().objectId)));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_edit, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }

    /**
     * Offline copies lose the social and reporting groups, and offline spots also lose animate.
     * Online, authors (or activities without an author) lose reporting and other users lose
     * edition; animate and social disappear for spots and until the route is loaded. It returns
     * false while the activity is null, which keeps the menu from showing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (getSudaActivity() != null && menu != null) {
            if (getSudaActivity().isOffline) {
                menu.removeGroup(R.id.social);
                menu.removeGroup(R.id.reporting);

                if (getSudaActivity().isSpot) {
                    menu.removeItem(R.id.animate);
                }
            } else {
                if (getSudaActivity().authorPerson == null || currentUser.person.objectId.equals(getSudaActivity().authorPerson.objectId)) {
                    menu.removeGroup(R.id.reporting);
                } else {
                    menu.removeGroup(R.id.edition);
                }

                if (!showDownloadOption) {
                    menu.removeItem(R.id.animate);
                    menu.removeGroup(R.id.social);
                }

                if (getSudaActivity().isSpot) {
                    menu.removeItem(R.id.animate);
                    menu.removeGroup(R.id.social);
                }
            }
            return super.onPrepareOptionsMenu(menu);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // handle clicks using toolbar menu
        switch (menuItem.getItemId()) {
            case R.id.animate:
                animateRoute();
                break;

            case R.id.delete:
                Log.d("TAG", "delete-activity");
                // Deleting an offline copy removes only its stored map tiles and local file, then
                // closes with RESULT_CANCELED; online activities go through deleteActivity.
                if (getSudaActivity().isOffline) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.delete)
                            .content(getSudaActivity().isSpot ? R.string.delete_confirmation_spot : R.string.delete_confirmation_route)
                            .positiveText(R.string.accept)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // TRACK EVENT
                                    new MixpanelManager
                                            .TrackWith("Offline: usuario aprieta borrar")
                                            .addActivityProperties(getSudaActivity())
                                            .flush();

                                    SUDTileManager.getInstance().deleteMapFile(getSudaActivity().objectId);
                                    SUDLocalActivityStore.getInstance().deleteActivityWithSudaActivity(getSudaActivity());

                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            })
                            .theme(Theme.DARK)
                            .autoDismiss(true)
                            .show();

                } else {
                    deleteActivity();
                }
                break;

            case R.id.edit:
                Log.d("TAG", "edit-activity");
                RecordEditActivity.startActivityForResult(this, getSudaActivity());
                break;
            case R.id.report:
                getSudaActivity().report(this);
                break;
            case R.id.send_gpx:
                // A parsed route is written out with GPXWriter; otherwise the raw route file is
                // downloaded and saved as it is. Both paths save into the gpx folder under the
                // app's external files directory and share the file through FileProvider with read
                // permission granted.
                if (gpx != null) {
                    try {
                        GPXWriter writer = new GPXWriter();
                        File folder = new File(getExternalFilesDir(null), "gpx");

                        if (!folder.exists()) {
                            folder.mkdir();
                        }

                        File myFile = new File(folder.getPath(), gpxFileName(getSudaActivity().name));
                        FileOutputStream fos = new FileOutputStream(myFile);

                        try {
                            writer.writeGPX(gpx, fos);
                        } finally {
                            fos.close();
                        }

                        Uri fileUri = FileProvider.getUriForFile(context, "com.welnetra.sudaapp.FILE_PROVIDER", myFile);
                        Intent intent = ShareCompat.IntentBuilder.from(this)
                                .setStream(fileUri)
                                .setSubject("TRAILHUB - GPS: " + getSudaActivity().name)
                                .setText(getSudaActivity().getGpxShareText(context))
                                .setType("text/html")
                                .setStream(fileUri)
                                .setChooserTitle(R.string.share_via)
                                .createChooserIntent();
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (IOException | TransformerException | ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppController.getInstance().getHttpClient()
                            .build()
                            .newCall(new Request.Builder().url(getSudaActivity().routeFileUrl).build())
                            .enqueue(new Callback() {
                                Handler mainHandler = new Handler(context.getMainLooper());

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    mainHandler.post(() -> Toast.makeText(context, R.string.detail_activity_route_not_loaded, Toast.LENGTH_SHORT).show());
                                }

                                @Override
                                public void onResponse(Call call, final Response response) throws IOException {
                                    if (response.isSuccessful()) {

                                        try {
                                            // Read the whole body; available() may report only part of it
                                            byte[] buffer = response.body().bytes();

                                            File folder = new File(getExternalFilesDir(null), "gpx");

                                            if (!folder.exists()) {
                                                folder.mkdir();
                                            }

                                            final File myFile = new File(folder.getPath(), gpxFileName(getSudaActivity().name));
                                            FileOutputStream fos = new FileOutputStream(myFile);
                                            try {
                                                fos.write(buffer);
                                            } finally {
                                                fos.close();
                                            }

                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Uri fileUri = FileProvider.getUriForFile(context, "com.welnetra.sudaapp.FILE_PROVIDER", myFile);
                                                    Intent intent = ShareCompat.IntentBuilder.from(DetailSudaActivity.this)
                                                            .setStream(fileUri)
                                                            .setSubject("TRAILHUB - GPS: " + getSudaActivity().name)
                                                            .setText(getSudaActivity().getGpxShareText(context))
                                                            .setType("text/html")
                                                            .setStream(fileUri)
                                                            .setChooserTitle(R.string.share_via)
                                                            .createChooserIntent();
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    startActivity(intent);
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }

                                    }
                                }
                            });
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void share() {
        activity.getShareDialogWithMixPanelSharedActivityOrigin(this, "activity_detail");
    }

    /**
     * Replaces spaces, slashes and backslashes with underscores so the name stays a single path
     * segment, so "North ridge/loop 2" becomes "North_ridge_loop_2.gpx".
     */
    private static String gpxFileName(String name) {
        return name.replace(' ', '_')
                .replace('/', '_')
                .replace('\\', '_') + ".gpx";
    }

    /**
     * Only the author gets the dialog, and here a spot means an activity without a route file URL.
     * On success the author's person data is refreshed in the repository, a DeletedActivityEvent
     * is posted and the screen closes; a failure shows the backend's message.
     */
    private void deleteActivity() {
        if (currentUser.person.objectId.equals(getSudaActivity().authorPerson.objectId)) {
            boolean isSpot = activity.routeFileUrl == null;
            new MaterialDialog.Builder(this)
                    .title("TRAILHUB")
                    .content(getString(isSpot ? R.string.delete_confirmation_spot : R.string.delete_confirmation_route))
                    .positiveText(android.R.string.yes)
                    .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {

                            final MaterialDialog progressDialog = ProgressDialog.show(context,
                                    "",
                                    getResources().getString(R.string.loading));

                            DataManager.getInstance().deleteActivity(activity, new DefaultReadyListenerWithFallback<Boolean, ParseErrorHandler>() {
                                @Override
                                public void onReadyObject(Boolean readyObject) {
                                    AppController.getInstance().getRepository().updatePerson(currentUser.person.objectId);
                                    // Lists that show the activity reload without it.
                                    EventBus.getDefault().post(new DeletedActivityEvent());

                                    ProgressDialog.dismissDialog(progressDialog::dismiss);

                                    finish();
                                }

                                @Override
                                public void onFailed(ParseErrorHandler error) {
                                    ProgressDialog.dismissDialog(progressDialog::dismiss);

                                    new MaterialDialog.Builder(context)
                                            .title("Error")
                                            .content(error.getErrorMessage())
                                            .positiveText(R.string.accept)
                                            .show();
                                }
                            });
                        }
                    })
                    .negativeText(android.R.string.no)
                    .icon(ContextCompat.getDrawable(this, R.drawable.ic_alert))
                    .theme(Theme.DARK)
                    .autoDismiss(true)
                    .show();
        }
    }

    /**
     * Releases the marker manager and drops the reference before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (markerManager != null) {
            markerManager.onDestroy();
            markerManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onExpandOffset(ExpandableLayout layout, View scrollableView, float expandOffset, boolean isExpanded) {
    }

    /**
     * Back first leaves the fullscreen map. Otherwise the current activity goes back as a Bundle
     * with DETAIL_MODIFIED, so the caller can update its copy, and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            lyContent.bringToFront();
            mapExpandListener.minimizedMap();
        } else {
            if (getSudaActivity() != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtras(getSudaActivity().toBundle());
                setResult(DETAIL_MODIFIED, returnIntent);
            }
            super.onBackPressed();
        }
    }

    /**
     * Applies like and unlike events delivered through the base class to the activity on screen.
     */
    @Override
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent event) {
        super.onLikeUnlikeEvent(event);
        getSudaActivity().copyFromLikeUnlikeEvent(event);
    }

    /**
     * Implemented by MapItem; lets this screen expand or shrink the map card from outside the
     * list.
     */
    public interface MapExpandListener {
        void maximizedMap();
        void minimizedMap();
    }


    /**
     * Expands the map with the flag set, so onToggle opens the panel fully on the statistics
     * rather than at the graph anchor.
     */
    public void onClickStats(){
        fromStatButton = true;
        mapExpandListener.maximizedMap();

        new MixpanelManager
            .TrackWith("Actividad: usuario aprieta estadísticas")
                .addActivityProperties(getSudaActivity())
                .flush();
    }

    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Stored for the Utils map-type helpers, which read it back through getTileCameraIdleListener.
     */
    @Override
    public void setTileCameraIdleListener(GoogleMap.OnCameraIdleListener cameraIdleListener) {
        tileListener = cameraIdleListener;
    }

    @Override
    public GoogleMap.OnCameraIdleListener getTileCameraIdleListener() {
        return tileListener;
    }

    /**
     * Tile overlay added by the Utils map-type helpers, kept so they can find it again through
     * getOverlay.
     */
    @Override
    public void saveOverlay(TileOverlay overlay) {
        mSudaTiles = overlay;
    }

    @Override
    public TileOverlay getOverlay() {
        return mSudaTiles;
    }
}
