package com.pad.android.iappad;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the in-app ad SDK: it shows no ads, only logs the ad it was made for.
 */
public class AdController {

	private static final String TAG = "AdController";

	public AdController(Context context, String sectionId) {
		Log.i(TAG, "in-app ad " + sectionId);
	}

}
