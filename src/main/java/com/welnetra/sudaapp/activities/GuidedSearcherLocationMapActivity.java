/*
 * Lets the user choose a search zone on a map. Once location permission is granted, it shows a
 * hybrid Google map framed on the view model's current ContentView. Each time the camera stops, it
 * rebuilds that ContentView from the visible region, and a toolbar search turns typed text, after
 * a short delay, into place suggestions. Choosing a suggestion replaces the current view and
 * animates the camera to it. currentContentView is the state that every path reads and replaces.
 * Only setZone writes it back to GuidedSearchViewModel, and it also closes the screen.
 */
package com.welnetra.sudaapp.activities;

import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.viewmodel.GuidedSearchViewModel;
import com.welnetra.sudaapp.ui.adapters.SUDSuggestionAdapter;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.utils.maps.GoogleMapWrapper;

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

public class GuidedSearcherLocationMapActivity extends BaseToolbarActivity implements OnMapReadyCallback, SearchView.OnSuggestionListener, SearchView.OnQueryTextListener {

    ContentView currentContentView;
    /**
     * Stays null until onMapReady, which is why the button handlers check it before use.
     */
    GoogleMapWrapper googleMapWrapper;
    SupportMapFragment mapFragment;
    SearchView searchView = null;
    SUDSuggestionAdapter suggestionAdapter;

    /**
     * delay is the wait in milliseconds before a typed query is checked; last_text_edit is the
     * time of the latest keystroke.
     */
    long delay = 1000, last_text_edit = 0;
    /**
     * Created when the activity is constructed, so the posted checker runs on that same main
     * looper.
     */
    Handler handler = new Handler();
    String textToSearch = "";

    Gson gson = new Gson();

    @Override
    public void postCreate(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close);

        PermissionManager.RunWith runWith = new PermissionManager.RunWith(this)
                .requestingLocationPermission();

        // loadMap runs through the permission helper, so the map and its my-location layer are
        // only set up along that path.
        runWith.run(this :: loadMap);
    }

    /**
     * Reuses the map fragment found by its tag, for example after recreation, and adds a new one
     * only when none exists.
     */
    public void loadMap(){
        FragmentManager fm = getSupportFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentByTag("mapFragment");

        if (mapFragment == null) {
            // Create new fragment
            mapFragment = new SupportMapFragment();

            // Execute a transaction, adding the fragment inside the frame.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.mapContainer, mapFragment, "mapFragment");
            ft.commit();
            // Runs the add at once, so the fragment is attached before getMapAsync is called on
            // it.
            fm.executePendingTransactions();
        }

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMapWrapper = new GoogleMapWrapper(googleMap);

        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Turns on the my-location layer but hides its button; the record_track_map_location
        // button takes that role.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Starts from the zone held in the view model; the map frames this zone once it has
        // loaded.
        updateUI(GuidedSearchViewModel.getInstance().getCurrentContentView().getValue());

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Framing with newLatLngBounds waits until the map has loaded, because that camera
                // update needs the map's size. The idle listener is added only after this first
                // framing.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(currentContentView.getBoundForContentView(), 0));
                addIdleCallback();
            }
        });
    }

    /**
     * Stores the view as the zone that setZone will return, and shows its name as the toolbar
     * title.
     */
    public void updateUI(ContentView contentView) {
        this.currentContentView = contentView;

        toolbar.setTitle(contentView.getName());
    }

    public void updateCameraPosition(){
        // Animates the camera to the bounds of the current view with no padding.
        googleMapWrapper.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngBounds(currentContentView.getBoundForContentView(), 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_location, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (item != null)
            searchView = (SearchView) item.getActionView();

        if (searchView != null)
        {
            // Also registers this activity for suggestion and query callbacks. suggestionAdapter
            // exists only when the menu has a search action view.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);

            suggestionAdapter = new SUDSuggestionAdapter(context);
            searchView.setSuggestionsAdapter(suggestionAdapter);
            searchView.setOnSuggestionListener(this);
            searchView.setOnQueryTextListener(this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guided_searcher_location;
    }

    @OnClick(R.id.btnSelectZone)
    public void setZone(){
        // The only place that passes the chosen zone back to the view model before the screen
        // closes.
        GuidedSearchViewModel.getInstance().getCurrentContentView().setValue(currentContentView);

        this.finish();
    }

    private void addIdleCallback() {
        googleMapWrapper.addOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                updateContentView();
            }
        });
    }

    /**
     * Builds a fresh ContentView from the visible region each time the camera stops, carrying over
     * the sport keys. It keeps the old name only when the new centre is less than 200 m from the
     * current view's centre. For example, a pan of 150 m keeps the city name, while 350 m gives
     * the custom-location label. Because every idle replaces currentContentView, the next check
     * measures against this newly built view.
     */
    private void updateContentView() {
        VisibleRegion mapVisibleRegion = googleMapWrapper.getGoogleMap().getProjection().getVisibleRegion();

        LatLngBounds latLngBounds = mapVisibleRegion.latLngBounds;

        LatLng curentCenter = latLngBounds.getCenter();

        ContentView contentView = new ContentView();
        if(currentContentView != null && distanteFromCenter(currentContentView.getLatLngCenter(), curentCenter) < 200) // if it's near center, it's still the same zone/city
            contentView.setName(currentContentView.getName());
        else
            contentView.setName( getString(R.string.guided_search_custom_location) );

        contentView.setSportKeys(currentContentView.getSportKeys());
        contentView.setRegionFromLatLngBounds(latLngBounds);

        updateUI(contentView);
    }

    /**
     * Returns the straight-line distance in metres between the two points, using
     * Location.distanceTo.
     */
    private double distanteFromCenter(LatLng center, LatLng center2) {
        Location locA = new Location("point A");
        locA.setLatitude(center.latitude);
        locA.setLongitude(center.longitude);
        Location locB = new Location("point B");
        locB.setLatitude(center2.latitude);
        locB.setLongitude(center2.longitude);
        double distance = locA.distanceTo(locB);
        android.util.Log.d("ContentView", "distance: " + distance);
        return distance;
    }

    @OnClick(R.id.record_track_map_location)
    public void returnToCurrentLocation() {
        // Uses the last known fix without asking for a new one, and does nothing when no fix is
        // known.
        Location loc = SmartLocation.with(this).location().getLastLocation();
        if (loc != null) {

            // The saved location is also what the suggestion search sends as its position.
            SUDASharedPreferences.saveLastLocation(loc.getLatitude(), loc.getLongitude());

            LatLng coordinate = new LatLng(loc.getLatitude(), loc.getLongitude());
            if (googleMapWrapper != null) {
                // Keeps the current zoom level and only moves the centre.
                googleMapWrapper.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, googleMapWrapper.getGoogleMap().getCameraPosition().zoom));
            }
        }
    }

    @OnClick(R.id.record_track_map_type)
    public void changeMapType() {
        if (googleMapWrapper != null) {
            Utils.changeMapType(googleMapWrapper.getGoogleMap(), this);
        }
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves SearchView's default handling of suggestion selection in place.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Log.i("Suggestion", "onSuggestionClick position: " + position);

        // The adapter's ContentView list lines up by position with the cursor rows set in
        // input_finish_checker. The sport keys are copied so a chosen place keeps the sports
        // already picked.
        ContentView contentView = suggestionAdapter.getContentViewForPosition(position);
        contentView.setSportKeys(currentContentView.getSportKeys());

        // Collapses the search field before the map moves to the chosen place.
        toolbar.collapseActionView();
        updateUI(contentView);

        updateCameraPosition();

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke records its time and text and posts one more check. The checks filter
        // themselves by time, so only a pause in typing leads to a search.
        last_text_edit = System.currentTimeMillis();
        this.textToSearch = s;

        handler.postDelayed(input_finish_checker, delay);
        return false;
    }

    /**
     * Runs only when at least 500 ms have passed since the last edit. For example, with edits at 0
     * and 700 ms, the check posted at 0 fires at 1000 ms and skips (1000 is not above 1200). The
     * check from 700 fires at 1700 ms and searches. Once a check passes, it removes all other
     * pending checks.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                handler.removeCallbacks(input_finish_checker);

                Location lastLocation = SUDASharedPreferences.getLastLocation();

                // Needs more than three characters, for example four. Shorter text clears the
                // suggestions with an empty cursor.
                if(textToSearch.length() > 3) {
                    DataManager.getInstance().getSearcherContentViews(textToSearch, lastLocation.getLatitude(), lastLocation.getLongitude(), 0, new DefaultReadyListenerWithFallback<List<ContentView>, Throwable>() {
                        @Override
                        public void onReadyObject(List<ContentView> list) {
                            // The cursor gives each suggestion an _id made from its object id's
                            // hash, its name and context as the two text lines, and the whole view
                            // as JSON in the extra-data column.
                            MatrixCursor matrixCursor = new MatrixCursor(new String[]{ "_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA});
                            for (ContentView contentView : list)
                                matrixCursor.addRow(new String[]{ Integer.toString(contentView.getContentViewObjectId().hashCode()), contentView.getName(), contentView.getContextName(), gson.toJson(contentView)});

                            suggestionAdapter.changeCursor(matrixCursor);
                            // The list is kept next to the cursor so a click position can be
                            // mapped back to a ContentView.
                            suggestionAdapter.setContentViews(list);
                        }

                        // On failure nothing changes, so the previous suggestions stay visible.
                        @Override
                        public void onFailed(Throwable throwable) {

                        }
                    });
                }else{
                    MatrixCursor matrixCursor = new MatrixCursor(new String[]{ "_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA});
                    suggestionAdapter.changeCursor(matrixCursor);
                    suggestionAdapter.setContentViews(new ArrayList<>());
                }
            }
        }
    };
}
