/*
 * Draws each task on a GoogleMap as a circle for its region plus a marker, and keeps the drawn
 * shapes per task so a redraw replaces them. A shared instance holds both maps. onPause takes
 * every shape off the map and empties both maps. destroy drops the shared instance, so the next
 * getInstance builds one with empty maps.
 */
package com.welnetra.sudaapp.utils;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaTask;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class TaskDrawer {

    /**
     * Instance.
     */
    private static TaskDrawer taskDrawer;

    /**
     * Each map holds the shape currently drawn for a task, which lets later calls remove it from
     * the map.
     */
    private ConcurrentHashMap<SudaTask, Circle> circleConcurrentHashMap;
    private ConcurrentHashMap<SudaTask, Marker> markerConcurrentHashMap;

    /**
     * Private constructor.
     */
    private TaskDrawer() {
        circleConcurrentHashMap = new ConcurrentHashMap<>();
        markerConcurrentHashMap = new ConcurrentHashMap<>();
    }

    /**
     * @return instance.
     */
    public static TaskDrawer getInstance() {
        if (taskDrawer == null) {
            taskDrawer = new TaskDrawer();
        }
        return taskDrawer;
    }

    public void onPause() {
        // Remove circles.
        Iterator it = circleConcurrentHashMap.values().iterator();
        while (it.hasNext()) {
            ((Circle) it.next()).remove();
            // Removing the entry as well keeps the map from holding shapes that are no longer on
            // the map.
            it.remove();
        }

        // Remove markers.
        it = markerConcurrentHashMap.values().iterator();
        while (it.hasNext()) {
            ((Marker) it.next()).remove();
            it.remove();
        }
    }

    public void destroy() {
        // Only the static reference is cleared here; shapes still on the map stay until onPause
        // runs.
        taskDrawer = null;
    }

    public void addCircleAndMarkerForTask(Context context, SudaTask task, GoogleMap map, boolean completed, boolean isFavorite) {

        // Shapes from an earlier call are taken off the map first, since the put below overwrites
        // the only reference to them.
        if (circleConcurrentHashMap.containsKey(task)) {
            circleConcurrentHashMap.get(task).remove();
        }
        if (markerConcurrentHashMap.containsKey(task)) {
            markerConcurrentHashMap.get(task).remove();
        }
        // The circle gets zIndex 80 and the marker 100, so the marker is drawn above the circle.
        // Circle colours follow completed, green if true and red if not, while the marker icon
        // follows isFavorite.
        circleConcurrentHashMap.put(task, map.addCircle(new CircleOptions()
                .center(task.getTaskLatLng())
                .radius(task.getRegionRadius())
                .zIndex((float) 80)
                .strokeWidth(context.getResources().getDimensionPixelSize(R.dimen.scalebar_text_top_padding))
                .strokeColor(getColorFromResource(context, completed ? R.color.suda_green_stroke : R.color.suda_red_stroke))
                .fillColor(getColorFromResource(context, completed ? R.color.suda_green_fill : R.color.suda_red_fill))));

        markerConcurrentHashMap.put(task, map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(isFavorite ? R.drawable.marker_green : R.drawable.marker_red))
                .title(task.getName())
                .zIndex((float) 100)
                .position(task.getTaskLatLng())));
    }

    /**
     * @return color for resource Id.
     */
    private int getColorFromResource(Context context, int resId) {
        // Passing a null theme resolves the colour without theme attributes.
        return ResourcesCompat.getColor(context.getResources(), resId, null);
    }
}
