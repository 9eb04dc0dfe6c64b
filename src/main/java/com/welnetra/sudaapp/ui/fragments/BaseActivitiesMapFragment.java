package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.db.SUDMarkerManager;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ActivityCluster;
import com.welnetra.sudaapp.models.searcher.responses.MapContentResponse;
import com.welnetra.sudaapp.ui.holders.ActivityPagedItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import java.util.ArrayList;
import java.util.List;

import io.nlopez.smartlocation.SmartLocation;
import permissions.dispatcher.PermissionRequest;

/**
 * Map of activities shared by MapProfileActivitiesFragment and FinderContentViewMapFragment. It
 * shows the activities, clusters, hot spots, protected zones and stores of the visible region and
 * loads them again whenever the camera stops; where the camera starts and where the content comes
 * from are up to the subclass. Tapping an activity highlights it and opens a pager of activity
 * cards at the bottom; the map needs the location permission (the subclass's
 * PermissionsDispatcher asks for it and calls the public permission methods here).
 */
public abstract class BaseActivitiesMapFragment extends Fragment implements OnMapReadyCallback {

    private static final String MAP_FRAGMENT_TAG = "mapFragment";

    // Public: the subclasses' _ViewBinding classes, in their own packages, assign them.
    @BindView(R.id.vp2Activities)
    public ViewPager2 vp2Activities;
    @BindView(R.id.rootView)
    public RelativeLayout rootView;

    private Unbinder unbinder;

    protected GoogleMap googleMap;
    private SUDMarkerManager markerManager;
    /**
     * False until the subclass has put the camera on its start area; camera stops before that
     * (the map's start position) load nothing.
     */
    protected boolean cameraReady;
    /**
     * Each load gets a number, so only the answer to the last one is drawn.
     */
    private int loadRequest;
    /**
     * The region of the last load.
     */
    private LatLngBounds loadedBounds;

    private ItemAdapter<ActivityPagedItem> pagedAdapter;
    private MarkerHelper<SudaActivity> highlighted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupPager();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMapWithPermissionCheck();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (markerManager != null) {
            markerManager.onDestroy();
            markerManager = null;
        }
        googleMap = null;
        highlighted = null;
        cameraReady = false;
        loadedBounds = null;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Calls loadMap through the subclass's PermissionsDispatcher.
     */
    protected abstract void loadMapWithPermissionCheck();

    /**
     * Called once the map has a size: puts the camera on the start area, sets cameraReady and
     * calls loadContent.
     */
    protected abstract void onMapLoaded();

    /**
     * Whether there is something to load content for.
     */
    protected abstract boolean hasContentSource();

    /**
     * Takes the newly visible region into what the next request sends.
     */
    protected abstract void setRegion(LatLngBounds visible);

    /**
     * Asks for the map content of the current region.
     */
    protected abstract void requestMapContent(DefaultReadyListenerWithFallback<MapContentResponse, Throwable> listener);

    /**
     * A load has been sent.
     */
    protected void onLoadStarted() {
    }

    /**
     * The last load failed (before the error snackbar is shown).
     */
    protected void onLoadFailed() {
    }

    /**
     * The answer of the last load has been drawn (before the cards are refreshed).
     */
    protected void onContentShown(MapContentResponse response) {
    }

    /**
     * An activity is about to be opened from its card.
     */
    protected void onOpenActivity(SudaActivity sudaActivity) {
    }

    /*
     * Map
     */

    /**
     * Adds the map (once) and waits for it. Runs only with the location permission.
     */
    public void loadMap() {
        FragmentManager fragmentManager = getChildFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            fragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment, MAP_FRAGMENT_TAG).commitNow();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (getView() == null) {
            return;
        }
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            // The permission was taken back in the meantime: the map works without the dot.
        }

        markerManager = SUDMarkerManager.getInstance(getContext());
        markerManager.init(googleMap);

        googleMap.setOnMarkerClickListener(this::onMarkerClick);
        googleMap.setOnPolylineClickListener(this::onPolylineClick);
        googleMap.setOnInfoWindowClickListener(this::onInfoWindowClick);
        googleMap.setOnMapClickListener(latLng -> hidePager());
        googleMap.setOnCameraIdleListener(this::loadContent);
        // Bounds can only be applied once the map has a size.
        googleMap.setOnMapLoadedCallback(this::onMapLoaded);
    }

    /**
     * Takes the visible region (when it changed) and asks for its map content.
     */
    protected void loadContent() {
        if (!cameraReady || googleMap == null || markerManager == null || !hasContentSource()) {
            return;
        }
        LatLngBounds visible = googleMap.getProjection().getVisibleRegion().latLngBounds;
        // The camera stop that follows an explicit load of the same region loads nothing more.
        if (visible.equals(loadedBounds)) {
            return;
        }
        loadedBounds = visible;
        setRegion(visible);
        reloadContent(false);
    }

    /**
     * clearAll removes every drawn object that is not highlighted (after a filter change);
     * otherwise only what the zoom change makes obsolete goes.
     */
    protected void reloadContent(boolean clearAll) {
        if (markerManager == null || !hasContentSource()) {
            return;
        }
        markerManager.cleanMap(clearAll);
        onLoadStarted();

        final int request = ++loadRequest;
        requestMapContent(new DefaultReadyListenerWithFallback<MapContentResponse, Throwable>() {
            @Override
            public void onReadyObject(MapContentResponse response) {
                if (request != loadRequest || markerManager == null) {
                    return;
                }
                showContent(response);
            }

            @Override
            public void onFailed(Throwable error) {
                if (request != loadRequest || rootView == null) {
                    return;
                }
                onLoadFailed();
                Snackbar.make(rootView, R.string.home_collection_error_description, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void showContent(MapContentResponse response) {
        markerManager.addClusterToMap(response.getActivityClusters());
        markerManager.addHotSpotToMap(response.getHotSpots());
        markerManager.addProtectedZonesToMap(response.getProtectedZones());
        markerManager.addActivitiesToMap(response.getActivities());
        markerManager.addStoresToMap(response.getStores());

        onContentShown(response);

        refreshPager();
    }

    private boolean onMarkerClick(Marker marker) {
        if (markerManager == null) {
            return false;
        }
        MarkerHelper helper = markerManager.getMarkerHelperForMarker(marker);
        if (helper == null) {
            return false;
        }
        Object data = helper.getData();
        if (data instanceof SudaActivity) {
            showActivity((MarkerHelper<SudaActivity>) helper);
            return true;
        }
        if (data instanceof ActivityCluster) {
            // A cluster opens up by zooming onto its area.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    ((ActivityCluster) data).getBoundForContentView(), 0));
            return true;
        }
        // Hot spots, zones and stores show their info window.
        return false;
    }

    /**
     * A store's info window opens the store.
     */
    private void onInfoWindowClick(Marker marker) {
        MarkerHelper helper = markerManager == null ? null : markerManager.getMarkerHelperForMarker(marker);
        if (helper != null && helper.getData() instanceof Store) {
            Utils.visitDetailStore(getActivity(), (Store) helper.getData());
        }
    }

    private void onPolylineClick(Polyline polyline) {
        if (markerManager == null) {
            return;
        }
        MarkerHelper helper = markerManager.getMarkerHelperForPolyline(polyline);
        if (helper != null) {
            showActivity((MarkerHelper<SudaActivity>) helper);
        }
    }

    @OnClick(R.id.btnMapType)
    public void buttonMapType() {
        if (googleMap != null) {
            Utils.changeMapType(googleMap, getActivity());
        }
    }

    /**
     * Centers on the last known position, keeping the zoom; nothing happens without one.
     */
    @OnClick(R.id.btnLocation)
    public void buttonMyLocation() {
        if (googleMap == null) {
            return;
        }
        Location location = SmartLocation.with(getContext()).location().getLastLocation();
        if (location != null) {
            SUDASharedPreferences.saveLastLocation(location.getLatitude(), location.getLongitude());
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom));
        }
    }

    /*
     * Activity cards
     */

    private void setupPager() {
        pagedAdapter = ItemAdapter.items();
        FastAdapter<ActivityPagedItem> fastAdapter = FastAdapter.with(pagedAdapter);
        fastAdapter.withOnClickListener(new OnClickListener<ActivityPagedItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ActivityPagedItem> adapter, ActivityPagedItem item, int position) {
                openActivity(item.getSudaActivity());
                return true;
            }
        });
        fastAdapter.withEventHook(new ClickEventHook<ActivityPagedItem>() {
            @Nullable
            @Override
            public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ActivityPagedItem.ActivityPagedViewHolder) {
                    return ((ActivityPagedItem.ActivityPagedViewHolder) viewHolder).getBtnCenterOnMap();
                }
                return null;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<ActivityPagedItem> fastAdapter, ActivityPagedItem item) {
                centerOn(item.getMarkerHelper());
            }
        });
        vp2Activities.setAdapter(fastAdapter);
        vp2Activities.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                ActivityPagedItem item = pagedAdapter.getAdapterItem(position);
                if (item != null) {
                    highlight(item.getMarkerHelper());
                }
            }
        });
    }

    /**
     * One card per activity on the map, in the order they were drawn. The card shown stays the
     * same when its activity is still there.
     */
    private void refreshPager() {
        List<ActivityPagedItem> items = new ArrayList<>();
        int selected = -1;
        for (MarkerHelper<SudaActivity> helper : markerManager.getMarkerActivities()) {
            if (helper == highlighted) {
                selected = items.size();
            }
            items.add(new ActivityPagedItem(helper));
        }
        pagedAdapter.set(items);
        if (selected >= 0) {
            vp2Activities.setCurrentItem(selected, false);
        } else if (vp2Activities.getVisibility() == View.VISIBLE) {
            hidePager();
        }
    }

    private void showActivity(MarkerHelper<SudaActivity> helper) {
        List<ActivityPagedItem> items = pagedAdapter.getAdapterItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMarkerHelper() == helper) {
                highlight(helper);
                vp2Activities.setVisibility(View.VISIBLE);
                vp2Activities.setCurrentItem(i, true);
                return;
            }
        }
    }

    private void highlight(MarkerHelper<SudaActivity> helper) {
        if (markerManager == null || helper == highlighted) {
            return;
        }
        if (highlighted != null) {
            markerManager.restoreMarker(highlighted);
        }
        highlighted = helper;
        markerManager.hightlightMarker(helper);
    }

    protected void hidePager() {
        if (markerManager != null && highlighted != null) {
            markerManager.restoreMarker(highlighted);
        }
        highlighted = null;
        if (vp2Activities != null) {
            vp2Activities.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the camera to the activity's route, or centers on it when it has none (spots).
     */
    private void centerOn(MarkerHelper<SudaActivity> helper) {
        if (googleMap == null) {
            return;
        }
        List<LatLng> points = helper.getPolyline() != null ? helper.getPolyline().getPoints() : null;
        if (points != null && points.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
        } else {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(helper.getData().getLatLngStartPosition()));
        }
    }

    private void openActivity(SudaActivity sudaActivity) {
        onOpenActivity(sudaActivity);

        // The activity goes through DataHolder, as the detail screen expects.
        DataHolder.save("extra-activity", sudaActivity);
        Intent intent = new Intent(getContext(), DetailSudaActivity.class);
        intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
        intent.putExtra("activityObjectID", sudaActivity.objectId);
        startActivity(intent);
    }

    /*
     * Location permission (public: the subclasses' PermissionsDispatchers call these)
     */

    public void showRationaleForLocation(final PermissionRequest request) {
        new MaterialDialog.Builder(requireActivity())
                .content(R.string.permission_rationale_record)
                .positiveText(R.string.permission_allow)
                .onPositive((MaterialDialog dialog, DialogAction which) -> request.proceed())
                .negativeText(R.string.permission_deny)
                .onNegative((MaterialDialog dialog, DialogAction which) -> request.cancel())
                .theme(Theme.DARK)
                .show();
    }

    public void showDeniedForLocation() {
        Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    public void showNeverAskForLocation() {
        Toast.makeText(getContext(), R.string.permission_not_ask_again, Toast.LENGTH_SHORT).show();
    }
}
