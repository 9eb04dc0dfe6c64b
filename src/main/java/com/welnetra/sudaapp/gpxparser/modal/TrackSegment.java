package com.welnetra.sudaapp.gpxparser.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * A GPX track segment (trkseg): its points in document order.
 */
public class TrackSegment {

    private final List<Waypoint> waypoints = new ArrayList<>();

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    public void addWaypoint(Waypoint waypoint) {
        waypoints.add(waypoint);
    }
}
