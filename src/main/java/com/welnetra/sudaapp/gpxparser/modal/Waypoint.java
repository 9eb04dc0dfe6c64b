package com.welnetra.sudaapp.gpxparser.modal;

import java.util.Date;

/**
 * A GPX point (trkpt): latitude and longitude in degrees, and the optional elevation in meters,
 * time, description and source. Optional values are null when absent.
 */
public class Waypoint {

    private Double latitude;
    private Double longitude;
    private Double elevation;
    private Date time;
    private String description;
    private String src;

    public Waypoint(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
