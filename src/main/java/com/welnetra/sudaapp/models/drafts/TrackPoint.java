package com.welnetra.sudaapp.models.drafts;

import java.io.Serializable;
import java.util.Date;

/**
 * A point of a track held by TrackCollector: position and altitude with the time it was taken.
 * ts is that time in milliseconds (0 when the time is unknown).
 */
public class TrackPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public double altitude;
    public Date dateTime;
    public long ts;

    public TrackPoint(double latitude, double longitude, double altitude, Date dateTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.dateTime = dateTime;
        this.ts = dateTime != null ? dateTime.getTime() : 0L;
    }

    public Date getDateTime() {
        return dateTime;
    }
}
