/*
 * Walks the story through its frame screens and steps loop frames with Games.frame, so every delay
 * is an exact sum of deltas rather than real time. Each play call spends 20 frames of 16 ms on a
 * frame's fade-in before taps count. Drawing is checked by searching the shadow canvas description
 * for a bitmap name, and ad behaviour by counting log lines under each ad tag. The menu helper
 * starts every test on the main menu with activity, manager and view set.
 */
package com.belnoro.cop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.velletra.game.GameView;
import com.velletra.game.PersistManager;
import com.velletra.game.ScreenObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static com.velletra.game.Games.frame;
import static com.velletra.game.Games.frames;
import static com.velletra.game.Games.launch;
import static com.velletra.game.Games.manager;
import static com.velletra.game.Games.tap;
import static com.velletra.game.Games.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text, shake and choice frames, pause, endings, ads and the story walker, from the menu's START
 * or from a frame queued as goNext queues it. Taps at (400,240) hit no button.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	private COPActivity activity;
	private GameManager manager;
	private GameView view;

	private void menu() {
		activity = launch();
		manager = manager(activity);
		view = view(activity);
		// Skips the splash and the sound prompt by queueing the main menu straight away.
		view.setNextScreen(manager.getScreen(GameManager.MAIN_MENU));
		frame(view, 16);
	}

	/** Queues frame id, loads it and plays its fade-in. */
	private FrameScreen play(int id) {
		view.setNextScreen(manager.getFrameScreen(id));
		FrameScreen s = (FrameScreen) frame(view, 16);
		frames(view, 20, 16);
		return s;
	}

	private static int id(ScreenObject s) {
		// Reads currentFrame through AbstractFrameScreen, so it works for text and touch frame
		// screens alike.
		return ((AbstractFrameScreen) s).currentFrame.getId();
	}

	private long logs(String tag, String text) {
		// Counts only the lines whose message contains the text, so other lines under the same tag
		// do not change the count.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	@Test
	public void startShowsFrame1AndATapAfterItsFadeGoesToFrame2() {
		menu();
		tap(view, 266, 180);
		ScreenObject first = frame(view, 16);
		assertEquals(1, id(first));
		tap(view, 400, 240); // still fading in
		// A tap during the fade-in is ignored and not kept for later: 40 more frames still leave
		// frame 1 current.
		assertSame(first, frames(view, 40, 16));
		tap(view, 400, 240);
		assertEquals(2, id(frames(view, 20, 16)));
	}

	private String drawn(ScreenObject s) {
		Canvas c = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		s.draw(c);
		// The shadow canvas records what is drawn as text, so searching it for a resource name
		// shows whether the hint image was drawn.
		return shadowOf(c).getDescription();
	}

	@Test
	public void hintShowsOnEarlyFramesAfterSevenSeconds() {
		menu();
		FrameScreen s = play(1);
		// 6900 ms after the fade-in the hint is still absent, and 100 ms more brings it in, so the
		// threshold falls in that last step; frame 7 never shows it, even after 7100 ms.
		frame(view, 6900);
		assertFalse(drawn(s).contains("txt_story_instruction"));
		frame(view, 100);
		assertTrue(drawn(s).contains("txt_story_instruction"));
		s = play(7);
		frame(view, 7100);
		assertFalse(drawn(s).contains("txt_story_instruction"));
	}

	/** Runs frame 4 twice through act: during its 3 s shake it stays, after them it goes on. */
	private void shakeFrameGoesOnAfterThreeSecondsBy(Runnable act) {
		FrameScreen s = play(4);
		act.run();
		assertSame(s, frames(view, 20, 16));
		// A single 3000 ms frame ends the shake period in one update.
		frame(view, 3000);
		act.run();
		assertEquals(5, id(frames(view, 20, 16)));
	}

	@Test
	public void shakeFrameGoesOnByAShakeAfterItsThreeSeconds() {
		// The sensor is added before menu() launches the activity, so the game can find an
		// accelerometer; the tap test below runs without one.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(sensor);
		menu();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shakeFrameGoesOnAfterThreeSecondsBy(() -> {
			for (float x : new float[] {0, 13}) { // readings 13 m/s² apart
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(sensor).setValues(new float[] {x, 0, 9.8f}).build());
			}
		});
	}

	@Test
	public void shakeFrameGoesOnByATapWithoutAccelerometer() {
		menu();
		shakeFrameGoesOnAfterThreeSecondsBy(() -> tap(view, 400, 240));
	}

	@Test
	public void choiceLeadsToTheFrameOfTheOptionTapped() {
		menu();
		play(10);
		tap(view, 440, 430); // second option: "The city park"
		// One frame is enough because the tapped option's target frame is queued on the tap
		// itself, with no fade-out frames in between.
		assertEquals(40, id(frame(view, 16)));
	}

	@Test
	public void backOrPauseButtonPausesContinueResumesAndMenuLeaves() {
		menu();
		FrameScreen s = play(1);
		// Back pauses the frame just as the pause button does.
		activity.onBackPressed();
		tap(view, 400, 240); // paused: no fade-out
		assertSame(s, frames(view, 20, 16));
		tap(view, 400, 210); // CONTINUE
		// After CONTINUE taps count again: the first 20 frames run the fade-out, and the next 20
		// load frame 2 and play its fade-in.
		tap(view, 400, 240);
		frames(view, 20, 16);
		s = (FrameScreen) frames(view, 20, 16);
		assertEquals(2, id(s));
		boolean music = manager.musicEnabled;
		// The note icon toggles music without pausing, as the phase check after it shows.
		tap(view, 770, 85); // note icon
		assertEquals(!music, manager.musicEnabled);
		assertEquals(AbstractFrameScreen.PHASE_PLAY, s.phase);
		tap(view, 770, 30); // pause button
		assertEquals(AbstractFrameScreen.PHASE_PAUSE, s.phase);
		assertEquals(0, logs("Airpush", "smart wall"));
		// Leaving for the menu from the pause logs one smart wall request under the second ad tag,
		// and none was logged before.
		tap(view, 400, 330); // MENU
		assertTrue(frame(view, 16) instanceof MenuScreen);
		assertEquals(1, logs("Airpush", "smart wall"));
	}

	@Test
	public void endFrameSavesItsEndingAndBackOnTheEndScreenRestartsTheStory() {
		menu();
		play(25);
		// Frame 25 ends the story: a tap leads to the end screen and stores the ending as true
		// under key "0" in ending_locks.
		tap(view, 400, 240);
		assertTrue(frame(view, 16) instanceof EndScreen);
		assertEquals(true, PersistManager.loadParams(activity, "ending_locks").get("0"));
		// Back on the end screen goes to the menu and resets the story, so START opens frame 1
		// again.
		activity.onBackPressed();
		assertTrue(frame(view, 16) instanceof MenuScreen);
		tap(view, 266, 180);
		assertEquals(1, id(frame(view, 16)));
	}

	@Test
	public void walkerSkipsMissingFrameIds() {
		menu();
		StoryManager story = manager.storyManager;
		// With no id given, the walker moves on from frame 10 and lands on 20; given 23 it lands
		// on 24, so it moves past ids that have no frame.
		story.currentFrameId = 10;
		assertEquals(20, (int) story.next(null).getId());
		assertEquals(24, (int) story.next(23).getId());
	}

	private void initFrames(int count) {
		for (int i = 0; i < count; i++) {
			// Each re-queue of frame 1 runs init once more, and every init counts toward the ad
			// cadence.
			view.setNextScreen(manager.getFrameScreen(1));
			frame(view, 16);
		}
	}

	@Test
	public void interstitialOnStartThenEveryTwelfthFrameInterstitialAndSmartWallInTurn() {
		menu();
		ReflectionHelpers.setStaticField(FrameScreen.class, "AD_APPEARENCE", 0);
		ReflectionHelpers.setStaticField(FrameScreen.class, "SHOW_CHARTBOOST", false);
		tap(view, 266, 180);
		// Counting inits: START's is the first and logs an interstitial, inits 2 to 11 log none,
		// the 12th logs the second, and the 24th logs a smart wall instead of a third
		// interstitial, so the two kinds take turns every twelfth frame.
		frame(view, 16); // frame init 1
		assertEquals(1, logs("ChartBoostManager", "interstitial"));
		initFrames(10);
		assertEquals(1, logs("ChartBoostManager", "interstitial"));
		initFrames(1); // 12
		assertEquals(2, logs("ChartBoostManager", "interstitial"));
		initFrames(11);
		assertEquals(0, logs("Airpush", "smart wall"));
		initFrames(1); // 24
		assertEquals(1, logs("Airpush", "smart wall"));
		assertEquals(2, logs("ChartBoostManager", "interstitial"));
	}
}
