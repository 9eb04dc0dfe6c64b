/*
 * Collects one live position report: a token, the recording status, the total distance, the
 * battery level, an Android Location and the time it was recorded. The location-based getters read
 * from or convert the stored Location, so a Location must be set before any of them is called.
 */
package com.welnetra.sudaapp.models;

import android.location.Location;

import com.parse.ParseGeoPoint;

import java.util.Date;

public class LivePing {
    public static final String className = "LivePing";
    private String token;

    private RecordStatus recordingStatus;
    private Double totalDistance;
    private Double batteryPercentage;
    private Date recordedAt;
    private Location location;

    public LivePing() {
    }

    public String getToken() {
        return token;
    }

    public RecordStatus getRecordingStatus() {
        return recordingStatus;
    }

    public Date getRecordedAt() {
        return recordedAt;
    }

    /**
     * Copies latitude and longitude into a new ParseGeoPoint on every call; altitude and accuracy
     * stay only on the Location.
     */
    public ParseGeoPoint getLocation() {
        return new ParseGeoPoint(location.getLatitude(), location.getLongitude());
    }

    /**
     * Also stamps recordedAt with the current time, so a setRecordedAt meant to override that time
     * must come after this call.
     */
    public void setLocation(Location location) {
        this.location = location;
        this.setRecordedAt(new Date());
    }

    public void setRecordedAt(Date recordedAt) {
        this.recordedAt = recordedAt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setBatteryPercentage(Double batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public void setRecordingStatus(RecordStatus recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    /**
     * Android reports accuracy as a radius in metres; here it is widened from float to double.
     */
    public double getHorizontalAccuracy() {
        return location.getAccuracy();
    }

    /**
     * Vertical accuracy in metres, read from the same Location.
     */
    public double getVerticalAccuracy() {
        return location.getVerticalAccuracyMeters();
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public Double getBatteryPercentage() {
        return batteryPercentage;
    }

    /**
     * Numeric codes 0 to 3 for the recording state, read through getValue.
     */
    public enum RecordStatus {
        RECORD_STATUS_UNDEFINED(0),
        RECORD_STATUS_RECORDING(1),
        RECORD_STATUS_PAUSED(2),
        RECORD_STATUS_FINISHED(3);

        private int value;

        private RecordStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Both paused states, before starting and while recording, map to PAUSED; any state not
         * listed falls to UNDEFINED.
         */
        public static RecordStatus recordStatusFromActivity(SudaActivity activity) {
            RecordStatus recordStatus;
            switch (activity.recordingState) {
                case SUDActivityRecordingStateRecording:
                    recordStatus = RecordStatus.RECORD_STATUS_RECORDING;
                    break;
                case SUDActivityRecordingStatePausedBeforeStarting:
                case SUDActivityRecordingStatePausedWhileRecording:
                    recordStatus = RecordStatus.RECORD_STATUS_PAUSED;
                    break;
                case SUDActivityRecordingStateFinished:
                    recordStatus = RecordStatus.RECORD_STATUS_FINISHED;
                    break;
                default:
                    recordStatus = RecordStatus.RECORD_STATUS_UNDEFINED;
            }
            return recordStatus;
        }
    }

}
