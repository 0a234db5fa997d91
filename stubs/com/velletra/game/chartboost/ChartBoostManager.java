package com.velletra.game.chartboost;

import android.app.Activity;
import android.util.Log;

import com.velletra.game.AbstractGameManager;

/**
 * Stand-in for the interstitial ad service: it shows no ads, only logs what the real service
 * would show.
 */
public class ChartBoostManager {

	private static final String TAG = "ChartBoostManager";

	private final String appId;

	public ChartBoostManager(AbstractGameManager manager, String appId, String appSignature, Activity activity) {
		this.appId = appId;
	}

	public void showInterstial() {
		Log.i(TAG, "interstitial ad " + appId);
	}

}
