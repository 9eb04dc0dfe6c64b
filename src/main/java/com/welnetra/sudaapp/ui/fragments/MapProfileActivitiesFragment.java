package com.welnetra.sudaapp.ui.fragments;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.responses.MapContentResponse;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

/**
 * Map of one person's activities (MapProfileActivity). The person comes in the arguments as a
 * Serializable Person under "person". The camera starts on the area the server gives for the
 * person's activities; the activities, clusters, hot spots and protected zone of the visible
 * region are loaded whenever the camera stops. Tapping an activity highlights it and opens a pager
 * of activity cards at the bottom; the map needs the location permission.
 */
public class MapProfileActivitiesFragment extends BaseActivitiesMapFragment {

    /**
     * Zoom used when the person's area is only a point.
     */
    private static final float POINT_ZOOM = 10f;

    private String personObjectId;
    /**
     * The visible region, sent with each load.
     */
    private final ContentView region = new ContentView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Person person = getArguments() != null ? (Person) getArguments().getSerializable("person") : null;
        personObjectId = person != null ? person.objectId : null;
    }

    @Override
    protected void loadMapWithPermissionCheck() {
        MapProfileActivitiesFragmentPermissionsDispatcher.loadMapWithPermissionCheck(this);
    }

    /*
     * Map
     */

    /**
     * Asks where the person's activities are and puts the camera there; without an answer the
     * camera goes to the last stored location.
     */
    @Override
    protected void onMapLoaded() {
        if (personObjectId == null) {
            moveCameraTo(null);
            return;
        }
        DataManager.getInstance().getPersonMapCenterDelta(personObjectId,
                new DefaultReadyListenerWithFallback<ContentView, Throwable>() {
                    @Override
                    public void onReadyObject(ContentView area) {
                        moveCameraTo(area);
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        moveCameraTo(null);
                    }
                });
    }

    /**
     * An area with a span is fitted; one with only a center is centered at POINT_ZOOM; null or an
     * empty area means the last stored location.
     */
    private void moveCameraTo(@Nullable ContentView area) {
        if (googleMap == null) {
            return;
        }
        cameraReady = true;
        if (area != null && area.getRegionSpanLatitudeDelta() > 0 && area.getRegionSpanLongitudeDelta() > 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(area.getBoundForContentView(), 0));
        } else if (area != null && (area.getRegionCenterLatitude() != 0 || area.getRegionCenterLongitude() != 0)) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(area.getLatLngCenter(), POINT_ZOOM));
        } else {
            Location last = SUDASharedPreferences.getLastLocation();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(last.getLatitude(), last.getLongitude()), POINT_ZOOM));
        }
        loadContent();
    }

    @Override
    protected boolean hasContentSource() {
        return personObjectId != null;
    }

    @Override
    protected void setRegion(LatLngBounds visible) {
        region.setRegionFromLatLngBounds(visible);
    }

    /**
     * Asks for the person's map content in the visible region.
     */
    @Override
    protected void requestMapContent(DefaultReadyListenerWithFallback<MapContentResponse, Throwable> listener) {
        DataManager.getInstance().getPersonMapContent(personObjectId, region, listener);
    }

    /*
     * Location permission
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MapProfileActivitiesFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
