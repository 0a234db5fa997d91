/*
 * Compares each accelerometer reading with the one before it and calls the registered listener
 * when the summed absolute change over the three axes exceeds the threshold.
 */
package com.velletra.game;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener that calls onShake when the acceleration jumps between two readings.
 */
public class ShakeEventListener implements SensorEventListener {

	// sum of the per-axis changes, in m/s², that counts as a shake
	private static final float SHAKE_THRESHOLD = 12;

	public interface OnShakeListener {
		public void onShake();
	}

	private OnShakeListener mShakeListener;
	private boolean first = true;
	private float lastX, lastY, lastZ;

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first reading only sets the reference.
		if (!first) {
			// E.g. moving from (0, 9.8, 0) to (8, 3, 1) changes by 8 + 6.8 + 1 = 15.8, above 12,
			// so it fires.
			float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
			if (change > SHAKE_THRESHOLD && mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
		// The reference moves on every reading, fired or not, so a slow drift never adds up to a
		// shake.
		first = false;
		lastX = x;
		lastY = y;
		lastZ = z;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
