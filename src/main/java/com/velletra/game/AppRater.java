/*
 * Decides when to show a rate prompt, keeping its launch counter and opt-out flag in a private
 * preferences file so both outlast the process. Each appLaunched call counts one launch and, from
 * the threshold on, shows a three-button dialog whose buttons rewrite that same file.
 */
package com.velletra.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * Counts calls and, once the count reaches LAUNCHES_UNTIL_PROMPT, asks the player to rate the game.
 * Rate and No thanks end the prompts; Later starts the count again.
 */
public class AppRater {

	private static final String TAG = "AppRater";
	private static final String PREFS = "apprater";
	private static final String COUNT = "launch_count";
	private static final String DONT_SHOW = "dontshowagain";

	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * Returns true when it showed the dialog. Call it on the UI thread with an activity.
	 */
	public static boolean appLaunched(final Context context, final String appName, final String marketUri) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Once opted out, the counter is no longer read or written.
		if (prefs.getBoolean(DONT_SHOW, false)) {
			return false;
		}
		// The count is stored before the threshold test. With 5, the dialog first shows on the
		// fifth call, and on every later call while no button has reset or opted out.
		final int count = prefs.getInt(COUNT, 0) + 1;
		prefs.edit().putInt(COUNT, count).commit();
		if (count < LAUNCHES_UNTIL_PROMPT) {
			return false;
		}
		Log.i(TAG, "show rate dialog");
		new AlertDialog.Builder(context)
			.setTitle("Rate " + appName)
			.setMessage("If you enjoy playing " + appName + ", please take a moment to rate it. Thanks for your support!")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean(DONT_SHOW, true).commit();
					try {
						// A failure to open the URI is only logged; the opt-out is already stored,
						// so the prompt does not return.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
					}
					catch (Throwable e) {
						Log.e(TAG, "Failed to open market", e);
					}
				}
			})
			.setNeutralButton("Later", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putInt(COUNT, 0).commit();
				}
			})
			.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean(DONT_SHOW, true).commit();
				}
			})
			.show();
		return true;
	}

}
