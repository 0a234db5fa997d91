/*
 * Checks the rating prompt's counting with a plain activity and a fixed market URI: appLaunched
 * returns false on calls one to four and true on the fifth, when the dialog appears.
 * promptThenPress presses one of the dialog's buttons and then idles the main looper, so the
 * click's work, such as starting the market activity, has run before the checks.
 */
package com.velletra.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt: shown on the 5th call; Rate and No thanks end it, Later counts again. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private static final String URI = "market://details?id=test";
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private boolean call() {
		return AppRater.appLaunched(activity, "COP", URI);
	}

	private void promptThenPress(int button) {
		for (int i = 1; i <= 5; i++) {
			// Comparing with i == 5 checks both sides: false on calls 1 to 4 and true on exactly
			// the 5th.
			assertEquals(i == 5, call());
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rateOpensTheMarketAndEndsThePrompts() {
		promptThenPress(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Uri.parse(URI), shadowOf(activity).getNextStartedActivity().getData());
		// After Rate, a further call returns false and shows no prompt.
		assertFalse(call());
	}

	@Test
	public void laterStartsTheCountAgain() {
		promptThenPress(AlertDialog.BUTTON_NEUTRAL);
		// Later resets the count, so the next prompt again needs five calls.
		for (int i = 1; i <= 5; i++) {
			assertEquals(i == 5, call());
		}
	}

	@Test
	public void noThanksEndsThePrompts() {
		promptThenPress(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(call());
		// No thanks starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
