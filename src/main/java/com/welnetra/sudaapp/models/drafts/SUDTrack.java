/*
 * Holds a recorded route as an ordered list of segments of timestamped points and derives
 * distances, durations, speeds, elevation figures, map geometry and GPX output from them. Points
 * arrive through addTrackPoint, which puts them in the last segment or opens a new one and appends
 * each point as a text line to a per-activity file. restoreTrackFromFile reads those lines back,
 * taking a blank line as a segment break. Most metrics call getAllTrackPoints, which merges every
 * segment and sorts by time. generateTimeSpeedProfile instead walks each segment on its own and
 * caches its result in stats, which getStats reuses.
 */
package com.welnetra.sudaapp.models.drafts;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.gpxparser.modal.GPX;
import com.welnetra.sudaapp.gpxparser.modal.Metadata;
import com.welnetra.sudaapp.gpxparser.modal.Track;
import com.welnetra.sudaapp.gpxparser.modal.TrackSegment;
import com.welnetra.sudaapp.gpxparser.modal.Waypoint;
import com.welnetra.sudaapp.models.RouteStats;
import com.welnetra.sudaapp.models.TrackCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SUDTrack implements Serializable {
    private static final long serialVersionUID = -6433940356396790093L;

    /**
     * Forms the route file name; while null, getRouteFileName returns an empty name and saving,
     * restoring and deleting all do nothing.
     */
    private String activityUUID;
    /**
     * Selects the "debug_" file prefix instead of "route_", and makes getGPX add each point's
     * provider and comment.
     */
    private boolean debugMode;

    /**
     * Kept in recording order; addTrackPoint only ever appends to the last segment or adds a new
     * one at the end.
     */
    private List<SUDTrackSegment> trackSegments;

    /**
     * Filled lazily by getStats and rebuilt only when generateTimeSpeedProfile runs again.
     */
    private RouteStats stats;

    /**
     * Reused buffer for getPointForMap; being transient, it is null after deserialization and is
     * recreated on the next call.
     */
    private transient List<LatLng> latLngs;

    public SUDTrack(){
        trackSegments = new ArrayList<>();
    }

    public SUDTrack(String activityUUID) {
        this();
        this.activityUUID = activityUUID;
    }

    /**
     * Sets no activityUUID, so points added through this instance are not written to disk until
     * setActivityUUID is called.
     */
    public SUDTrack(boolean isDebugMode) {
        this();
        debugMode = isDebugMode;
    }

    public List<SUDTrackSegment> getTrackSegments() {
        return trackSegments;
    }


    /**
     * Flattens every track of the GPX into one list, with one segment per GPX track segment, even
     * if the segment ends up empty. The timestamp in milliseconds is set to 0. A waypoint whose
     * conversion throws NullPointerException is skipped and reported, and the rest of its segment
     * is kept.
     */
    public SUDTrack(GPX gpx){
        this();

        for(Track track : gpx.getTracks()){
            for(TrackSegment segment : track.getTrackSegments()){
                SUDTrackSegment sudTrackSegment = new SUDTrackSegment();
                for(Waypoint waypoint : segment.getWaypoints()){
                    try {
                        SUDTrackPoint sudTrackPoint = new SUDTrackPoint(waypoint.getLatitude(), waypoint.getLongitude(), waypoint.getElevation(), waypoint.getTime(), 0L);
                        sudTrackSegment.addTrackPoint(sudTrackPoint);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                trackSegments.add(sudTrackSegment);
            }
        }
    }

    public void setActivityUUID(String activityUUID) {
        this.activityUUID = activityUUID;
    }

    public String getActivityUUID() {
        return activityUUID;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Decodes a Google encoded polyline into a track with one segment, so the result has no
     * segment breaks.
     */
    public static SUDTrack fromEncodedPath(String path) {
        SUDTrack sudTrack = new SUDTrack();
        SUDTrackSegment segment = new SUDTrackSegment();
        List<LatLng> routePoints = PolyUtil.decode(path);
        for (LatLng latLng : routePoints) {
            segment.addTrackPoint(SUDTrackPoint.fromLatLng(latLng));
        }
        sudTrack.getTrackSegments().add(segment);
        return sudTrack;
    }

    /**
     * Encodes all segments joined into a single path, so pauses between segments are not kept in
     * the string.
     */
    public String toEncondedPolyline() {
        return PolyUtil.encode(getPointForMap());
    }

    /**
     * Scans every point for the smallest distance to loc, with altitude included as in
     * distVicentYWithAltitudeHack. An empty track returns 0, which a caller cannot tell apart from
     * standing on the track.
     */
    public double getMinimumDistanceFromLocation(Location loc) {
        List<SUDTrackPoint> points = getAllTrackPoints();
        double minLength = 0;
        if (points.size() > 0) {
            double dist = Double.MAX_VALUE;
            for (SUDTrackPoint p : points) {
                // The helper takes longitude before latitude, which is why the arguments are in
                // this order.
                double distanceToPoint = distVicentYWithAltitudeHack(p.longitude, p.latitude, loc.getLongitude(), loc.getLatitude(),
                        p.altitude, loc.getAltitude());
                dist = Math.min(distanceToPoint, dist);
            }
            minLength = dist;
        }
        return minLength;
    }

    /**
     * Adds a SUDTrackPoint to the last TrackSegment in the trackSegments list. If useNewSegment is true, it creates a new SUDTrackSegment, adds it to the list and then adds the sudTrackPoint
     * @param sudTrackPoint
     * @param useNewSegment
     */

    public synchronized void addTrackPoint(SUDTrackPoint sudTrackPoint, boolean useNewSegment) {
        // The method is synchronized on this object and also locks the list, because
        // restoreTrackFromFile replaces the list wholesale.
        synchronized (trackSegments) {
            if (sudTrackPoint == null) {
                return;
            }
            if (trackSegments.size() == 0) {
                trackSegments.add(new SUDTrackSegment());
            }
            SUDTrackSegment segment = trackSegments.get(trackSegments.size() - 1);
            // An empty last segment takes the point even when useNewSegment is true, so a new
            // segment is never opened while the previous one is still empty.
            if (segment.getTrackPointCount() == 0) {
                segment.addTrackPoint(sudTrackPoint);
                try {
                    // If writing fails, the point is still in memory, so memory and file can
                    // differ.
                    saveToFile(sudTrackPoint.toWriteOnFile() + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (useNewSegment) {
                SUDTrackSegment newSegment = new SUDTrackSegment();
                trackSegments.add(newSegment);
                newSegment.addTrackPoint(sudTrackPoint);
                try {
                    // The leading newline leaves an empty line in the file, which
                    // restoreFromString reads as the start of a new segment.
                    saveToFile("\n" + sudTrackPoint.toWriteOnFile() + "\n");
                } catch (IOException e) {
                    Log.e("addTrackpoint", "error", e);
                }
            } else {
                segment.addTrackPoint(sudTrackPoint);
                try {
                    saveToFile(sudTrackPoint.toWriteOnFile() + "\n");
                } catch (IOException e) {
                    Log.e("addTrackpoint", "error", e);
                }
            }
        }
    }

    /**
     * Example: with debugMode false and UUID "abc" the name is "route_abc"; with debugMode true it
     * is "debug_abc"; with no UUID it is "".
     */
    private String getRouteFileName() {
        String fileName = "";
        if (getActivityUUID() != null) {
            if (isDebugMode()) {
                fileName = "debug_" + getActivityUUID();
            } else fileName = "route_" + getActivityUUID();
        }
        return fileName;
    }

    /**
     * Replaces trackSegments with what is on disk rather than merging it. Returns true only when a
     * name exists, the file is found under getExternalFilesDir and it is read without an
     * IOException. Malformed lines do not make it fail.
     */
    public boolean restoreTrackFromFile() {

        if (getRouteFileName().isEmpty())
            return false;

        long startTime = System.currentTimeMillis();
        Context context = AppController.getInstance();

        File file = new File(context.getExternalFilesDir(null), getRouteFileName());
        if (file.exists()) {
            try (FileInputStream fis = context.openFileInput(getRouteFileName())) {
                // The lines are joined with "\n", so the empty separator lines written by
                // addTrackPoint survive into allRead.
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder sb = new StringBuilder();
                String line;
                boolean first = true;
                while ((line = reader.readLine()) != null) {
                    if (first) {
                        sb.append(line);
                        first = false;
                    } else {
                        sb.append("\n");
                        sb.append(line);
                    }
                }
                String allRead = sb.toString();
                Log.d("addTrackPoint", "Restoring: " + allRead);
                reader.close();
                trackSegments = restoreFromString(allRead);
            } catch (IOException e) {
                Log.e("addTrackpoint", "error", e);
                return false;
            }
            long endTime = System.currentTimeMillis();
            Log.d("addTrackpoint", "Restored in " + (endTime - startTime) + " ms\nFile: " + getRouteFileName());
            return true;
        }
        return false;
    }

    /**
     * Starts with one empty segment. Each non-empty line must hold latitude, longitude, altitude,
     * milliseconds and a date in SUDTrackPoint's date format, separated by commas. Example:
     * "lat,lon,alt,ms,date", a blank line, then another point gives two segments. Two blank lines
     * in a row produce an empty segment between them.
     */
    private List<SUDTrackSegment> restoreFromString(String allRead) {
        List<SUDTrackSegment> restored = new ArrayList<>();
        restored.add(new SUDTrackSegment());

        // trim drops leading and trailing blank lines, so a file that starts with a separator does
        // not begin with an empty segment; the regex also accepts "\r\n" line ends.
        List<String> allLines = Arrays.asList(allRead.trim().split("\\r?\\n"));
        for (String line : allLines) {
            if (!line.isEmpty()) {
                String[] data = line.split(",");
                try {
                    double latitude = Double.parseDouble(data[0]);
                    double longitude = Double.parseDouble(data[1]);
                    double altitude = Double.parseDouble(data[2]);
                    long dateInMs = Long.parseLong(data[3]);
                    Date date = SUDTrackPoint.getDateFormat().parse(data[4]);
                    SUDTrackPoint point = new SUDTrackPoint(latitude, longitude, altitude, date, dateInMs);
                    SUDTrackSegment segment = restored.get(restored.size() - 1);
                    segment.addTrackPoint(point);
                } catch (ParseException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().log(line);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else {
                // An empty line separates segments
                restored.add(new SUDTrackSegment());
            }
        }
        return restored;
    }

    /**
     * Removes both the file under getExternalFilesDir and the app-private file with the same name.
     * Without an activity UUID it does nothing.
     */
    public void deleteRouteFromDisk() {
        if (getRouteFileName().isEmpty())
            return;

        long startTime = System.currentTimeMillis();
        Context context = AppController.getInstance();

        File file = new File(context.getExternalFilesDir(null), getRouteFileName());
        if (file.exists()) {
            file.delete();
        }
        context.deleteFile(getRouteFileName());
        long endTime = System.currentTimeMillis();
        Log.d("addTrackpoint", "Deleted in " + (endTime - startTime) + " ms\nFile: " + getRouteFileName());
    }

    /**
     * Appends fileContents to the route file, creating it first if it does not exist. Write errors
     * are logged here. An IOException from createNewFile goes to the caller. If createNewFile
     * returns false, nothing is written.
     */
    private void saveToFile(String fileContents) throws IOException {

        long startTime = System.currentTimeMillis();
        if (!getRouteFileName().isEmpty()) {

            Context context = AppController.getInstance();

            File file = new File(context.getExternalFilesDir(null), getRouteFileName());
            if (file.exists()) {
                try (FileOutputStream fos = context.openFileOutput(getRouteFileName(), Context.MODE_APPEND)) {
                    fos.write(fileContents.getBytes());
                    Log.i("addTrackpoint", "saved: " + fileContents);
                } catch (IOException e) {
                    Log.e("addTrackpoint", "error", e);
                }
            } else {
                if (file.createNewFile()) {
                    try (FileOutputStream fos = context.openFileOutput(getRouteFileName(), Context.MODE_APPEND)) {
                        fos.write(fileContents.getBytes());
                        Log.i("addTrackpoint", "saved: " + fileContents);
                    } catch (IOException e) {
                        Log.e("addTrackpoint", "error", e);
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        Log.i("addTrackpoint", "Ready in " + (endTime - startTime) + " ms\nFile: " + getRouteFileName());
    }

    /**
     * Sums the point counts of all segments; empty segments add nothing.
     */
    public int getCount() {
        int count = 0;
        for (SUDTrackSegment segment : trackSegments) {
            count += segment.getTrackPointCount();
        }
        return count;
    }

    /**
     * Builds one GPX track with one track segment per SUDTrackSegment, in the same order, empty
     * ones included, so segment breaks survive export.
     */
    public GPX getGPX() {
        GPX gpx = new GPX();
        gpx.setCreator("SUDA");
        Metadata metadata = new Metadata();
        metadata.setDesc("debugMode: " + isDebugMode());
        gpx.setMetadata(metadata);
        Track gpxTrack = new Track();
        for (SUDTrackSegment segment : trackSegments) {
            TrackSegment gpxSegment = new TrackSegment();
            for (SUDTrackPoint point : segment.getTrackPoints()) {
                Waypoint waypoint = new Waypoint(point.latitude, point.longitude);
                waypoint.setElevation(point.altitude);
                waypoint.setTime(point.getDateTime());
                if(isDebugMode()) {
                    waypoint.setSrc(point.getProvider());
                    waypoint.setDescription(point.getComment());
                }
                gpxSegment.addWaypoint(waypoint);
            }

            gpxTrack.addTrackSegment(gpxSegment);
        }

        gpx.addTrack(gpxTrack);
        return gpx;
    }

    /**
     * Returns the shared buffer, not a copy, so a later call clears and refills the list an
     * earlier caller holds. Points follow segment order and are not sorted by time, unlike
     * getAllTrackPoints.
     */
    public List<LatLng> getPointForMap() {
        if (latLngs == null) latLngs = new ArrayList<>();
        latLngs.clear();
        for (SUDTrackSegment segment : trackSegments) {
            latLngs.addAll(StreamSupport.stream(segment.getTrackPoints()).map(p -> new LatLng(p.latitude, p.longitude)).collect(Collectors.toList()));
        }
        return latLngs;
    }

    public LatLngBounds getLatLngBoundForTrack() {
        List<LatLng> latLngs = getPointForMap();
        // Returns null when the track has two or fewer points, so callers must handle a missing
        // bounds.
        if (latLngs.size() > 2) {

            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            StreamSupport.stream(latLngs).forEach(bounds::include);
            return bounds.build();
        }
        return null;

    }

    /**
     * Builds a fresh list per segment, empty ones included, so each segment can be drawn as its
     * own line.
     */
    public List<List<LatLng>> getSegmentPointForMap(){
        List<List<LatLng>> segments = new ArrayList<>();
        for (SUDTrackSegment segment : trackSegments) {
            List<LatLng> latLngs = new ArrayList<>();
            latLngs.addAll(StreamSupport.stream(segment.getTrackPoints()).map(p -> new LatLng(p.latitude, p.longitude)).collect(Collectors.toList()));
            segments.add(latLngs);
        }
        return segments;
    }

    /**
     * Only the first call builds the profile; later calls keep its values except
     * accumulatedDistance. That one is recomputed from getAccumulatedDistance each time and
     * divided by 1000 to turn Vincenty meters into kilometers.
     */
    public RouteStats getStats() {

        if(stats == null) {
            generateTimeSpeedProfile();
            Log.i("getStats", "generateTimeSpeedProfile");
        }else{
            Log.i("getStats", "ya generado");
        }
        stats.accumulatedDistance = getAccumulatedDistance() / 1000;

        return stats;
    }

    /**
     * Sums only the climbs between time-sorted points, across segment boundaries too. Example:
     * altitudes 100, 150, 120, 180 give 50 + 60 = 110; the drop of 30 is ignored.
     */
    public double calculateCumulativeAltitude() {
        double acumALtitude = 0.0;

        List<SUDTrackPoint> points = getAllTrackPoints();

        if (points.size() > 1) {
            SUDTrackPoint previousPoint = null;
            for (SUDTrackPoint p : points) {
                if (previousPoint != null) {
                    double distAltitude = p.altitude;
                    distAltitude -= previousPoint.altitude;
                    if (distAltitude > 0) {
                        acumALtitude += distAltitude;
                    }
                }
                previousPoint = p;
            }
        }

        return acumALtitude;
    }

    /**
     * Adds the getTimeElapsed value of every segment, the same sum that getTimeElapsed below
     * returns.
     */
    public long getMovingTime(){
        long movingTime = 0;
        for (SUDTrackSegment segment : trackSegments) {
            movingTime += segment.getTimeElapsed();
        }
        return movingTime;
    }

    public long getTimeElapsed(){
        long movingTime = 0;
        for (SUDTrackSegment segment : trackSegments) {
            movingTime += segment.getTimeElapsed();
        }
        return movingTime;
    }

    /**
     * Follows all points in time order, so the hops between the end of one segment and the start
     * of the next are counted too. Result is in meters; fewer than two points give 0.
     */
    public double getAccumulatedDistance(){
        double totaDistance = 0.0;
        List<SUDTrackPoint> trackPoints = getAllTrackPoints();
        int size = trackPoints.size();
        if(size > 1) {
            SUDTrackPoint previousPoint = null;
            for (SUDTrackPoint point : trackPoints) {
                if(previousPoint != null){
                    totaDistance += distVicentYWithAltitudeHack(point.longitude, point.latitude, previousPoint.longitude, previousPoint.latitude,
                            point.altitude, previousPoint.altitude);
                }
                previousPoint = point;
            }
        }
        return totaDistance;
    }

    public double getNonPausedDistance() {
        double totaDistance = 0;
        for (SUDTrackSegment segment : trackSegments) {
            totaDistance += segment.getTotalDistance();
        }
        return totaDistance;

    }

    /**
     * The absolute difference between the all-points distance and the sum of the per-segment
     * totals, taken as the distance covered between segments.
     */
    public double getPausedDistance() {
        return Math.abs(getAccumulatedDistance() - getNonPausedDistance());
    }

    /**
     * Equals getAccumulatedDistance whenever that is at least the non-paused distance.
     */
    public double getTotalDistance() {
        return getPausedDistance() + getNonPausedDistance();
    }

    /**
     * Divides distance by getNonPausedDuration, which is in milliseconds. If the distance is in
     * meters, meters per millisecond times 3600 gives km/h: 5000 m over 1,800,000 ms is about
     * 0.00278 × 3600 = 10 km/h.
     */
    public double getAvgSpeed(){
        double avgSpeedKmH = 0;
        if(getTimeElapsed() > 0) {
            avgSpeedKmH = getNonPausedDistance() / getNonPausedDuration();
            avgSpeedKmH = (avgSpeedKmH * 3600.000);
        }
        return avgSpeedKmH;
    }

    /**
     * @return time spent not paused on this track in milliseconds
     */
    public long getNonPausedDuration(){
        long nonPausedDuration = 0;
        if(trackSegments.size() > 0 ) {
            for (SUDTrackSegment trackSegment : trackSegments) {
                nonPausedDuration += trackSegment.getAccumulatedDuration();
            }
        }
        return nonPausedDuration;
    }

    /**
     * @return time spent paused on this track in milliseconds
     */
    public long getPausedDuration(){
        // Total span minus the sum of segment durations, so the time between segments counts as
        // paused.
        return getTotalDuration() - getNonPausedDuration();
    }

    /**
     * @return time spent paused + not paused time in milliseconds
     */
    public long getTotalDuration(){
        // Time from the earliest to the latest point; a single point or an empty track gives 0.
        long totalDuration = 0;
        List<SUDTrackPoint> trackPoints = getAllTrackPoints();
        if(trackPoints.size() > 0 ) {
            SUDTrackPoint firstPoint = trackPoints.get(0);
            SUDTrackPoint lastPoint = trackPoints.get(trackPoints.size()-1);
            totalDuration = lastPoint.getDateTime().getTime() - firstPoint.getDateTime().getTime();
        }
        return totalDuration;
    }

    /**
     * Adds the height difference to the Vincenty distance in meters. An altitude of exactly 0 on
     * either side is treated as unknown and the result is horizontal only. Example: 3000 m
     * horizontal with altitudes 100 and 500 gives sqrt(3000² + 400² × 0.85) ≈ 3022.6 m.
     */
    public static double distVicentYWithAltitudeHack(double lon, double lat,
                                                     double lon0, double lat0, double alt1, double alt2) {
        double ret = distVincentY(lon, lat, lon0, lat0);

        if (alt1 == 0 || alt2 == 0) {
            return ret;
        }

        double altDist = Math.abs(alt1 - alt2);

        // Altitude difference weighs less as the horizontal distance grows, and not at all beyond 20 km
        return Math.sqrt(ret * ret + altDist * altDist * Math.max(0, (1 - ret / 20000)));
    }

    /**
     * Iterative inverse Vincenty geodesic distance on the WGS-84 ellipsoid, in meters, with
     * longitude before latitude. Lambda is refined until it changes by at most 1e-12, for at most
     * 19 passes. Coincident points return 0, and -1 means the loop did not converge.
     */
    public static double distVincentY(double lon1, double lat1, double lon2, double lat2) {
        double a = 6378137, b = 6356752.3142, f = 1 / 298.257223563; // WGS-84
        // ellipsiod
        double L = toRad(lon2 - lon1);
        double U1 = Math.atan((1 - f) * Math.tan(toRad(lat1)));
        double U2 = Math.atan((1 - f) * Math.tan(toRad(lat2)));
        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);

        double sinLambda, cosLambda, alpha;
        double sinSigma = 0, cosSigma = 0, sigma = 0, cosSqAlpha = 0, cos2SigmaM = 0;
        double lambda = L, lambdaP = 2 * Math.PI;
        int iterLimit = 20;
        // The pre-decrement starts the count at 19. When the change drops below the threshold, the
        // condition exits before decrementing, so iterLimit reaches 0 only if every pass was used.
        while (Math.abs(lambda - lambdaP) > 1e-12 && --iterLimit > 0) {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda) + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)
                    * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
            if (sinSigma == 0)
                return 0; // co-incident points
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            alpha = Math.asin(cosU1 * cosU2 * sinLambda / sinSigma);
            cosSqAlpha = Math.cos(alpha) * Math.cos(alpha);
            cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            lambda = L + (1 - C) * f * Math.sin(alpha) * (sigma + C * sinSigma * (cos2SigmaM +
                    C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        }

        if (iterLimit == 0)
            return -1; // formula failed to converge

        // Uses the converged sigma and cosSqAlpha to apply the ellipsoid series correction that
        // turns the angle into a length along the surface.
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = B * sinSigma
                * (cos2SigmaM + B / 4
                * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - B / 6 * cos2SigmaM
                * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        double s = b * A * (sigma - deltaSigma);
        return s;
    }

    private static double toRad(double d) {
        return d * (Math.PI / 180.0);
    }

    /**
     * Rebuilds stats from scratch. Distance, moving time and speeds use only pairs of points
     * inside the same segment, so gaps between segments add nothing. totalDuration and the current
     * position use all points merged by time.
     */
    public void generateTimeSpeedProfile() {
        stats = new RouteStats();

        // Double.MIN_VALUE is the smallest positive double, not the most negative, so the maximum
        // altitude starts at -Double.MAX_VALUE. These values act as "no point seen" sentinels, and
        // the two altitudes fall back to 0 below.
        double maxAltitude = -Double.MAX_VALUE;
        double minAltitude = Double.MAX_VALUE;
        // Stays at this tiny positive value when no pair produces a finite speed.
        double maxSpeed = Double.MIN_VALUE;

        stats.totalDistance = 0;
        stats.totalDuration = 0;
        stats.movingDuration = 0;

        stats.lstAltitude.clear();

        stats.elevationGain = calculateCumulativeAltitude();

        for (SUDTrackSegment segment : trackSegments) {
            List<SUDTrackPoint> points = segment.getTrackPoints();
            // Sorts the list returned by getTrackPoints in place by time before pairing neighbors.
            Collections.sort(points, (a, b) -> a.getDateTime().compareTo(b.getDateTime()));
            SUDTrackPoint lastPoint = null;
            for (SUDTrackPoint p : points) {
                if (lastPoint != null) {
                    // Converts to seconds, so dist / time * 3.6 is km/h: 100 m in 20 s is 5 m/s,
                    // which gives 18 km/h.
                    double time = (p.getDateTime().getTime() - lastPoint.getDateTime().getTime()) / 1000.0;
                    double dist = distVicentYWithAltitudeHack(p.longitude, p.latitude, lastPoint.longitude, lastPoint.latitude,
                            p.altitude, lastPoint.altitude);

                    double speedKmph = dist / time * 3.6;

                    // Two points with the same timestamp give zero time, hence infinity or NaN,
                    // and are left out of maxSpeed. Their distance still counts.
                    if (!Double.isInfinite(speedKmph) && !Double.isNaN(speedKmph)) {
                        maxSpeed = Math.max(maxSpeed, speedKmph);
                    }

                    stats.totalDistance += (dist / 1000.0);
                    stats.movingDuration += time;
                }
                lastPoint = p;
                maxAltitude = Math.max(maxAltitude, p.altitude);
                minAltitude = Math.min(minAltitude, p.altitude);

                // One altitude entry per point, in segment order, for an elevation profile.
                stats.lstAltitude.add((float) p.altitude);
            }


        }

        stats.maxAltitude = maxAltitude;
        stats.minAltitude = minAltitude;
        stats.maxSpeed = maxSpeed;

        // No points were seen, so the sentinels become 0 rather than extreme values.
        if (stats.maxAltitude == -Double.MAX_VALUE) {
            stats.maxAltitude = 0;
        }
        if (stats.minAltitude == Double.MAX_VALUE) {
            stats.minAltitude = 0;
        }

        List<SUDTrackPoint> points = getAllTrackPoints();
        if (points.size() > 0) {
            SUDTrackPoint start = points.get(0);
            SUDTrackPoint end = points.get(points.size() - 1);
            // Measured in seconds from the earliest to the latest point over all segments, pauses
            // included.
            stats.totalDuration = (end.getDateTime().getTime() - start.getDateTime().getTime()) / 1000.0;
            stats.currentAltitude = end.altitude;
            stats.currentLatitude = end.latitude;
            stats.currentLongitude = end.longitude;
            if (stats.movingDuration > 0) {
                // Kilometers per second of moving time times 3600 gives km/h; it stays unset when
                // there is no moving time.
                stats.avgSpeed = (stats.totalDistance / stats.movingDuration) * 3600;
            }
        }
    }

    /**
     * Indexes the time-sorted list of all points and rebuilds it on every call; a bad index throws
     * IndexOutOfBoundsException.
     */
    public SUDTrackPoint getTrackPoint(int index){
        return getAllTrackPoints().get(index);
    }

    /**
     * Returns a new list, so the caller may change it freely. Collections.sort is stable, so
     * points with equal timestamps keep their segment order.
     */
    public List<SUDTrackPoint> getAllTrackPoints(){
        List<SUDTrackPoint> points = new ArrayList<>();
        for (SUDTrackSegment segment : trackSegments) {
            points.addAll(segment.getTrackPoints());
        }
        Collections.sort(points, (a, b) -> a.getDateTime().compareTo(b.getDateTime()));
        return points;
    }

    /**
     * Returns the point with the latest timestamp, or null on an empty track.
     */
    public SUDTrackPoint getLastTrackPoint(){
        List<SUDTrackPoint> points = getAllTrackPoints();
        Log.d("TAG", "track points. " + getAllTrackPoints().size());
        if(points.size() > 0){
            return points.get(points.size() - 1);
        }
        return null;
    }

    /**
     * Converts through the collector's GPX, so the rules of the GPX constructor apply.
     */
    public static SUDTrack fromRouteTrackCollector(TrackCollector routeTrackCollector){
        return new SUDTrack(routeTrackCollector.getGPX());
    }
}
