package com.Vycss.Yokxc105341;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push-ad SDK: it shows no ads, only logs what the real SDK would show.
 */
public class Airpush {

	private static final String TAG = "Airpush";

	public Airpush(Context context) {
		Log.i(TAG, "created");
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "push notification ad (test " + test + ")");
	}

	public void startIconAd() {
		Log.i(TAG, "icon ad");
	}

	public void startSmartWallAd() {
		Log.i(TAG, "smart wall ad");
	}

}
