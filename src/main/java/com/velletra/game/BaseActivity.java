/*
 * Base activity that sets up a title-less window, records the display size in static fields and
 * forwards back presses to the game view. A subclass must assign manager. Pausing pauses the
 * music, turns music and sound off and persists the music switch; resuming reads the sound switch
 * back from the settings preferences. It also registers and unregisters an accelerometer shake
 * listener on request.
 */
package com.velletra.game;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.cherrykandibox.cop.R;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {
	
	public static float DISP_WIDTH;
	public static float DISP_HEIGHT;
	
	private static final boolean DISABLE_KEYGUARD_COND = false;
	
	protected static String TAG; 
	 
	protected AbstractGameManager manager;
	//shake sensor
    private SensorManager mSensorManager;
    private ShakeEventListener mSensorListener;
    
    @Override
	public void onCreate(final Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        
    	TAG = getClass().getSimpleName();
    	
        //hide title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	// Static, so other code can read the display size without a reference to this activity.
    	DISP_WIDTH = display.getWidth();
    	DISP_HEIGHT = display.getHeight();
    	
    	setContentView(R.layout.main);
    }

	@Override
    public void onBackPressed() {
	    // Falls back to the default back behaviour only when no manager or no view is set.
	    if(manager != null) {
		    if(manager.view != null) {
		    	manager.view.onBackPressed();
			} else {
				super.onBackPressed();
			}
	    } else {
	    	super.onBackPressed();
	    }
	}
	
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	// manager must be set by the subclass before resume and pause, because both dereference it
    	// unchecked. Sound comes back as the player last saved it.
    	manager.soundEnabled = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("soundEnabled", true);
    }

	@Override
	protected void onPause() {
		super.onPause();

		if (manager.musicEnabled) {
			Log.i(TAG, "[onPause] MUSIC PAUSE");

			manager.pauseMusic();
			// Persisted as false below, and onPostResume restores only the sound switch, so music
			// stays off after resume.
			manager.musicEnabled = false;
			
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("musicEnabled", manager.musicEnabled);
			
			PersistManager.saveParams(manager.activity, "settings", params);
		}
		manager.soundEnabled = false;
	}
	
	/**
	 * Registers at the UI sensor rate and returns whether an accelerometer exists; when none
	 * exists, nothing is registered.
	 */
	public boolean enableAccelerometer(ShakeEventListener.OnShakeListener listener) {
		final boolean accelerometerSupported = isAccelerometerSupported();
		if(accelerometerSupported) {
			mSensorListener = new ShakeEventListener();
			mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);			
			mSensorListener.setOnShakeListener(listener);
		}
		return accelerometerSupported;
	}
	
	private boolean isAccelerometerSupported() {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		return sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
	}
	
	public void unregisterSensorListener() {
		// Uses mSensorManager and mSensorListener, which enableAccelerometer sets, so
		// enableAccelerometer must have run first.
		if(isAccelerometerSupported()) {
			mSensorManager.unregisterListener(mSensorListener);
		}
	}
		    
}
