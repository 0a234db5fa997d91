/*
 * Checks settings persistence and the activity lifecycle. A fresh GameManager built on the same
 * activity must read back the flags saved under "settings", pausing must turn music off both in
 * memory and in storage, and re-creating the activity must rebind the existing manager to the new
 * activity and view. COPActivity keeps the manager in a static field, so forgetManager clears it
 * after every test to keep one test's manager from carrying into the next.
 */
package com.belnoro.cop;

import com.velletra.game.GameView;
import com.velletra.game.PersistManager;
import com.velletra.game.ScreenObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

import static com.velletra.game.Games.*;
import static org.junit.Assert.*;

/** Settings kept across restarts, pause saves music off, a re-created activity reuses the manager. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void forgetManager() throws Exception {
		Field f = COPActivity.class.getDeclaredField("GAME_MANAGER_POINTER");
		f.setAccessible(true);
		// The field is static, so null is passed as the instance and null is stored as the value.
		f.set(null, null);
	}

	private static ActivityController<COPActivity> controller() {
		// Gives every media source a 1000 ms duration with no preparation delay so the shadow
		// player can play music; the controller is returned so tests can pause, resume and
		// recreate.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(COPActivity.class).setup();
	}

	/** Splash, then the sound prompt's yes (x 280) or no (x 520), then the menu. */
	private static void toMenu(GameView view, int answerX) {
		frame(view, 16);
		tap(view, 400, 240);
		frame(view, 16);
		tap(view, answerX, 315);
		frame(view, 16);
	}

	private static List<Boolean> flags(GameManager m) {
		return List.of(m.musicEnabled, m.soundEnabled, m.vibraEnabled);
	}

	private static GameManager rebuild(COPActivity activity) {
		// A second manager on the same resources, activity and view; its flags can only come from
		// what the first manager saved.
		return new GameManager(activity.getResources(), activity, view(activity), 800, 480);
	}

	@Test
	public void promptAndOptionsChoicesOutliveTheManager() {
		COPActivity activity = launch();
		GameView view = view(activity);
		// No at x 520 saves all three off; options then toggles sound at y 190 back on, giving
		// false, true, false.
		toMenu(view, 520);
		tap(view, 266, 250);
		frame(view, 16);
		tap(view, 266, 190);
		assertEquals(List.of(false, true, false), flags(rebuild(activity)));
	}

	@Test
	public void aMissingKeyResetsAllThreeToTrue() {
		COPActivity activity = launch();
		// Only vibraEnabled is missing; the new manager sets all three to true and writes the
		// missing key back, as the second check shows.
		activity.getSharedPreferences("settings", 0).edit().clear()
				.putBoolean("musicEnabled", false).putBoolean("soundEnabled", false).commit();
		assertEquals(List.of(true, true, true), flags(rebuild(activity)));
		assertEquals(true, PersistManager.loadParams(activity, "settings").get("vibraEnabled"));
	}

	@Test
	public void pausingTheAppPausesMusicAndSavesItOff() {
		ActivityController<COPActivity> c = controller();
		GameManager m = manager(c.get());
		// Yes at x 280 turns music on, so the menu's music is playing before the pause.
		toMenu(view(c.get()), 280);
		assertTrue(m.isPlaying());
		c.pause();
		assertFalse(m.isPlaying());
		assertFalse(m.musicEnabled);
		assertEquals(false, PersistManager.loadParams(c.get(), "settings").get("musicEnabled"));
	}

	@Test
	public void soundSavedOffStaysOffAfterAResume() {
		ActivityController<COPActivity> c = controller();
		toMenu(view(c.get()), 520);
		// Sound was saved off by the no answer, and the resume must not switch it back on.
		c.pause().resume();
		assertFalse(manager(c.get()).soundEnabled);
	}

	/** A paused app's surface goes and comes back: the old loop thread has ended by then. */
	@Test
	public void aRecreatedSurfaceRunsOneLoop() throws Exception {
		GameView view = view(launch());
		Field runner = GameView.class.getDeclaredField("runner");
		runner.setAccessible(true);
		// Clears the queued screen so the loop started below has no screen to switch to.
		view.setNextScreen(null);
		view.surfaceCreated(view.surfaceHolder);
		Thread first = (Thread) runner.get(view);
		view.surfaceDestroyed(view.surfaceHolder);
		view.surfaceCreated(view.surfaceHolder);
		// By the time the second surfaceCreated returns, the first loop thread has ended, so only
		// one loop runs.
		assertFalse(first.isAlive());
		// Stops the second loop so that it does not outlive the test.
		view.surfaceDestroyed(view.surfaceHolder);
	}

	@Test
	public void recreatedActivityReusesManagerAndScreen() {
		ActivityController<COPActivity> c = controller();
		GameManager m = manager(c.get());
		GameView old = view(c.get());
		toMenu(old, 280);
		ScreenObject menu = old.getCurrentScreen();
		// recreate destroys the activity and builds a new one with a new GameView; the static
		// manager pointer carries the same manager across.
		c.recreate();
		GameView view = view(c.get());
		assertNotSame(old, view);
		assertSame(m, manager(c.get()));
		assertSame(c.get(), m.activity);
		assertSame(view, m.view);
		assertSame(menu, view.getCurrentScreen());
		// Taps on the new view reach the same menu, which queues itself in options mode.
		tap(view, 266, 250);
		assertTrue(view.getNextScreen() instanceof MenuScreen);
	}
}
