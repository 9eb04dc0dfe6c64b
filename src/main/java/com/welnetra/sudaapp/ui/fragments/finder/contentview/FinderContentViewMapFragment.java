package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.responses.MapContentResponse;
import com.welnetra.sudaapp.ui.fragments.BaseActivitiesMapFragment;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

/**
 * Map mode of the content view screen. It shows the activities, clusters, hot spots, protected
 * zones and stores of the host's content view (IQueryContentView) in the visible region, reloads
 * them whenever the camera stops, and keeps the content view's region on the visible one so the
 * list mode searches the same area. Tapping an activity highlights it and opens a pager of
 * activity cards at the bottom; the map needs the location permission.
 */
public class FinderContentViewMapFragment extends BaseActivitiesMapFragment {

    private static final int FINDER_SPORT_REQUEST = 251;

    private IQueryContentView iQueryContentView;

    private int globalActivitiesCount;
    private int activityCount;

    public static FinderContentViewMapFragment getInstance() {
        return new FinderContentViewMapFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host supplies the content view, the count label and the progress bar.
        if (getActivity() instanceof IQueryContentView) {
            iQueryContentView = (IQueryContentView) getActivity();
        }
    }

    @Override
    protected void loadMapWithPermissionCheck() {
        FinderContentViewMapFragmentPermissionsDispatcher.loadMapWithPermissionCheck(this);
    }

    /**
     * Total activities the server counted in the visible region at the last load.
     */
    public int getGlobalActivitiesCount() {
        return globalActivitiesCount;
    }

    /**
     * Activities drawn on the map (not in clusters) at the last load.
     */
    public int getActivityCount() {
        return activityCount;
    }

    /*
     * Map
     */

    /**
     * The camera starts on the content view's region.
     */
    @Override
    protected void onMapLoaded() {
        if (googleMap == null || iQueryContentView == null) {
            return;
        }
        cameraReady = true;
        LatLngBounds bounds = iQueryContentView.getQueryContentView().getBoundForContentView();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        loadContent();
    }

    @Override
    protected boolean hasContentSource() {
        return iQueryContentView != null;
    }

    /**
     * The visible region goes into the content view, so the list mode searches the same area.
     */
    @Override
    protected void setRegion(LatLngBounds visible) {
        ContentView contentView = iQueryContentView.getQueryContentView();
        contentView.setRegionFromLatLngBounds(visible);
    }

    @Override
    protected void requestMapContent(DefaultReadyListenerWithFallback<MapContentResponse, Throwable> listener) {
        DataManager.getInstance().getContentViewMapContent(iQueryContentView.getQueryContentView(), listener);
    }

    @Override
    protected void onLoadStarted() {
        iQueryContentView.startLoading();
    }

    @Override
    protected void onLoadFailed() {
        iQueryContentView.updateTotalActivitiesCount("");
    }

    @Override
    protected void onContentShown(MapContentResponse response) {
        globalActivitiesCount = response.getTotalActivitiesInView();
        activityCount = response.getActivities() != null ? response.getActivities().size() : 0;
        iQueryContentView.updateTotalActivitiesCount(getResources().getQuantityString(
                R.plurals.finder_content_view_activities_count, globalActivitiesCount,
                Utils.formatK(globalActivitiesCount)));
    }

    @Override
    protected void onOpenActivity(SudaActivity sudaActivity) {
        ContentView contentView = iQueryContentView != null ? iQueryContentView.getQueryContentView() : null;
        new MixpanelManager.TrackWith("ContentView: usuario aprieta ver actividad desde mapa")
                .addActivityProperties(sudaActivity)
                .addProperty("contentview_object_id", contentView != null && contentView.getContentViewObjectId() != null
                        ? contentView.getContentViewObjectId() : "")
                .flush();
    }

    /**
     * The host forwards the sport filter result: the map is cleared and loaded again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FINDER_SPORT_REQUEST && resultCode == Activity.RESULT_OK) {
            hidePager();
            if (cameraReady) {
                reloadContent(true);
            }
        }
    }

    /*
     * Location permission
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FinderContentViewMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
