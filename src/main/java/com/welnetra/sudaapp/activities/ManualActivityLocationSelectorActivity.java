/*
 * Lets the user pick an area on a Google map and returns that area's center to the calling screen.
 * After the location permission request, loadMap attaches a map fragment and onMapReady frames the
 * nearby ContentView. From then on, each camera stop rebuilds currentContentView from the visible
 * region. Typed search text is debounced through a Handler and sent to DataManager, and the
 * results fill the SearchView's suggestion cursor; picking a suggestion moves the camera to it.
 * currentContentView is the shared state read by the toolbar title, setZone and the search
 * callbacks.
 */
package com.welnetra.sudaapp.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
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
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.ui.adapters.SUDSuggestionAdapter;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.utils.maps.GoogleMapWrapper;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSport;

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

public class ManualActivityLocationSelectorActivity extends BaseToolbarActivity implements OnMapReadyCallback,
        SearchView.OnSuggestionListener, SearchView.OnQueryTextListener {

    /**
     * Pin image, set in onMapReady from an SUDMarkerSport icon built with a null argument.
     */
    @BindView(R.id.markerCenter)
    AppCompatImageView ivMarkerCenter;

    GoogleMapWrapper googleMapWrapper;
    SupportMapFragment mapFragment;
    /**
     * The area currently titled and returned. updateUI replaces it on map ready, on each camera
     * stop and on a suggestion click, and setZone reads it for the result.
     */
    ContentView currentContentView;
    /**
     * Created in onCreateOptionsMenu; the search runnable swaps its cursor and its ContentView
     * list together.
     */
    SUDSuggestionAdapter suggestionAdapter;

    SearchView searchView = null;

    /**
     * Each keystroke posts input_finish_checker this many ms later; the runnable subtracts 500
     * from it to get the quiet window it checks.
     */
    long delay = 1000; // 1 seconds after user stops typing
    /**
     * Time in ms of the latest keystroke, written by onQueryTextChange and compared by
     * input_finish_checker.
     */
    long last_text_edit = 0;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, which
     * is the main thread where the adapter is touched.
     */
    Handler handler = new Handler();

    /**
     * Latest query text; every queued check searches this value, not the text at the moment it was
     * posted.
     */
    String textToSearch = "";

    /**
     * Serializes each ContentView into the intent extra column of its suggestion row.
     */
    Gson gson = new Gson();

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close);

        // The map is only created through loadMap, which is passed here as the action of the
        // location permission request; onMapReady turns on the my-location layer, which needs that
        // permission.
        new PermissionManager.RunWith(this)
                .requestingLocationPermission()
                .withExplainText(getString(R.string.permission_rationale_record))
                .run(this::loadMap);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_manual_location_selector;
    }

    public void loadMap() {
        FragmentManager fm = getSupportFragmentManager();
        // Reusing a fragment found by tag avoids adding a second map when the fragment manager has
        // already restored one.
        mapFragment = (SupportMapFragment) fm.findFragmentByTag("mapFragment");

        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.mapContainer, mapFragment, "mapFragment");

            ft.commit();
            // Runs the add right away instead of later, so the fragment is attached before
            // getMapAsync is called on it below.
            fm.executePendingTransactions();
        }

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for later camera calls; the buttons check it for null because they can be tapped
        // before the map is ready.
        googleMapWrapper = new GoogleMapWrapper(googleMap);
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.setMyLocationEnabled(true);

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // The built-in my-location button is off; returnToCurrentLocation does that job and keeps
        // the current zoom.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // This local shadows the field. updateUI below copies it into the field, and the field is
        // what onMapLoaded reads.
        ContentView currentContentView = ContentView.getNearContentView(AppController.getInstance());
        // Starts from the user's favourite sports; every later ContentView copies these keys from
        // the current one.
        currentContentView.setSportKeys(Sport.getFavoritesSports());
        SUDMarkerSport sudMarkerSport = new SUDMarkerSport(this);
        ivMarkerCenter.setImageBitmap(sudMarkerSport.makeIcon(null));
        updateUI(currentContentView);

        // Bounds-based camera updates with padding 0 need the map laid out, so the first framing
        // waits for the load callback.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(ManualActivityLocationSelectorActivity.this.currentContentView.getBoundForContentView(), 0));
                // The idle listener is added only after the first framing; after that, every stop
                // of the camera, animations included, calls updateContentView.
                addIdleCallback();
            }
        });
    }

    /**
     * Single place that replaces currentContentView, so the toolbar title stays in step with it.
     */
    public void updateUI(ContentView contentViewToShow) {
        currentContentView = contentViewToShow;
        toolbar.setTitle(contentViewToShow.getName());
    }

    /**
     * Used after a suggestion is picked; when the animation stops, the idle listener rebuilds the
     * view from the map.
     */
    public void updateCameraPosition() {
        googleMapWrapper.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngBounds(currentContentView.getBoundForContentView(), 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_location, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (myActionMenuItem != null) {
            // Without the menu item, searchView stays null and no adapter or listeners are set
            // below.
            searchView = (SearchView) myActionMenuItem.getActionView();
        }

        if (searchView != null) {
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);

            suggestionAdapter = new SUDSuggestionAdapter(context);
            searchView.setSuggestionsAdapter(suggestionAdapter);
            searchView.setOnSuggestionListener(this);
            // Both listeners are this activity: text changes drive the debounced search, and a
            // click maps a row position back to a ContentView.
            searchView.setOnQueryTextListener(this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns the area's center as the "selectedLocation" extra with RESULT_OK, then closes. After
     * the first camera stop that center comes from the visible region; before it, from the initial
     * ContentView or a picked one.
     */
    @OnClick(R.id.btnSelectZone)
    public void setZone() {
        Intent data = new Intent();
        data.putExtra("selectedLocation", currentContentView.getLocationCenter());
        setResult(RESULT_OK, data);
        finish();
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
     * Builds a new ContentView from the visible region. If its center is under 200 m from the
     * current one, the name is kept; otherwise it gets the custom-location label. For example,
     * panning 150 m keeps a picked place's name, while panning 250 m renames it. Sport keys are
     * carried over either way.
     */
    private void updateContentView() {
        VisibleRegion visibleRegion = googleMapWrapper.getGoogleMap().getProjection().getVisibleRegion();
        LatLngBounds visibleBound = visibleRegion.latLngBounds;
        LatLng center = visibleBound.getCenter();
        ContentView contentViewFromMap = new ContentView();

        if (currentContentView != null && distanteFromCenter(currentContentView.getLatLngCenter(), center) < 200) {
            contentViewFromMap.setName(currentContentView.getName());
        } else {
            contentViewFromMap.setName(getString(R.string.guided_search_custom_location));
        }

        contentViewFromMap.setSportKeys(currentContentView.getSportKeys());
        contentViewFromMap.setRegionFromLatLngBounds(visibleBound);
        updateUI(contentViewFromMap);
    }

    /**
     * Returns the distance in metres from Location.distanceTo on the WGS84 ellipsoid; the two
     * provider strings are only labels.
     */
    private double distanteFromCenter(LatLng currentLatLng, LatLng visibleLatLng) {
        Location currentLocation = new Location("point A");
        currentLocation.setLatitude(currentLatLng.latitude);
        currentLocation.setLongitude(currentLatLng.longitude);

        Location visibleLoacation = new Location("point B");
        visibleLoacation.setLatitude(visibleLatLng.latitude);
        visibleLoacation.setLongitude(visibleLatLng.longitude);

        double distance = currentLocation.distanceTo(visibleLoacation);

        Log.d("ContentView", "distance: " + distance);
        return distance;
    }

    /**
     * Resolves the row position through the adapter, gives the result the current sport keys,
     * collapses the search field and animates the map to its bounds. Returning false leaves
     * SearchView's default handling in place.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        Log.i("Suggestion", "onSuggestionClick position: " + position);
        ContentView selectedContentView = suggestionAdapter.getContentViewForPosition(position);
        selectedContentView.setSportKeys(currentContentView.getSportKeys());

        toolbar.collapseActionView();
        updateUI(selectedContentView);
        updateCameraPosition();
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        last_text_edit = System.currentTimeMillis();
        textToSearch = newText;
        handler.postDelayed(input_finish_checker, delay);
        return false;
    }

    /**
     * Debounce: the search runs only if more than 500 ms have passed since the last edit. For
     * example, keys at t=0 and t=700 queue checks at 1000 and 1700. At 1000 the test 1000 > 1200
     * fails; at 1700, 1700 > 1200 passes and the search runs once.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                // Drops any other queued checks so the same quiet period doesn't start a second
                // search.
                handler.removeCallbacks(input_finish_checker);
                // The search is sent with the last saved position, which returnToCurrentLocation
                // refreshes.
                Location lastLocation = SUDASharedPreferences.getLastLocation();

                // Queries need at least 4 characters; shorter text, empty included, clears the
                // suggestions instead.
                if (textToSearch.length() > 3) {
                    DataManager.getInstance().getSearcherContentViews(textToSearch, lastLocation.getLatitude(), lastLocation.getLongitude(),
                            0, new DefaultReadyListenerWithFallback<List<ContentView>, Throwable>() {
                                @Override
                                public void onReadyObject(List<ContentView> contentViews) {
                                    // Cursors for a suggestions adapter need an "_id" column; the
                                    // other columns are the standard suggestion title, subtitle
                                    // and extra data.
                                    String[] columns = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                                            SearchManager.SUGGEST_COLUMN_TEXT_2,
                                            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};
                                    MatrixCursor cursor = new MatrixCursor(columns);
                                    for (ContentView contentView : contentViews) {
                                        // Rows follow the list's order, so a row's position is
                                        // also the index of its ContentView in the list given to
                                        // setContentViews below.
                                        String[] row = {Integer.toString(contentView.getContentViewObjectId().hashCode()),
                                                contentView.getName(),
                                                contentView.getContextName(),
                                                gson.toJson(contentView)
                                        };
                                        cursor.addRow(row);
                                    }

                                    suggestionAdapter.changeCursor(cursor);
                                    suggestionAdapter.setContentViews(contentViews);
                                }

                                @Override
                                public void onFailed(Throwable e) {
                                    Log.e("Suggestion", "Suggestion search failed", e);
                                    String[] columns = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                                            SearchManager.SUGGEST_COLUMN_TEXT_2,
                                            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};
                                    suggestionAdapter.changeCursor(new MatrixCursor(columns));
                                    suggestionAdapter.setContentViews(new ArrayList<>());
                                }
                            });
                } else {
                    String[] columns = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                            SearchManager.SUGGEST_COLUMN_TEXT_2,
                            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};
                    MatrixCursor cursor = new MatrixCursor(columns);

                    suggestionAdapter.changeCursor(cursor);
                    suggestionAdapter.setContentViews(new ArrayList<>());
                }
            }
        }
    };

    @OnClick(R.id.record_track_map_location)
    public void returnToCurrentLocation() {
        Location startLocation = SmartLocation.with(this).location()
                .getLastLocation();

        if (startLocation != null) {
            SUDASharedPreferences.saveLastLocation(startLocation.getLatitude(), startLocation.getLongitude());
            LatLng startLatLng = new LatLng(startLocation.getLatitude(), startLocation.getLongitude());

            if (googleMapWrapper != null) {
                googleMapWrapper.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                        startLatLng,
                        googleMapWrapper.getGoogleMap().getCameraPosition().zoom
                ));
            }
        }
    }

    @OnClick(R.id.record_track_map_type)
    public void changeMapType() {
        // googleMapWrapper is null until onMapReady runs.
        if (googleMapWrapper != null) {
            Utils.changeMapType(googleMapWrapper.getGoogleMap(), this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
