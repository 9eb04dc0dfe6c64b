package com.welnetra.sudaapp.models.drafts;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point of a SUDTrack: position, altitude and the time it was taken (dateTime, and ts in
 * milliseconds). Recorded points also keep the location provider and, in debug recordings, a
 * comment. toWriteOnFile gives the line SUDTrack appends to its route file and reads back.
 */
public class SUDTrackPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public double altitude;
    public Date dateTime;
    public long ts;

    private String provider;
    private String comment;

    public SUDTrackPoint(double latitude, double longitude, double altitude, Date dateTime, long ts) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.dateTime = dateTime;
        this.ts = ts;
    }

    /**
     * A point without altitude, stamped with the current time.
     */
    public static SUDTrackPoint fromLatLng(LatLng latLng) {
        Date now = new Date();
        return new SUDTrackPoint(latLng.latitude, latLng.longitude, 0, now, now.getTime());
    }

    /**
     * Takes position, altitude, time and provider of the fix.
     */
    public static SUDTrackPoint fromLocation(Location location) {
        SUDTrackPoint point = new SUDTrackPoint(location.getLatitude(), location.getLongitude(),
                location.getAltitude(), new Date(location.getTime()), location.getTime());
        point.provider = location.getProvider();
        return point;
    }

    /**
     * As fromLocation, with a comment that debug GPX exports write as the point description.
     */
    public static SUDTrackPoint fromLocationDebug(Location location, String comment) {
        SUDTrackPoint point = fromLocation(location);
        point.comment = comment;
        return point;
    }

    /**
     * Format of the date field in route files. A new instance each call, since SimpleDateFormat is
     * not thread safe. It is in UTC and contains no comma.
     */
    public static DateFormat getDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getProvider() {
        return provider;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Milliseconds from this point to the time of the given fix; negative when the fix is older.
     */
    public long timeUntilLocationInMs(Location location) {
        return location.getTime() - dateTime.getTime();
    }

    /**
     * A Location with this point's provider (or "SUDTrackPoint"), position, altitude and time.
     */
    public Location toLocation() {
        Location location = new Location(provider != null ? provider : "SUDTrackPoint");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        if (dateTime != null) {
            location.setTime(dateTime.getTime());
        }
        return location;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * One route file line, "lat,lon,alt,ts,formattedDate", as SUDTrack.restoreFromString parses it.
     * Numbers use Double/Long.toString, which never writes a decimal comma.
     */
    public String toWriteOnFile() {
        return latitude + "," + longitude + "," + altitude + "," + ts + "," + getDateFormat().format(dateTime);
    }
}
