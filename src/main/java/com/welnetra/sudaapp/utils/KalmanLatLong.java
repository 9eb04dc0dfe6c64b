package com.welnetra.sudaapp.utils;

/**
 * Simple Kalman filter for GPS fixes. Latitude and longitude share one variance in metres²; each
 * fix is weighted by its accuracy against the filter's current estimate, whose uncertainty grows
 * with the elapsed time at the expected speed (Q, in metres per second). Used by the recorder to
 * smooth the track and to spot fixes that jump too far from the prediction.
 */
public class KalmanLatLong {

    private static final float MIN_ACCURACY = 1;

    /** Expected movement speed, in metres per second. */
    private float qMetresPerSecond;
    private long timeStampMilliseconds;
    private double lat;
    private double lng;
    /** Variance of the estimate in metres²; negative until the first fix. */
    private double variance;

    /** Fixes rejected in a row by the caller; reset by the caller when a fix is accepted. */
    public int consecutiveRejectCount;

    public KalmanLatLong(float qMetresPerSecond) {
        this.qMetresPerSecond = qMetresPerSecond;
        this.variance = -1;
        this.consecutiveRejectCount = 0;
    }

    public double get_lat() {
        return lat;
    }

    public double get_lng() {
        return lng;
    }

    /**
     * Adds a fix to the estimate.
     *
     * @param latMeasurement        measured latitude
     * @param lngMeasurement        measured longitude
     * @param accuracy              accuracy of the fix in metres
     * @param timeStampMilliseconds time of the fix in milliseconds (any fixed origin)
     * @param qMetresPerSecond      current speed in metres per second, used as the expected
     *                              movement from now on
     */
    public void Process(double latMeasurement, double lngMeasurement, float accuracy, long timeStampMilliseconds, float qMetresPerSecond) {
        this.qMetresPerSecond = qMetresPerSecond;
        if (accuracy < MIN_ACCURACY) {
            accuracy = MIN_ACCURACY;
        }

        if (variance < 0) {
            // first fix: take it as it is
            this.timeStampMilliseconds = timeStampMilliseconds;
            lat = latMeasurement;
            lng = lngMeasurement;
            variance = accuracy * accuracy;
            return;
        }

        // The estimate gets less certain with the time elapsed since the last fix.
        long elapsed = timeStampMilliseconds - this.timeStampMilliseconds;
        if (elapsed > 0) {
            variance += elapsed * this.qMetresPerSecond * this.qMetresPerSecond / 1000;
            this.timeStampMilliseconds = timeStampMilliseconds;
        }

        // Kalman gain: how much the new fix is trusted against the estimate (0..1).
        double gain = variance / (variance + accuracy * accuracy);
        lat += gain * (latMeasurement - lat);
        lng += gain * (lngMeasurement - lng);
        variance = (1 - gain) * variance;
    }
}
