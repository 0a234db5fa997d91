/*
 * Robolectric tests that drive the activity and its GameView through the Games helpers. frame is
 * called with a time step in milliseconds and its result is checked as the screen showing, and tap
 * sends a touch at a point. The middle test runs the view's own loop with screens whose init
 * blocks on latches, to check the hand-over when two loads overlap.
 */
package com.belnoro.cop;

import android.graphics.Canvas;

import com.velletra.game.GameView;
import com.velletra.game.ScreenObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.velletra.game.Games.frame;
import static com.velletra.game.Games.launch;
import static com.velletra.game.Games.tap;
import static com.velletra.game.Games.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The launch, the splash and the sound prompt, driven as the loop drives them. Placeholder
 * sizes: txt_sound 500x300 and btn_yes 160x60 put "yes" at 200..360 x 285..345.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashLeadsToSoundPromptAndYesToMenu() {
		COPActivity activity = launch();
		GameView view = view(activity);
		assertTrue(view.getProgressScreen() instanceof ProgressScreen);
		// At 1000 ms and again at 3001 ms in total the splash is still up; one more 16 ms frame
		// moves on to the sound prompt.
		assertTrue(frame(view, 1000) instanceof SplashScreen);
		assertTrue(frame(view, 2001) instanceof SplashScreen);
		assertTrue(frame(view, 16) instanceof SoundScreen);
		// 280,315 lies inside the yes button's 200..360 x 285..345.
		tap(view, 280, 315);
		assertTrue(frame(view, 16) instanceof MenuScreen);
	}

	/** A screen whose loading waits to be let go, and which notes an update before it loaded. */
	private static class SlowScreen extends ScreenObject {
		/**
		 * entered opens when init starts; loaded is opened by the test to let init return.
		 */
		final CountDownLatch entered = new CountDownLatch(1);
		final CountDownLatch loaded = new CountDownLatch(1);
		volatile boolean updatedEarly;

		SlowScreen() {
			super(null, 800, 480);
		}

		@Override
		public void init() {
			entered.countDown();
			try {
				loaded.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void update(int delta) {
			// Becomes true if any update runs while loaded is still closed, and never goes back.
			updatedEarly |= loaded.getCount() > 0;
		}

		@Override public void draw(Canvas canvas) {}
		@Override public void dispose() {}
		@Override public void onBackPressed() {}
		@Override public void input() {}
		@Override protected void touchDown(int x, int y) {}
		@Override protected void touchUp(int x, int y) {}
		@Override protected void touchMove(int x, int y) {}
	}

	/** The game's own loop: a screen queued while another loads is shown only once it has loaded. */
	@Test
	public void aScreenQueuedWhileAnotherLoadsWaitsForItsOwnLoad() throws Exception {
		GameView view = view(launch());
		SlowScreen first = new SlowScreen();
		SlowScreen second = new SlowScreen();
		view.setNextScreen(first);
		view.surfaceCreated(view.surfaceHolder);
		assertTrue(first.entered.await(5, TimeUnit.SECONDS));
		// Queued while first is still blocked in init; second's init starts too, so both loads
		// overlap.
		view.setNextScreen(second);
		assertTrue(second.entered.await(5, TimeUnit.SECONDS));
		// first finishes first, and the sleep gives the loop time to act on that before second has
		// loaded.
		first.loaded.countDown();
		Thread.sleep(200);
		second.loaded.countDown();
		// Polls for up to about 2 s (100 x 20 ms) for second to become current.
		for (int i = 0; i < 100 && view.getCurrentScreen() != second; i++) {
			Thread.sleep(20);
		}
		// The loop is stopped before the checks, so the state no longer changes: second is
		// current, nothing is queued, and it was never updated before its load ended.
		view.surfaceDestroyed(view.surfaceHolder);
		assertSame(second, view.getCurrentScreen());
		assertNull(view.getNextScreen());
		assertFalse(second.updatedEarly);
	}

	@Test
	public void tapSkipsSplash() {
		GameView view = view(launch());
		// One frame first, so the tap at 400,240 lands on the splash, and the next frame shows the
		// sound prompt.
		frame(view, 16);
		tap(view, 400, 240);
		assertTrue(frame(view, 16) instanceof SoundScreen);
	}
}
