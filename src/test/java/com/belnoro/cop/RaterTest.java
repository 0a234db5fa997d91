/*
 * Checks that a text frame past id 21 holds back its tap while the rating prompt shows, and
 * advances normally otherwise. frame22 queues frame 22 through the manager, and 20 frames of 16 ms
 * finish its fade-in before any tap counts.
 */
package com.belnoro.cop;

import com.cherrykandibox.cop.R;
import com.velletra.game.AppRater;
import com.velletra.game.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.velletra.game.Games.*;
import static org.junit.Assert.*;

/** The rating prompt on text frames past id 21 (frame 22 leads to 25). */
@RunWith(RobolectricTestRunner.class)
public class RaterTest {

	private COPActivity activity;
	private GameView view;

	private FrameScreen frame22() {
		activity = launch();
		view = view(activity);
		view.setNextScreen(manager(activity).getFrameScreen(22));
		return (FrameScreen) frames(view, 20, 16);
	}

	@Test
	public void promptAtThresholdHoldsTheFrame() {
		FrameScreen screen = frame22();
		// Four direct calls stay below the prompt, so the game's own call on the tap is the fifth,
		// the one that shows the dialog (see AppRaterTest).
		for (int i = 0; i < 4; i++) {
			assertFalse(AppRater.appLaunched(activity, "COP", activity.getString(R.string.app_market_uri)));
		}
		tap(view, 400, 240);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// While the dialog shows, 25 frames pass without leaving frame 22 or queueing any other
		// screen.
		assertSame(screen, frames(view, 25, 16));
		assertNull(view.getNextScreen());
	}

	@Test
	public void tapBelowThresholdAdvances() {
		frame22();
		// Without the earlier calls this tap is only the first count, so no dialog appears and the
		// frame moves on to 25.
		tap(view, 400, 240);
		assertEquals(25, ((FrameScreen) frames(view, 25, 16)).currentFrame.getId().intValue());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
