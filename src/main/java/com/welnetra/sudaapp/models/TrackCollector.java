/*
 * Collects timestamped track points and derives route statistics from them in two ways.
 * addTrackPoint updates running totals in the public fields as each point arrives, using the ts
 * values and the order in which points were added. getStats instead sorts the list by dateTime and
 * rebuilds a fresh RouteStats from scratch. Distances between points come from the Vincenty
 * inverse formula on the WGS-84 ellipsoid. The points can also be exported as a one-track GPX,
 * which the GPX constructor reads back, or turned into map coordinates. The two synchronized
 * methods lock the instance, and addTrackPoint also locks the list itself.
 */
package com.welnetra.sudaapp.models;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.welnetra.sudaapp.gpxparser.modal.GPX;
import com.welnetra.sudaapp.gpxparser.modal.Track;
import com.welnetra.sudaapp.gpxparser.modal.TrackSegment;
import com.welnetra.sudaapp.gpxparser.modal.Waypoint;
import com.welnetra.sudaapp.models.drafts.TrackPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class TrackCollector implements Serializable {
    /**
     * Starts at the largest double, and maxAltitude below starts at its negation, so the first
     * added point sets both extremes.
     */
    public double minAltitude = Double.MAX_VALUE;
    /**
     * Kilometres per hour, recomputed from totalDistance and timeElapsed after each point once at
     * least one whole second has elapsed.
     */
    public double avgSpeed;
    public double maxAltitude = -Double.MAX_VALUE;
    /**
     * Starts at the smallest positive double, so the first positive segment speed replaces it.
     */
    public double maxSpeed = Double.MIN_VALUE;
    /**
     * Sum of ts differences between consecutive added points; addTrackPoint treats it as
     * milliseconds by dividing by 1000.
     */
    public long timeElapsed;
    /**
     * Metres, summed from distVincentY results as points are added.
     */
    public double totalDistance;
    public double elevationGain;
    private RouteStats stats;
    private final List<TrackPoint> trackPoints;
    /**
     * Not serialized, so after deserialization it is null and getPointForMap creates it again.
     */
    private transient List<LatLng> latLngs;

    public TrackCollector() {
        trackPoints = new ArrayList<>();
    }

    /**
     * Stores the given list itself, so later additions and the in-place sort in getStats also
     * change the caller's list; the running-total fields keep their initial values.
     */
    public TrackCollector(List<TrackPoint> historyData) {
        trackPoints = historyData;
    }

    public TrackCollector(GPX registerGPX) {
        this();

        for (Track track : registerGPX.getTracks()) {
            // Only the first segment of each track is read, and a track with no segments makes
            // get(0) throw.
            List<Waypoint> waypoints = track.getTrackSegments().get(0).getWaypoints();
            trackPoints.addAll(StreamSupport.stream(waypoints).map(waypoint -> new TrackPoint(
                    waypoint.getLatitude(), waypoint.getLongitude(), waypoint.getElevation(),
                    waypoint.getTime())).collect(Collectors.toList()));
        }
    }

    public synchronized void addTrackPoint(TrackPoint trackPoint, boolean shouldPublish) {
        synchronized (trackPoints) {
            if (trackPoints.size() > 0) {
                // distanceTo and timeTo measure against the current last point, so both must run
                // before the new point is appended below.
                double deltaDistance = distanceTo(trackPoint);
                long deltaTime = timeTo(trackPoint);
                timeElapsed += deltaTime;
                totalDistance += deltaDistance;
                int timeInSeconds = (int) (((double) timeElapsed) / 1000.0f);
                Log.d("TAG", "seconds. " + timeInSeconds);
                if (timeInSeconds > 0) {
                    // Metres over whole seconds gives m/s, and times 3.6 gives km/h; for example
                    // 1000 m over 250 s is 4 m/s, or 14.4 km/h.
                    avgSpeed = totalDistance / timeInSeconds * 3.6;
                }
                if (deltaTime > 0) {
                    // Metres per millisecond times 1000 times 3.6 gives km/h; for example 10 m in
                    // 2000 ms is 0.005 m/ms, or 18 km/h.
                    maxSpeed = Math.max(((deltaDistance / deltaTime) * 3.6 * 1000), maxSpeed);
                }
                // getLastTrackPoint still returns the previous point here because the add comes
                // later; only rises are counted.
                double elevationDiff = trackPoint.altitude - getLastTrackPoint().altitude;
                if (elevationDiff > 0) {
                    elevationGain += elevationDiff;
                }
            }
            // Runs for the first point too, which is what seeds the altitude extremes.
            minAltitude = Math.min(trackPoint.altitude, minAltitude);
            maxAltitude = Math.max(trackPoint.altitude, maxAltitude);
            trackPoints.add(trackPoint);
        }
    }

    public int getCount() {
        return trackPoints.size();
    }

    /**
     * Writes every point, in current list order, into one segment of one track, copying elevation
     * and dateTime but not ts.
     */
    public GPX getGPX() {
        GPX gpx = new GPX();
        gpx.setCreator("SUDA");

        // will transform the whole bunch of trackpoint into a GPX format
        TrackSegment trackSegment = new TrackSegment();
        for (TrackPoint point : trackPoints) {
            Waypoint w = new Waypoint(point.latitude, point.longitude);
            w.setElevation(point.altitude);
            w.setTime(point.dateTime);
            trackSegment.addWaypoint(w);
        }

        Track track = new Track();
        track.addTrackSegment(trackSegment);
        gpx.addTrack(track);

        return gpx;
    }

    /**
     * Rebuilds the list on each call and reuses the same instance, so a list returned earlier is
     * overwritten by the next call.
     */
    public List<LatLng> getPointForMap() {
        if(latLngs == null) {
            latLngs = new ArrayList<>();
        }
        latLngs.clear();
        latLngs.addAll(StreamSupport.stream(trackPoints).map(trackPoint -> new LatLng(
                trackPoint.latitude, trackPoint.longitude)).collect(Collectors.toList()));
        return latLngs;
    }

    /**
     * Recomputes on every call, and the sort inside reorders the stored points in place.
     */
    public synchronized RouteStats getStats() {
        generateTimeSpeedProfile();
        return stats;
    }

    private void generateTimeSpeedProfile() {
        stats = new RouteStats();
        stats.maxAltitude = -Double.MAX_VALUE;
        stats.minAltitude = Double.MAX_VALUE;
        stats.maxSpeed = Double.MIN_VALUE;
        stats.totalDistance = 0;
        stats.totalDuration = 0;
        stats.lstAltitude.clear();

        Collections.sort(trackPoints, (o1, o2) -> o1.getDateTime().compareTo(o2.getDateTime()));

        // Taken after the sort, so the gain follows time order.
        stats.elevationGain = calculateCumulativeAltitude();

        TrackPoint lastPoint = null;
        for (TrackPoint trackPoint : trackPoints) {
            if (lastPoint != null) {
                double deltaDistance = distVincentY(
                        trackPoint.longitude,
                        trackPoint.latitude,
                        lastPoint.longitude,
                        lastPoint.latitude
                );
                // Integer division truncates to whole seconds, so points less than a second apart
                // add distance but give no speed sample.
                long deltaTime = (trackPoint.getDateTime().getTime() - lastPoint.getDateTime().getTime())/1000;
                if (deltaTime > 0) {
                    double current = (3.6*(deltaDistance/deltaTime));
                    stats.maxSpeed = Math.max(stats.maxSpeed, current);
                }
                // Stats distance is kept in kilometres, unlike the totalDistance field, which is
                // in metres.
                stats.totalDistance += deltaDistance/1000;
            }

            stats.maxAltitude = Math.max(stats.maxAltitude, trackPoint.altitude);
            stats.minAltitude = Math.min(stats.minAltitude, trackPoint.altitude);
            stats.lstAltitude.add((float) trackPoint.altitude);

            lastPoint = trackPoint;
        }

        // Throws on an empty list, so getStats needs at least one point.
        TrackPoint startPoint = trackPoints.get(0);
        TrackPoint endPoint = trackPoints.get(trackPoints.size() - 1);
        stats.totalDuration = (endPoint.dateTime.getTime() - startPoint.dateTime.getTime()) / 1000;
        // Kilometres over seconds times 3600 gives km/h; for example 5 km over 1800 s is 10 km/h.
        // With one point, or equal first and last times, the duration is 0 and the double division
        // gives infinity or NaN.
        stats.avgSpeed = (stats.totalDistance) / stats.totalDuration * 3600;
        stats.currentAltitude = endPoint.altitude;
        stats.currentLatitude = endPoint.latitude;
        stats.currentLongitude = endPoint.longitude;
    }

    /**
     * Returns metres from the current last point to the given one; get(size - 1) throws on an
     * empty list, so at least one point must exist.
     */
    public double distanceTo(TrackPoint trackPoint) {
        TrackPoint lastTrackPoint = trackPoints.get(trackPoints.size() - 1);

        double deltaDistance = distVincentY(
                lastTrackPoint.longitude,
                lastTrackPoint.latitude,
                trackPoint.longitude,
                trackPoint.latitude
        );

        return deltaDistance;
    }

    public TrackPoint getLastTrackPoint() {
        Log.d("TAG", "track points. "+trackPoints.size());
        if (trackPoints.size() > 0) {
            return trackPoints.get(trackPoints.size() - 1);
        }
        return null;
    }

    /**
     * Raw ts difference, with the same non-empty precondition as distanceTo.
     */
    public long timeTo(TrackPoint trackPoint) {
        TrackPoint lastTrackPoint = trackPoints.get(trackPoints.size() - 1);
        return trackPoint.ts - lastTrackPoint.ts;
    }

    /**
     * Vincenty's inverse method on the WGS-84 ellipsoid; takes longitude before latitude for each
     * point and returns metres, 0 for coincident points, or -1 when it does not converge.
     */
    private static double distVincentY(
            double lon1,
            double lat1,
            double lon2,
            double lat2
    ) {
        //calculate longitude difference
        double dL = toRad(lon2 - lon1);
        //convert latitudes to radian
        double phi1radLat = toRad(lat1);
        double phi2radLat = toRad(lat2);

        double a = 6378137, f = 1 / 298.257223563, b = 6356752.3142,  //WGS-84
                L = dL, u1 = Math.atan((1 - f) * Math.tan(phi1radLat)), u2 = Math.atan((1 - f) * Math.tan(phi2radLat));

        double sU1 = Math.sin(u1), cU1 = Math.cos(u1);
        double sU2 = Math.sin(u2), cU2 = Math.cos(u2);

        // Seeding lambdaP with 2π makes the first convergence test fail, so the loop body runs at
        // least once.
        double lambda = L, lambdaP = 2 * Math.PI;

        double sinLambda = 0;
        double cosLambda = 0;
        double sinSigma = 0;
        double cosSigma = 0;
        double sigma = 0;
        double sinAlpha = 0;
        double cosSqAlpha = 0;
        double cos2SigmaM = 0;
        double C = 0;

        int iterLimit = 20;
        // The pre-decrement allows at most 19 iterations; if lambda still moves by more than 1e-12
        // after that, iterLimit ends at 0.
        while (Math.abs(lambda - lambdaP) > 1e-12 && --iterLimit > 0) {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt((cU2 * sinLambda) * (cU2 * sinLambda) + (cU1 * sU2 - sU1 * cU2 * cosLambda) * (cU1 * sU2 - sU1 * cU2 * cosLambda));

            if (sinSigma == 0) return 0;  // co-incident points

            cosSigma = sU1 * sU2 + cU1 * cU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            sinAlpha = cU1 * cU2 * sinLambda / sinSigma;

            // Equals one minus sinAlpha squared.
            cosSqAlpha = Math.cos(Math.asin(sinAlpha)) * Math.cos(Math.asin(sinAlpha));

            cos2SigmaM = cosSigma - 2 * sU1 * sU2 / cosSqAlpha;
            C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            lambda = L + (1 - C) * f * Math.sin(Math.asin(sinAlpha)) * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        }

        if (iterLimit == 0) return -1;  // formula failed to converge

        // Series terms that turn the auxiliary-sphere arc sigma into a distance on the ellipsoid.
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - (B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM))));
        double s = b * A * (sigma - deltaSigma);    // Distance in meters

        return s;
    }


    /** Converts numeric degrees to radians */
    private static double toRad(double value) {
        return (value * (Math.PI / 180d));
    }

    /**
     * Sums only the upward steps between neighbouring points in current list order; for example
     * altitudes 100, 110, 105, 120 give 10 + 15 = 25, and fewer than two points give 0.
     */
    public double calculateCumulativeAltitude() {
        double elevation = 0;

        for(int i = 0; i < trackPoints.size()-1; i++) {
            double alt1 = trackPoints.get(i).altitude;
            double alt2 = trackPoints.get(i+1).altitude;
            double diff = alt2 - alt1;
            if(diff > 0) {
                elevation += diff;
            }
        }

        return elevation;

    }
}
