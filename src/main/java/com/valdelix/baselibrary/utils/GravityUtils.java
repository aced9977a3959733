package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdelix.baselibrary.widgets.HeliwayRockerView;

/**
 * Moves a stick with the device's tilt: centre when level, the edges at about 45 degrees.
 * In landscape, values[1] (tilt to the sides) drives X and values[0] (tilt forward) drives Y.
 */
public class GravityUtils implements SensorEventListener {

    private static final float EDGE_DEGREES = 45f;
    private final SensorManager sensorManager;
    private HeliwayRockerView rocker;

    public GravityUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * False where the device has no accelerometer.
     */
    public boolean startGravityControl(HeliwayRockerView rockerView) {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) return false;
        rocker = rockerView;
        return sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void closeGravityControl() {
        sensorManager.unregisterListener(this);
        rocker = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (rocker == null) return;
        rocker.setXV(toStick(event.values[1], rocker.getMaxX()));
        rocker.setYV(toStick(event.values[0], rocker.getMaxY()));
        rocker.refresh();
    }

    private static int toStick(float acceleration, int max) {
        double ratio = Math.max(-1, Math.min(1, acceleration / SensorManager.GRAVITY_EARTH));
        double tilt = Math.max(-1, Math.min(1, Math.toDegrees(Math.asin(ratio)) / EDGE_DEGREES));
        return (int) Math.round(max / 2 + tilt * max / 2.0);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
