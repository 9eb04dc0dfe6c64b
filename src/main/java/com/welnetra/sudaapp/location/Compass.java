package com.welnetra.sudaapp.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * Device heading from the rotation-vector sensor, or from accelerometer and magnetometer when
 * there is none. While started it reports the azimuth (degrees clockwise from north, 0 to 360) to
 * the listener and turns the location button so that it points north.
 */
public class Compass implements SensorEventListener {

    /**
     * Receives the heading whenever it changes by at least one degree.
     */
    public interface CompassListener {
        void onCompassAngleChanged(float angle);
    }

    private static final float MIN_CHANGE_DEGREES = 1f;
    /** Weight of a new magnetometer or accelerometer reading in the low-pass filter. */
    private static final float FILTER_ALPHA = 0.15f;

    private final SensorManager sensorManager;
    private final Sensor rotationVector;
    private final Sensor accelerometer;
    private final Sensor magnetometer;

    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    private CompassListener compassListener;
    private View imageButtonLocation;
    private float lastAngle = Float.NaN;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        } else {
            rotationVector = null;
            accelerometer = null;
            magnetometer = null;
        }
    }

    /**
     * True when the device has the sensors needed for a heading.
     */
    public boolean canUseCompass() {
        return rotationVector != null || (accelerometer != null && magnetometer != null);
    }

    public void setCompassListener(CompassListener compassListener) {
        this.compassListener = compassListener;
    }

    /**
     * The button that is turned with the heading; resetButton turns it back.
     */
    public void setImageButtonLocation(View imageButtonLocation) {
        this.imageButtonLocation = imageButtonLocation;
    }

    public void start() {
        if (sensorManager == null) return;
        if (rotationVector != null) {
            sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
        } else if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        lastAngle = Float.NaN;
    }

    public void resetButton() {
        if (imageButtonLocation != null) {
            imageButtonLocation.setRotation(0f);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotationMatrix = new float[9];
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        } else {
            if (type == Sensor.TYPE_ACCELEROMETER) {
                hasGravity = lowPass(event.values, gravity, hasGravity);
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                hasGeomagnetic = lowPass(event.values, geomagnetic, hasGeomagnetic);
            }
            if (!hasGravity || !hasGeomagnetic
                    || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                return;
            }
        }

        float[] orientation = new float[3];
        SensorManager.getOrientation(rotationMatrix, orientation);
        float angle = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);

        if (!Float.isNaN(lastAngle) && angleDifference(angle, lastAngle) < MIN_CHANGE_DEGREES) {
            return;
        }
        lastAngle = angle;

        if (imageButtonLocation != null) {
            imageButtonLocation.setRotation(-angle);
        }
        if (compassListener != null) {
            compassListener.onCompassAngleChanged(angle);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Copies the first reading, then smooths later ones. Returns true once a value is held.
     */
    private static boolean lowPass(float[] input, float[] output, boolean hasValue) {
        for (int i = 0; i < 3; i++) {
            output[i] = hasValue ? output[i] + FILTER_ALPHA * (input[i] - output[i]) : input[i];
        }
        return true;
    }

    private static float angleDifference(float a, float b) {
        float difference = Math.abs(a - b) % 360;
        return difference > 180 ? 360 - difference : difference;
    }
}
