/*
 * Keeps the Google Map objects for activities, activity clusters, stores, hot spots and protected
 * zones in step with lists of model data, pairing each drawn marker with its polyline or polygons
 * in a MarkerHelper held in one list per type. Each add method draws only items whose identifier
 * is not listed yet; for every type but stores it then removes from map and list each
 * non-highlighted helper whose identifier is missing from the new data. The map thus shows the
 * latest data plus any highlighted items. init must supply the map before cleanMap or any add
 * method, and cleanMap compares the camera zoom with the last stored zoom to decide how much to
 * clear. The lookup methods map a clicked marker, polyline or polygon back to its helper by map
 * id, while hightlightMarker and restoreMarker switch an activity between selected and normal
 * styling.
 */
package com.welnetra.sudaapp.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ActivityCluster;
import com.welnetra.sudaapp.models.searcher.HotSpot;
import com.welnetra.sudaapp.models.searcher.ProtectedZone;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;
import com.welnetra.sudaapp.utils.marker.SUDMarkerAccessPoint;
import com.welnetra.sudaapp.utils.marker.SUDMarkerCluster;
import com.welnetra.sudaapp.utils.marker.SUDMarkerHotSpotTitle;
import com.welnetra.sudaapp.utils.marker.SUDMarkerProtectedZoneTitle;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSport;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSportSelected;
import com.welnetra.sudaapp.utils.marker.SUDMarkerStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SUDMarkerManager {

    /**
     * Static reference that onDestroy sets to null; getInstance does not store into it.
     */
    private static SUDMarkerManager markerManager;
    private Context ctx;
    /**
     * Last camera zoom seen by cleanMap; -1 means none has been recorded yet, so the first
     * cleanMap call only stores the current zoom.
     */
    private float zoom = -1;

    /**
     * One list per data type, each helper pairing a data item with the map objects drawn for it;
     * the add methods synchronize on the list they change.
     */
    private final List<MarkerHelper<Store>> markerStores;
    private final List<MarkerHelper<SudaActivity>> markerActivities;
    private final List<MarkerHelper<ActivityCluster>> markerClusters;

    private final List<MarkerHelper<HotSpot>> markerHotSpots;
    private final List<MarkerHelper<ProtectedZone>> markerProtectedZones;

    private GoogleMap googleMap;
    /**
     * Icon builders shared across calls; the sport builders carry a highlighted flag that is set
     * right before each makeIcon call.
     */
    private final SUDMarkerSport iconSport;
    private final SUDMarkerSportSelected iconSportSelected;

    private final SUDMarkerCluster iconCluster;
    private final SUDMarkerStore iconStore;

    public SUDMarkerManager(Context ctx) {
        this.ctx = ctx;
        this.markerClusters = new ArrayList<>();
        this.markerStores = new ArrayList<>();
        this.markerActivities = new ArrayList<>();
        this.markerHotSpots = new ArrayList<>();
        this.markerProtectedZones = new ArrayList<>();
        this.iconCluster = new SUDMarkerCluster(ctx);
        this.iconSport = new SUDMarkerSport(ctx);
        this.iconSportSelected = new SUDMarkerSportSelected(ctx);
        this.iconStore = new SUDMarkerStore(ctx);
    }

    /**
     * Returns a new manager with empty lists on each call; the caller must then pass its map to
     * init.
     */
    public static SUDMarkerManager getInstance(Context ctx) {
        return new SUDMarkerManager(ctx);
    }

    /**
     * Must run before cleanMap or any add method, since all of them read googleMap.
     */
    public void init(GoogleMap map) {
        this.googleMap = map;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * Decides what to clear from how the zoom changed since the last call, and always records the
     * new zoom except on the first call. With a stored zoom of 12: camera at 10 clears all lists,
     * camera at 14 clears only clusters, camera at 12 clears nothing unless activitySearch is
     * true.
     */
    @SuppressLint("CheckResult")
    public void cleanMap(boolean activitySearch) {
        float currentZoom = googleMap.getCameraPosition().zoom;

        Log.e("MarkerManager", "Zoom Stored: " + zoom + "\nZoom googlemap: " + currentZoom);

        // First call only records the zoom; nothing is removed.
        if (zoom == -1) {
            setZoom(currentZoom);
            return;
        }

        // Zooming out or starting an activity search removes every non-highlighted helper of all
        // five types, so highlighted items survive the clear.
        if (currentZoom < zoom || activitySearch) {
            cleanMarkersAndPolyline(markerActivities);
            cleanMarkersAndPolyline(markerClusters);
            cleanMarkersAndPolyline(markerStores);
            cleanMarkersAndPolyline(markerHotSpots);
            cleanMarkersAndPolyline(markerProtectedZones);
        } else if (currentZoom > zoom && !activitySearch) {
            StreamSupport.stream(markerClusters).forEach(markerHelper -> {
                markerHelper.getMarker().remove();
            });
            markerClusters.clear();
        }

        // Stores the zoom so the next call compares against this camera position.
        setZoom(currentZoom);
    }

    /**
     * Removes each helper that is not highlighted and whose identifier does not appear in
     * listToCheck, taking its marker and its polyline, hot spot polygon or zone polygons and
     * access points off the map. listToCheck holds data objects, not helpers.
     */
    private void cleanMarkersAndPolylineExcludingByIdentifier(List list, List listToCheck) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // The cast is unchecked; the loop serves every helper type and branches on the data's
            // class below.
            MarkerHelper markerHelper = (MarkerHelper<ActivityCluster>) iterator.next();
            if (!markerHelper.isHighlighted()) {
                // A match on getIndentifier keeps this helper and its map objects in place.
                if (!containsIdentifier(markerHelper.getData(), listToCheck)) {
                    markerHelper.getMarker().remove();
                    if (markerHelper.getData() instanceof SudaActivity) {
                        markerHelper.getPolyline().remove();
                    } else if (markerHelper.getData() instanceof HotSpot) {
                        markerHelper.getPolygon().remove();
                    } else if (markerHelper.getData() instanceof ProtectedZone) {
                        // A protected zone owns several polygons and optional access point
                        // markers, each removed one by one.
                        for (Object polygon : markerHelper.getPolygons()) {
                            if (polygon instanceof Polygon)
                                ((Polygon) polygon).remove();
                        }

                        for (Object marker : markerHelper.getAccessPoints()) {
                            if (marker instanceof com.google.android.gms.maps.model.Marker) {
                                ((Marker) marker).remove();
                            }
                        }
                    }
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                }
            } else {
                // Highlighted helpers are kept even when missing from the new data.
                Log.i("Clean", markerHelper.getData().getIndentifier() + " is highlighted: " + markerHelper.isHighlighted());
            }
        }
    }


    /**
     * Same removal as the identifier variant, but it searches listToCheck with contains(data,
     * list), which casts each element to MarkerHelper, so listToCheck must hold helpers; zone
     * polygons and access points are not removed here.
     */
    @Deprecated
    private void cleanMarkersAndPolylineExcluding(List list, List listToCheck) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            MarkerHelper markerHelper = (MarkerHelper<ActivityCluster>) iterator.next();
            if (!markerHelper.isHighlighted()) {
                if (!contains(markerHelper.getData(), listToCheck)) {
                    markerHelper.getMarker().remove();
                    if (markerHelper.getData() instanceof SudaActivity) {
                        markerHelper.getPolyline().remove();
                    } else if (markerHelper.getData() instanceof HotSpot) {
                        markerHelper.getPolygon().remove();
                    }
                    iterator.remove();
                }
            } else {
                Log.i("Clean", markerHelper.getData().getIndentifier() + " is highlighted: " + markerHelper.isHighlighted());
            }
        }
    }

    /**
     * Removes every non-highlighted helper with all its map objects and keeps highlighted ones in
     * place; cleanMap uses it for a full clear.
     */
    private void cleanMarkersAndPolyline(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            MarkerHelper markerHelper = (MarkerHelper<ActivityCluster>) iterator.next();
            if (!markerHelper.isHighlighted()) {
                markerHelper.getMarker().remove();
                if (markerHelper.getData() instanceof SudaActivity) {
                    markerHelper.getPolyline().remove();
                } else if (markerHelper.getData() instanceof HotSpot) {
                    markerHelper.getPolygon().remove();
                } else if (markerHelper.getData() instanceof ProtectedZone) {
                    for (Object polygon : markerHelper.getPolygons()) {
                        if (polygon instanceof Polygon)
                            ((Polygon) polygon).remove();
                    }

                    for (Object marker : markerHelper.getAccessPoints()) {
                        if (marker instanceof Marker) {
                            ((Marker) marker).remove();
                        }
                    }
                }
                iterator.remove();
            } else {
                Log.i("Clean", markerHelper.getData().getIndentifier() + " is highlighted: " + markerHelper.isHighlighted());
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals.
     */
    public List<MarkerHelper<ActivityCluster>> getMarkerClusters() {
        return markerClusters;
    }

    public List<MarkerHelper<SudaActivity>> getMarkerActivities() {
        return markerActivities;
    }

    public List<MarkerHelper<ProtectedZone>> getMarkerProtectedZones() {
        return markerProtectedZones;
    }

    /**
     * Draws each activity not yet shown as a sport marker plus its route polyline, then drops
     * non-highlighted activities absent from activityList. Example: A and B shown, list holds B
     * and C, so C is drawn, A is removed and B keeps its existing objects.
     */
    @SuppressLint("CheckResult")
    public void addActivitiesToMap(List<SudaActivity> activityList) {
        // A null list leaves the map unchanged.
        if (activityList == null)
            return;
        synchronized (markerActivities) {
            List<MarkerHelper<SudaActivity>> markerHelpers = new ArrayList<>();

            // contains checks markerActivities by identifier, so an activity already drawn is not
            // drawn twice.
            markerHelpers.addAll(StreamSupport.stream(activityList)
                    .filter(sportActivity -> !contains(sportActivity))
                    .map(sportActivity -> {
                        // Cluster activities get the highlighted sport icon and z-index 105,
                        // others 100, so plain activities sit just under cluster bubbles (101),
                        // cluster activities above them, and a selected activity (106) stays on
                        // top.
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(iconSport.setHighlighted(sportActivity.isActivityCluster()).makeIcon(sportActivity.getSport())))
                                .title(sportActivity.name)
                                .snippet(sportActivity.getSnippet())
                                .position(sportActivity.getLatLngStartPosition())
                                .zIndex((sportActivity.isActivityCluster()) ? 105 : 100)
                                .anchor(iconSport.getAnchorU(), iconSport.getAnchorV()));
                        // Route at z-index 60, above zone and hot spot polygons (40) and below
                        // every marker; clickable so it raises polyline click events.
                        Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                                .addAll(sportActivity.getDecodedPolyline())
                                .width(ctx.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width))
                                .clickable(true)
                                .zIndex(60)
                                .color(sportActivity.getSport().getAlphaColor(ctx)));
                        return new MarkerHelper<>(marker, polyline, sportActivity);
                    })
                    .collect(Collectors.toList()));

            // Cleanup runs after the new helpers are built but before they are appended, so it
            // scans only helpers drawn earlier.
            cleanMarkersAndPolylineExcludingByIdentifier(markerActivities, activityList);

            markerActivities.addAll(markerHelpers);

            Log.v("MarkerManager", "Activities Added: " + markerHelpers.size() + " Activities Total: " + markerActivities.size());

        }
    }

    /**
     * Shows access points and makes everything visible by default.
     */
    public void addProtectedZonesToMap(List<ProtectedZone> protectedZoneList) {
        addProtectedZonesToMap(protectedZoneList, true);
    }

    public void addProtectedZonesToMap(List<ProtectedZone> protectedZoneList, boolean showAccessPoints) {
        addProtectedZonesToMap(protectedZoneList, showAccessPoints, true);
    }

    /**
     * Draws each new protected zone as a title marker at its centroid, one polygon per decoded
     * ring and optional access point markers, then drops non-highlighted zones absent from the
     * list. All these objects take isVisible, so a hidden zone can later be shown with
     * setMarkerHelperVisibility.
     */
    @SuppressLint("CheckResult")
    public void addProtectedZonesToMap(List<ProtectedZone> protectedZoneList, boolean showAccessPoints, boolean isVisible) {
        if (protectedZoneList == null)
            return;
        synchronized (markerProtectedZones) {
            List<MarkerHelper<ProtectedZone>> markerHelpers = new ArrayList<>();
            // Icon builders are created afresh for each call.
            SUDMarkerProtectedZoneTitle iconZone = new SUDMarkerProtectedZoneTitle(ctx);
            SUDMarkerAccessPoint iconAccessPoint = new SUDMarkerAccessPoint(ctx);

            markerHelpers = StreamSupport.stream(protectedZoneList)
                    .filter(protectedZone -> !contains(protectedZone))
                    .map(protectedZone ->
                    {
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(iconZone.makeIcon(protectedZone.getName())))
                                .title(protectedZone.getName())
                                .anchor(iconZone.getAnchorU(), iconZone.getAnchorV())
                                .zIndex(96)
                                .visible(isVisible)
                                .position(protectedZone.getCentroidLatLng()));

                        // Each decoded polygon becomes its own clickable polygon at z-index 40,
                        // filled from a resource color with a transparent stroke.
                        List<Polygon> polygons = StreamSupport.stream(protectedZone.getDecodedPolygons())
                                .map(polygon -> googleMap.addPolygon(new PolygonOptions()
                                        .addAll(polygon)
                                        .clickable(true)
                                        .zIndex(40)
                                        .fillColor(ResourcesCompat.getColor(ctx.getResources(), R.color.suda_green_protected_zone_fill, null))
                                        .visible(isVisible)
                                        .strokeColor(Color.TRANSPARENT)))
                                .collect(Collectors.toList());

                        // Stays empty when showAccessPoints is false, leaving the helper no access
                        // points to remove or toggle.
                        List<Marker> markers = new ArrayList<>();

                        if (showAccessPoints) {
                            markers = StreamSupport.stream(protectedZone.getAccessPoints())
                                    .map(accessPoint -> {
                                        final MarkerOptions markerOptions = new MarkerOptions()
                                                .icon(BitmapDescriptorFactory.fromBitmap(iconAccessPoint.makeIcon()))
                                                .anchor(iconAccessPoint.getAnchorU(), iconAccessPoint.getAnchorV())
                                                .zIndex(100)
                                                .visible(isVisible)
                                                .position(accessPoint.toLatLng());

                                        // Only a named access point gets a title, the zone name,
                                        // and a snippet, its own name; an untitled marker opens no
                                        // info window.
                                        if (accessPoint.getName() != null && !accessPoint.getName().isEmpty()) {
                                            markerOptions.title(protectedZone.getName());
                                            markerOptions.snippet(accessPoint.getName());
                                        }

                                        return googleMap.addMarker(markerOptions);
                                    })
                                    .collect(Collectors.toList());
                        }
                        return new MarkerHelper<ProtectedZone>(marker, polygons, markers, protectedZone);
                    })
                    .collect(Collectors.toList());

            // Runs before appending, so only zones drawn earlier are checked against the new list.
            cleanMarkersAndPolylineExcludingByIdentifier(markerProtectedZones, protectedZoneList);

            markerProtectedZones.addAll(markerHelpers);
        }

    }

    /**
     * Acts only on protected zone helpers, toggling the title marker, each polygon and each access
     * point; helpers of other types are left as they are.
     */
    public void setMarkerHelperVisibility(MarkerHelper markerHelper, boolean isVisible) {
        if (markerHelper.getData() instanceof ProtectedZone) {
            markerHelper.getMarker().setVisible(isVisible);
            for (Object polygon : markerHelper.getPolygons()) {
                if (polygon instanceof Polygon) {
                    ((Polygon) polygon).setVisible(isVisible);
                }
            }

            for (Object marker : markerHelper.getAccessPoints()) {
                if (marker instanceof Marker) {
                    ((Marker) marker).setVisible(isVisible);
                }
            }
        }
    }

    /**
     * Draws each new hot spot as a title marker at its centroid (z-index 95) over one red polygon,
     * then drops non-highlighted hot spots absent from hotSpotList.
     */
    @SuppressLint("CheckResult")
    public void addHotSpotToMap(List<HotSpot> hotSpotList) {
        if (hotSpotList == null)
            return;
        synchronized (markerHotSpots) {
            List<MarkerHelper<HotSpot>> markerHelpers = new ArrayList<>();
            SUDMarkerHotSpotTitle iconHotSpot = new SUDMarkerHotSpotTitle(ctx);

            markerHelpers = StreamSupport.stream(hotSpotList)
                    .filter(hotSpot -> !contains(hotSpot))
                    .map(hotSpot ->
                    {
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(iconHotSpot.makeIcon(hotSpot.getName())))
                                .title(hotSpot.getName())
                                .anchor(iconHotSpot.getAnchorU(), iconHotSpot.getAnchorV())
                                .zIndex(95)
                                .position(hotSpot.getCentroidLatLng()));

                        // Clickable so getMarkerHelperForPolygon can resolve it; z-index 40 keeps
                        // it under routes and markers.
                        Polygon polygon = googleMap.addPolygon(new PolygonOptions()
                                .addAll((hotSpot.getDecodedPolygonVertexes()))
                                .clickable(true)
                                .zIndex(40)
                                .fillColor(ResourcesCompat.getColor(ctx.getResources(), R.color.suda_red_hotspot_fill, null))
                                .strokeColor(Color.TRANSPARENT));
                        return new MarkerHelper<HotSpot>(marker, polygon, hotSpot);
                    })
                    .collect(Collectors.toList());

            cleanMarkersAndPolylineExcludingByIdentifier(markerHotSpots, hotSpotList);

            markerHotSpots.addAll(markerHelpers);
        }

    }

    /**
     * Draws each new cluster as a bubble labelled with its count, passed through Utils.formatK,
     * then drops non-highlighted clusters absent from activityClusters.
     */
    @SuppressLint("CheckResult")
    public void addClusterToMap(List<ActivityCluster> activityClusters) {

        if (activityClusters == null) {
            return;
        }

        synchronized (markerClusters) {
            List<MarkerHelper<ActivityCluster>> markerHelperCluster = new ArrayList<>();
            markerHelperCluster.addAll(StreamSupport.stream(activityClusters)
                    .filter(activityCluster -> !contains(activityCluster))
                    .map(activityCluster -> {
                        // No title is set, so tapping the bubble opens no info window; z-index 101
                        // places it over plain activity markers.
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(iconCluster.makeIcon(Utils.formatK(activityCluster.getCount()))))
                                .position(activityCluster.getCentroidLatLng())
                                .zIndex(101)
                                .anchor(iconCluster.getAnchorU(), iconCluster.getAnchorV()));
                        return new MarkerHelper<>(marker, activityCluster);
                    }).collect(Collectors.toList()));

            // Cleanup precedes appending, so only clusters drawn earlier are checked.
            cleanMarkersAndPolylineExcludingByIdentifier(markerClusters, activityClusters);
            markerClusters.addAll(markerHelperCluster);

            Log.i("MarkerManager", "Cluster Added: " + markerHelperCluster.size() + " Cluster Total: " + markerClusters.size());
        }
    }

    /**
     * Copies the data under the same lock addActivitiesToMap takes, so the returned list does not
     * change while activities are added.
     */
    public List<SudaActivity> getActivitiesInManager() {
        synchronized (markerActivities) {
            final List<SudaActivity> list = new ArrayList<>();
            for (MarkerHelper<SudaActivity> markerHelper : markerActivities) {
                list.add(markerHelper.getData());
            }
            return list;
        }
    }

    /**
     * Start point of each activity currently held, in list order.
     */
    public List<LatLng> getLatLngForActivitiesInMap() {
        final List<LatLng> latLngs = new ArrayList<>();
        latLngs.addAll(StreamSupport.stream(getActivitiesInManager())
                .map(SudaActivity::getLatLngStart)
                .collect(Collectors.toList()));
        return latLngs;
    }

    /**
     * Clears the highlighted flag, which makes the helper removable again, and resets icon,
     * z-index (105 for cluster activities, 100 otherwise), width, translucent sport color and
     * z-index 60 of the route.
     */
    public void restoreMarker(MarkerHelper<SudaActivity> markerHelper) {
        markerHelper.setHighlighted(false);
        markerHelper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconSport.setHighlighted(markerHelper.getData().isActivityCluster()).makeIcon(markerHelper.getData().getSport())));
        markerHelper.getMarker().setZIndex((markerHelper.getData().isActivityCluster()) ? 105 : 100);
        if (markerHelper.getPolyline() != null) {
            markerHelper.getPolyline().setWidth(ctx.getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width));
            markerHelper.getPolyline().setColor(markerHelper.getData().getSport().getAlphaColor(ctx));
            markerHelper.getPolyline().setZIndex(60);
        }
    }

    /**
     * Sets the highlighted flag so cleanup keeps this helper, and switches to the selected icon,
     * z-index 106 and a wider route in the sport foreground color at z-index 62, above unselected
     * routes.
     */
    public void hightlightMarker(MarkerHelper<SudaActivity> markerHelper) {
        markerHelper.setHighlighted(true);
        markerHelper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconSportSelected.setHighlighted(markerHelper.getData().isActivityCluster()).makeIcon(markerHelper.getData().getSport())));
        markerHelper.getMarker().setZIndex(106);
        if (markerHelper.getPolyline() != null) {
            markerHelper.getPolyline().setWidth(ctx.getResources().getDimensionPixelSize(R.dimen.polyline_selected_width));
            markerHelper.getPolyline().setColor(markerHelper.getData().getSport().getColorForeground(ctx));
            markerHelper.getPolyline().setZIndex(62);
        }
    }

    /**
     * Appends markers for stores not yet shown; unlike the other add methods it removes none, so
     * stale stores go only when cleanMap clears them.
     */
    public void addStoresToMap(List<Store> dataList) {
        if (dataList == null)
            return;

        synchronized (markerStores) {
            final List<MarkerHelper<Store>> markerStoresAdded = new ArrayList<>();

            markerStoresAdded.addAll(StreamSupport.stream(dataList)
                    .filter(data -> !contains(data))
                    .map(data -> {
                        // Z-index 94, the lowest of all markers, so stores sit under every other
                        // marker.
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(iconStore.makeIcon()))
                                .title(data.name)
                                .snippet(data.address)
                                .position(data.getLatLngPosition())
                                .zIndex(94)
                                .anchor(iconSport.getAnchorU(), iconSport.getAnchorV()));
                        return new MarkerHelper<Store>(marker, data);
                    }).collect(Collectors.toList()));

            markerStores.addAll(markerStoresAdded);

            Log.w("MarkerManager", "stores Added: " + markerStoresAdded.size() + " stores Total: " + markerStores.size());

        }
    }

    /**
     * Linear scan comparing identifiers with equals; any element sharing the identifier counts as
     * a match.
     */
    private boolean containsIdentifier(final MarkerHelper.MarkerIndentifier indentifier, final List<MarkerHelper.MarkerIndentifier> markerIndentifiers) {
        for (MarkerHelper.MarkerIndentifier markerIdentifier : markerIndentifiers) {
            if (markerIdentifier.getIndentifier().equals(indentifier.getIndentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Here the list holds helpers, and each helper's data identifier is compared.
     */
    private boolean contains(final MarkerHelper.MarkerIndentifier indentifier, final List list) {
        for (Object inList : list) {
            MarkerHelper markerHelper = (MarkerHelper) inList;
            if (markerHelper.getData().getIndentifier().equals(indentifier.getIndentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The data's class picks the list to search: activities, clusters, stores, hot spots or zones.
     */
    private boolean contains(final MarkerHelper.MarkerIndentifier indentifier) {
        return contains(indentifier,
                (indentifier instanceof SudaActivity) ? markerActivities :
                        (indentifier instanceof ActivityCluster) ? markerClusters :
                                (indentifier instanceof Store) ? markerStores :
                                        (indentifier instanceof HotSpot) ? markerHotSpots :
                                                (indentifier instanceof ProtectedZone) ? markerProtectedZones : null);
    }


    /**
     * Matches by map id, checking hot spot polygons first, then each polygon of every zone;
     * returns null when no helper owns the polygon.
     */
    @Nullable
    public MarkerHelper getMarkerHelperForPolygon(final Polygon polygon) {

        for (MarkerHelper<HotSpot> markerHelper : markerHotSpots) {
            if (markerHelper.getPolygon().getId().equals(polygon.getId())) {
                return markerHelper;
            }
        }

        for (MarkerHelper<ProtectedZone> markerHelper : markerProtectedZones) {
            for (Object p : markerHelper.getPolygons()) {
                if (p instanceof Polygon && ((Polygon) p).getId().equals(polygon.getId())) {
                    return markerHelper;
                }
            }
        }
        return null;
    }

    /**
     * Only activity helpers own polylines; returns null when none matches the id.
     */
    @Nullable
    public MarkerHelper getMarkerHelperForPolyline(final Polyline polyline) {

        for (MarkerHelper<SudaActivity> markerHelper : markerActivities) {
            if (markerHelper.getPolyline().getId().equals(polyline.getId())) {
                return markerHelper;
            }
        }
        return null;
    }

    /**
     * Searches activities, hot spots, stores, clusters, then zones, where both the title marker
     * and any access point resolve to the zone helper; returns null if none matches.
     */
    @Nullable
    public MarkerHelper getMarkerHelperForMarker(final Marker marker) {

        for (MarkerHelper<SudaActivity> markerHelper : markerActivities) {
            if (markerHelper.getMarker().getId().equals(marker.getId())) {
                return markerHelper;
            }
        }

        for (MarkerHelper<HotSpot> markerHelper : markerHotSpots) {
            if (markerHelper.getMarker().getId().equals(marker.getId())) {
                return markerHelper;
            }
        }

        for (MarkerHelper<Store> markerHelper : markerStores) {
            if (markerHelper.getMarker().getId().equals(marker.getId())) {
                return markerHelper;
            }
        }

        for (MarkerHelper<ActivityCluster> markerHelper : markerClusters) {
            if (markerHelper.getMarker().getId().equals(marker.getId())) {
                return markerHelper;
            }
        }

        for (MarkerHelper<ProtectedZone> markerHelper : markerProtectedZones) {
            if (markerHelper.getMarker().getId().equals(marker.getId())) {
                return markerHelper;
            }

            for (Object m : markerHelper.getAccessPoints()) {
                if (m instanceof com.google.android.gms.maps.model.Marker) {
                    if (((Marker) m).getId().equals(marker.getId())) {
                        return markerHelper;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only clears the static reference; map objects and lists are left untouched.
     */
    public void onDestroy() {
        markerManager = null;
    }

}
