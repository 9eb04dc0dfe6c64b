/*
 * Shows one downloaded offline map. The activity reads the map id and title from its launching
 * intent, reuses or attaches a map fragment, and waits for the map to be ready. Once it is ready,
 * the base map is turned off and tiles from the local MBTiles file are drawn instead. The camera
 * is fitted to that file's bounds, and everything outside them is shaded by a dark polygon. If no
 * file exists for the id, the activity closes itself; a location button recentres the camera on
 * the last known fix.
 */
package com.welnetra.sudaapp.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.ui.component.FrameView;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.UIHelper;
import com.welnetra.sudaapp.utils.maps.ExpandedMBTilesTileProvider;

import io.nlopez.smartlocation.SmartLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapOfflineDetailActivity extends BaseToolbarActivity implements OnMapReadyCallback {

    @BindView(R.id.clHole)
    FrameView clHole;
    @BindView(R.id.tvOfflineInfo)
    AppCompatTextView tvOfflineInfo;
    private String url;
    private String name;
    /**
     * The shading polygon now on the map, kept so drawBounds can remove it before adding a new
     * one.
     */
    Polygon rect;
    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    private TileOverlay mSudaTiles;
    private boolean availabilityMap;
    /**
     * Map id taken from the "objectId" intent extra; onMapReady uses it to look up the stored
     * tiles file.
     */
    private String objectId;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_offline_map_request;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        objectId = getIntent().getStringExtra("objectId");
        getSupportActionBar().setTitle( getIntent().getStringExtra("name"));
        FragmentManager fm = getSupportFragmentManager();
        // Looks up the fragment by tag first, so a map fragment the fragment manager has restored
        // is reused rather than a second one being added to the container.
        mapFragment = (SupportMapFragment) fm.findFragmentByTag("mapFragment");

        clHole.setVisibility(View.GONE);
        tvOfflineInfo.setText(R.string.offline_maps_downloaded_text);

        if (mapFragment == null) {
            // Create map fragment if doesn't exist
            mapFragment = new SupportMapFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.mapContainer, mapFragment, "mapFragment");
            ft.commit();
            // Runs the add at once so the fragment is attached before getMapAsync is called on it.
            fm.executePendingTransactions();
        }
        // All map setup waits for the onMapReady callback.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // The my-location layer needs location permission already granted; the built-in button is
        // hidden because btnLocation does the recentring.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // A null file means nothing is stored for this id, so the screen closes and no overlay,
        // camera move or shading is set up.
        File mbTilesFile = SUDTileManager.getInstance().getMapFile(objectId);
        if (mbTilesFile==null) {
            finish();
            return;
        }

        // Tile width and height both use the configured tiles resolution.
        ExpandedMBTilesTileProvider mbTilesTileProvider =
                new ExpandedMBTilesTileProvider(mbTilesFile, SUDConfiguration.getInstance().getTilesResolution(), SUDConfiguration.getInstance().getTilesResolution());
        // MAP_TYPE_NONE removes the base map, so only the locally stored tiles are drawn.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        mSudaTiles = googleMap.addTileOverlay(mbTilesTileProvider.createTileOverlayOptions()
        );
        // Fits the camera to the tiles' bounds with 16dp of padding, converted to pixels, so the
        // whole downloaded area is visible.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                mbTilesTileProvider.getBounds(), UIHelper.convertDip2Pixels(getContext(), 16.0F)));
        drawBounds( mbTilesTileProvider.getBounds(), ResourcesCompat.getColor(getResources(), R.color.light_blue, null));

    }

    @OnClick(R.id.btnLocation)
    public void returnToCurrentLocation() {
        // Uses the last cached fix rather than requesting a new one; when there is none the tap
        // does nothing. A found fix is also saved to preferences.
        Location location = SmartLocation.with(getContext()).location().getLastLocation();
        if (location != null) {
            SUDASharedPreferences.saveLastLocation(location.getLatitude(), location.getLongitude());
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            // Moves only the centre and keeps the current zoom level.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, googleMap.getCameraPosition().zoom));
        }
    }

    /**
     * Dims the area outside the given bounds with one polygon that covers the world and has a hole
     * for the bounds. Any earlier polygon is removed first, so at most one is on the map.
     */
    private void drawBounds(LatLngBounds latLngBounds, int mapColor) {
        // The outer ring stays about 0.1 degree inside the poles and the antimeridian (about 89.9
        // and 179.9). Extra points at latitude 0 and longitude 0 split the long edges, so no edge
        // spans more than 180 degrees of longitude.
        double maxLatitude = (double)(90-0.1f);
        double maxLongitude = (double)(180-0.1f);
        List<LatLng> mapList = Arrays.asList((new LatLng(90.0D, -180.0D))
                , (new LatLng(-maxLatitude, -maxLongitude))
                , (new LatLng(-maxLatitude, 0.0D))
                , (new LatLng(-maxLatitude, maxLongitude))
                , (new LatLng(0.0D, maxLongitude))
                , (new LatLng(maxLatitude, maxLongitude))
                , (new LatLng(maxLatitude, 0.0D))
                , (new LatLng(maxLatitude, -maxLongitude))
                , (new LatLng(0.0D, -maxLongitude)));
        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.addAll(mapList);
        // The hole corners run NE, SE, SW, NW, taken from the bounds' two corners.
        List<LatLng> margins = new ArrayList<LatLng>();
        margins.add(new LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude));
        margins.add(new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude));
        margins.add(new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude));
        margins.add(new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude));
        rectOptions.addHole(margins);
        rectOptions.strokeColor(mapColor);
        // z-index 39 draws the shading above shapes with a lower z-index.
        rectOptions.zIndex(39);

        rectOptions.fillColor(ResourcesCompat.getColor(getResources(), R.color.black_70, null));
        if (this.rect != null) {
            this.rect.remove();
        }

        this.rect = this.googleMap.addPolygon(rectOptions);
    }


}
