/*
 * Turns accelerometer and magnetometer readings into a compass heading. Each event replaces the
 * stored copy for its sensor, events from other sensors are ignored, and the two latest readings
 * form a rotation matrix.
 */
package com.valdato.android.mapsdk.map.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass heading from the accelerometer and the magnetometer: once both have reported, every
 * reading gives the azimuth in degrees (0 = north, clockwise, 0..360) to the callback.
 */
public class PMSensorEventListener implements SensorEventListener {

	private float[] accelerometerValues;
	private float[] magneticFieldValues;
	private PMSensorEventListenerCallBack callBack;

	public void setPMSensorEventListenerCallBack(PMSensorEventListenerCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Copied because the framework may reuse the event's values array.
			accelerometerValues = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magneticFieldValues = event.values.clone();
		} else {
			return;
		}
		// Nothing is reported until both sensors have reported and a callback is set.
		if (accelerometerValues == null || magneticFieldValues == null || callBack == null) {
			return;
		}
		float[] rotation = new float[9];
		// getRotationMatrix returns false when it cannot compute a matrix, as in free fall; that
		// reading is skipped.
		if (!SensorManager.getRotationMatrix(rotation, null, accelerometerValues, magneticFieldValues)) {
			return;
		}
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);
		// The azimuth arrives in radians within -π..π; adding 360 and taking the remainder maps it
		// to 0..360, e.g. -90° becomes 270°.
		float degree = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
		callBack.onChange(degree);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface PMSensorEventListenerCallBack {
		public void onChange(float degree);
	}
}
