package com.welnetra.sudaapp.gpxparser.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * A GPX track (trk): its segments in document order.
 */
public class Track {

    private final List<TrackSegment> trackSegments = new ArrayList<>();

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }

    public void addTrackSegment(TrackSegment trackSegment) {
        trackSegments.add(trackSegment);
    }
}
