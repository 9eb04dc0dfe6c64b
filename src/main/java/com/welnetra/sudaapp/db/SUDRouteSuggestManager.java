/*
 * Keeps one shared set of suggested-route polylines on a Google map and publishes the selected one
 * through LiveData. Each polyline is wrapped in a MarkerHelper together with its SudaActivity.
 * Suggestions are fetched near the stored location and merged with routes seen before.
 * addActivitiesToMap then drops stale, unhighlighted polylines and adds new ones. Clicking a
 * polyline restores the old selection's style and highlights the new one, and history routes are
 * drawn light blue instead of in their sport colour. The singleton keeps its first context and map
 * until destroy clears it.
 */
package com.welnetra.sudaapp.db;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SUDRouteSuggestManager {

    /**
     * Created only when null, so later getInstance calls with another context or map still get the
     * first ones until destroy resets this.
     */
    private static SUDRouteSuggestManager suggestManager;

    /**
     * Set by initWithActivity and onPolylineClick; destroy removes this route's polyline and sets
     * it back to null.
     */
    private MutableLiveData<MarkerHelper<SudaActivity>> selectedRoute = new MutableLiveData<>();

    /**
     * Location of the last successful suggestion request; new requests are skipped while the
     * device stays within the configured reload distance of it.
     */
    private Location lastLocation;

    /**
     * Activities added through saveHistoryActivity, without duplicates by equals; they are
     * appended to every suggestion result and coloured light blue.
     */
    private List<SudaActivity> previousRoutes = new ArrayList<>();

    private String TRACE_SUGGEST_MANAGER_ACTIVE = "suggest_manager_active";
    private Context context;

    /**
     * Removes every suggestion polyline, forgets history, detaches the click listener, removes the
     * selected polyline and clears the selection, then drops the singleton so the next getInstance
     * builds a fresh manager.
     */
    public void destroy() {
        cleanAllMarkersAndPolylines(markerActivities);
        previousRoutes.clear();
        googleMap.setOnPolylineClickListener(null);

        MarkerHelper<SudaActivity> activity = getSelectedRouteLiveData().getValue();
        if (activity != null) {
            activity.getPolyline().remove();
            getSelectedRouteLiveData().setValue(null);
        }

        suggestManager = null;
    }

    private SUDRouteSuggestManager(Context context, GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.context = context;
        // The listener is attached at creation, so clicks are handled before any route is shown.
        this.googleMap.setOnPolylineClickListener(this::onPolylineClick);
    }

    public static SUDRouteSuggestManager getInstance(Context context, GoogleMap googleMap) {
        if (suggestManager == null) {
            suggestManager = new SUDRouteSuggestManager(context, googleMap);
        }
        return suggestManager;
    }


    private GoogleMap googleMap;
    /**
     * Polylines currently drawn for suggestions; getActivitiesInManager and addActivitiesToMap
     * lock on this list while reading or rebuilding it.
     */
    private final List<MarkerHelper<SudaActivity>> markerActivities = new ArrayList<>();

    /**
     * Draws the activity as a hidden, clickable polyline, adds it to history and makes it the
     * selection without highlighting it. It then hides every suggestion, which also stops polyline
     * clicks being handled.
     */
    public void initWithActivity(SudaActivity activity) {

        MarkerHelper<SudaActivity> activityMarkerHelper = new MarkerHelper<>(
                googleMap.addPolyline(new PolylineOptions()
                        .addAll(activity.getDecodedPolyline())
                        .width(context.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width))
                        .clickable(true)
                        .visible(false)
                        .zIndex(60)
                        .color(activity.getSport().getAlphaColor(context))),
                activity
        );

        markerActivities.add(activityMarkerHelper);
        saveHistoryActivity(activity);
        getSelectedRouteLiveData().setValue(activityMarkerHelper);
        hideAllSuggestedRoutes();
    }


    /**
     * Finds the clicked entry by polyline id and restores the old selection to the unselected
     * style before highlighting and publishing the new one. If the polyline is not in the list,
     * the old selection stays in LiveData but is drawn unhighlighted.
     */
    public void onPolylineClick(Polyline p) {

        MarkerHelper<SudaActivity> clickedRoute = getMarkerHelperForPolyline(p);

        if (selectedRoute.getValue() != null) {
            restoreMarker(selectedRoute.getValue());
        }

        if (clickedRoute != null) {
            hightlightMarker(clickedRoute);
            selectedRoute.setValue(clickedRoute);
        } else {
            Log.i("PolyClick", "null");
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }


    public MutableLiveData<MarkerHelper<SudaActivity>> getSelectedRouteLiveData() {
        return selectedRoute;
    }

    /**
     * The distance is divided by 1000 before formatting, so a value of 1250 is passed to the
     * formatter as 1.25.
     */
    public String getNearFollowingText(Location location) {
        double distanceFromSuggestedRoute = Utils.getMinimumDistanceFromLocation(getSelectedRouteDecodedPolyline(), location);
        return context.getString(R.string.record_suggested_route_near_text, DistanceUtils.formatDistance2Decimal(context, distanceFromSuggestedRoute / 1000));
    }

    /**
     * Decodes the selected activity's encoded polyline string on every call; with no selection it
     * returns an empty list.
     */
    public List<LatLng> getSelectedRouteDecodedPolyline() {
        if (getSelectedRouteLiveData().getValue() != null)
            return PolyUtil.decode(getSelectedRouteLiveData().getValue().getData().getPolyline());
        return new ArrayList<>();
    }

    /**
     * The click listener is removed together with the lines, so hidden routes cannot become the
     * selection.
     */
    public void hideAllSuggestedRoutes() {
        for (MarkerHelper<SudaActivity> suggestedRoute : markerActivities) {
            suggestedRoute.getPolyline().setVisible(false);
        }

        googleMap.setOnPolylineClickListener(null);
    }

    /**
     * Each line is reset to the unselected style, which clears any highlighted flag, and then the
     * click listener is attached again.
     */
    public void showAllSuggestedRoutes() {
        for (MarkerHelper<SudaActivity> markerActivity :
                markerActivities) {
            markerActivity.getPolyline().setVisible(true);
            restoreMarker(markerActivity);
        }
        googleMap.setOnPolylineClickListener(this::onPolylineClick);
    }

    public void saveHistoryActivity(SudaActivity activity) {
        if (!previousRoutes.contains(activity))
            previousRoutes.add(activity);
    }

    /**
     * Copies the data under the list lock, so the caller gets a snapshot that later map updates do
     * not change.
     */
    public List<SudaActivity> getActivitiesInManager() {
        synchronized (markerActivities) {
            List<SudaActivity> activities = new ArrayList<>();

            for (MarkerHelper<SudaActivity> markerActivity :
                    markerActivities) {
                activities.add(markerActivity.getData());
            }
            return activities;
        }
    }

    /**
     * Reads the stored location and returns early if a previous request succeeded and the device
     * has moved less than the configured minimum. lastLocation is only updated on success, so
     * after a failure the next call asks again. Failures are otherwise ignored.
     */
    public void getSuggestionsForPolylineAndSport(String polyline, String sportKey) {

        final Location currentLocation = SUDASharedPreferences.getLastLocation();

        if (lastLocation != null && lastLocation.distanceTo(currentLocation) <
                SUDConfiguration.getInstance().getActivityRecommenderReloadMinimumDistanceInMeters()) {
            return;
        }

        DataManager.getInstance().getRouteSuggestions(polyline, sportKey, currentLocation.getLatitude(), currentLocation.getLongitude(), new DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable>() {
            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onReadyObject(List<SudaActivity> sudaActivities) {
                lastLocation = currentLocation;

                // A copy, so history can be appended without changing the list the listener
                // received.
                List<SudaActivity> activities = new ArrayList<>(sudaActivities);

                Log.v("RouteSuggest", "Suggested: " + activities.size());

                // Appends history routes missing from the result (compared by equals), so routes
                // seen before stay on the map after a refresh.
                for (SudaActivity activity :
                        previousRoutes) {
                    if (!activities.contains(activity)) {
                        activities.add(activity);
                        Log.v("RouteSuggest", "Previous: " + activity.objectId);
                    }
                }

                Log.v("RouteSuggest", "Suggested: " + activities.size() + " Previuos: " + previousRoutes.size());


                addActivitiesToMap(activities);
                Toast.makeText(context, "Sugerencias recibidas", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Under the list lock, builds polylines only for activities whose identifier is not already
     * drawn. It then removes drawn entries whose identifier is absent from the new list, unless
     * they are highlighted, and appends the new entries. Example: drawn {A,B}, incoming {B,C}: C
     * is created, A removed, B kept, giving {B,C}. If A were highlighted the result would be
     * {A,B,C}.
     */
    public void addActivitiesToMap(List<SudaActivity> activities) {
        if (activities == null)
            return;

        synchronized (markerActivities) {
            List<MarkerHelper<SudaActivity>> activitiesToAdd = new ArrayList<>();

            // These polylines use the default visibility of PolylineOptions, which is visible,
            // unlike the one made in initWithActivity.
            activitiesToAdd.addAll(
                    StreamSupport.stream(activities)
                            .filter(activity -> !contains(activity))
                            .map((SudaActivity activity) -> new MarkerHelper<>(
                                    googleMap.addPolyline(new PolylineOptions()
                                            .addAll(activity.getDecodedPolyline())
                                            .width(context.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width))
                                            .clickable(true)
                                            .zIndex(60)
                                            .color(previousRoutes.contains(activity) ?
                                                    ResourcesCompat.getColor(context.getResources(), R.color.light_blue_40, null) :
                                                    activity.getSport().getAlphaColor(context))),
                                    activity)
                            )
                            .collect(Collectors.toList()));

            // The filter above ran against the old list, so entries kept here are not drawn a
            // second time.
            cleanMarkersAndPolylineExcludingByIdentifier(markerActivities, activities);
            markerActivities.addAll(activitiesToAdd);
            Log.v("RouteSuggest", "Activities Added: " + activitiesToAdd.size() + " Activities Total: " + markerActivities.size());
        }
    }

    private boolean contains(MarkerHelper.MarkerIndentifier identifier) {
        return contains(identifier, markerActivities);
    }

    /**
     * Matches on getIndentifier string equality rather than object equality and stops at the first
     * hit.
     */
    private boolean contains(MarkerHelper.MarkerIndentifier identifier, List<MarkerHelper<SudaActivity>> markerActivitites) {
        for (MarkerHelper<SudaActivity> activity : markerActivitites) {

            if (activity.getData().getIndentifier().equals(identifier.getIndentifier())) {
                Log.d("RouteSuggest", "MarkerActivitites containt " + identifier.getIndentifier());
                return true;
            }
        }
        Log.d("RouteSuggest", "MarkerActivitites not containt " + identifier.getIndentifier());
        return false;
    }

    private void cleanAllMarkersAndPolylines(List<MarkerHelper<SudaActivity>> markerActivitites) {
        Iterator<MarkerHelper<SudaActivity>> iterator = markerActivitites.iterator();
        while (iterator.hasNext()) {
            MarkerHelper<SudaActivity> activity = iterator.next();

            if (activity.getData() instanceof SudaActivity) {
                Log.i("RouteSuggest", "Polyline removed " + activity.getPolyline().getId());
                activity.getPolyline().remove();
            }
            iterator.remove();
        }
    }

    /**
     * Highlighted entries are always kept, so the selected route survives a refresh even when the
     * new results no longer include it.
     */
    private void cleanMarkersAndPolylineExcludingByIdentifier(List<MarkerHelper<SudaActivity>> markerActivitites, List<SudaActivity> activities) {
        Iterator<MarkerHelper<SudaActivity>> iterator = markerActivitites.iterator();
        while (iterator.hasNext()) {
            MarkerHelper<SudaActivity> activity = iterator.next();

            if (!activity.isHighlighted()) {
                if (!containsIdentifier(activity.getData(), activities)) {

                    if (activity.getData() instanceof SudaActivity) {
                        Log.i("RouteSuggest", "Polyline removed " + activity.getPolyline().getId());
                        activity.getPolyline().remove();
                    }
                    iterator.remove();
                }
            } else {
                Log.i("RouteSuggest", activity.getData().getIndentifier() + " is highlighted: " + activity.isHighlighted());
            }

        }
    }

    private boolean containsIdentifier(MarkerHelper.MarkerIndentifier activity, List<? extends MarkerHelper.MarkerIndentifier> activities) {
        for (MarkerHelper.MarkerIndentifier activityparam :
                activities) {
            if (activityparam.getIndentifier().equals(activity.getIndentifier()))
                return true;
        }

        return false;
    }

    /**
     * Unselected style: the normal width and z-index 60, in light_blue_40 for history routes or
     * the sport's alpha colour otherwise. The flag is cleared even when there is no polyline.
     */
    public void restoreMarker(MarkerHelper<SudaActivity> markerHelper) {
        markerHelper.setHighlighted(false);
        if (markerHelper.getPolyline() != null) {
            markerHelper.getPolyline().setWidth(context.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width));
            markerHelper.getPolyline().setColor(previousRoutes.contains(markerHelper.getData()) ?
                    ResourcesCompat.getColor(context.getResources(), R.color.light_blue_40, null) :
                    markerHelper.getData().getSport().getAlphaColor(context));

            markerHelper.getPolyline().setZIndex(60);
        }
    }

    /**
     * Selected style: the wider width and z-index 62, so it draws above unselected lines at 60, in
     * light_blue for history or the sport's foreground colour otherwise.
     */
    public void hightlightMarker(MarkerHelper<SudaActivity> markerHelper) {
        markerHelper.setHighlighted(true);
        if (markerHelper.getPolyline() != null) {
            markerHelper.getPolyline().setWidth(context.getResources().getDimensionPixelSize(R.dimen.polyline_selected_width));
            markerHelper.getPolyline().setColor(previousRoutes.contains(markerHelper.getData()) ?
                    ResourcesCompat.getColor(context.getResources(), R.color.light_blue, null) :
                    markerHelper.getData().getSport().getColorForeground(context));

            markerHelper.getPolyline().setZIndex(62);
        }
    }

    /**
     * Compares polyline ids rather than object references and returns the first match, or null if
     * none matches.
     */
    public MarkerHelper<SudaActivity> getMarkerHelperForPolyline(Polyline polyline) {
        Log.d("RouteSuggest", "Polyline clicked " + polyline.getId());
        for (MarkerHelper<SudaActivity> activity :
                markerActivities) {
            if (activity.getPolyline().getId().equals(polyline.getId())) {
                Log.d("RouteSuggest", "Polyline founded " + activity.getPolyline().getId());
                return activity;
            } else {
                Log.d("RouteSuggest", "Polyline skipped " + activity.getPolyline().getId());
            }


        }
        return null;
    }
}
