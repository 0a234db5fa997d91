package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the notification and icon ad SDK: it shows no ads, only logs what the real SDK
 * would show.
 */
public class AdController {

	private static final String TAG = "AdController";

	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadNotification() {
		Log.i(TAG, "notification ad " + sectionId);
	}

	public void loadIcon() {
		Log.i(TAG, "icon ad " + sectionId);
	}

}
