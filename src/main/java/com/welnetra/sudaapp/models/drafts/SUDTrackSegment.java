package com.welnetra.sudaapp.models.drafts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A continuous stretch of a SUDTrack, recorded without pause. Durations are in milliseconds and
 * distances in meters; points without a time are left out of the time sums.
 */
public class SUDTrackSegment implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SUDTrackPoint> trackPoints = new ArrayList<>();

    public void addTrackPoint(SUDTrackPoint trackPoint) {
        trackPoints.add(trackPoint);
    }

    /**
     * The segment's own list, not a copy; SUDTrack sorts it in place.
     */
    public List<SUDTrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public int getTrackPointCount() {
        return trackPoints.size();
    }

    /**
     * Time from the earliest to the latest point of the segment, 0 with fewer than two timed
     * points.
     */
    public long getTimeElapsed() {
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (SUDTrackPoint point : trackPoints) {
            if (point.getDateTime() == null) continue;
            long time = point.getDateTime().getTime();
            first = Math.min(first, time);
            last = Math.max(last, time);
        }
        return last > first ? last - first : 0;
    }

    /**
     * Sum of the time steps between consecutive points in time order. For a segment this is the
     * same span as getTimeElapsed.
     */
    public long getAccumulatedDuration() {
        long duration = 0;
        SUDTrackPoint previous = null;
        for (SUDTrackPoint point : getTimedPointsSorted()) {
            if (previous != null) {
                duration += point.getDateTime().getTime() - previous.getDateTime().getTime();
            }
            previous = point;
        }
        return duration;
    }

    /**
     * Distance along the points in time order, with the same altitude-corrected Vincenty distance
     * as SUDTrack. Points without a time keep their place after the timed ones.
     */
    public double getTotalDistance() {
        List<SUDTrackPoint> points = new ArrayList<>(trackPoints);
        Collections.sort(points, (a, b) -> {
            if (a.getDateTime() == null || b.getDateTime() == null) {
                return a.getDateTime() == null ? (b.getDateTime() == null ? 0 : 1) : -1;
            }
            return a.getDateTime().compareTo(b.getDateTime());
        });
        double distance = 0;
        SUDTrackPoint previous = null;
        for (SUDTrackPoint point : points) {
            if (previous != null) {
                distance += SUDTrack.distVicentYWithAltitudeHack(point.longitude, point.latitude,
                        previous.longitude, previous.latitude, point.altitude, previous.altitude);
            }
            previous = point;
        }
        return distance;
    }

    private List<SUDTrackPoint> getTimedPointsSorted() {
        List<SUDTrackPoint> points = new ArrayList<>();
        for (SUDTrackPoint point : trackPoints) {
            if (point.getDateTime() != null) points.add(point);
        }
        Collections.sort(points, (a, b) -> a.getDateTime().compareTo(b.getDateTime()));
        return points;
    }
}
