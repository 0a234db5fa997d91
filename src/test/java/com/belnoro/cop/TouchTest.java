/*
 * Drives the touch frames with raw MotionEvents. rub holds a finger on one point and moves there
 * count times with a loop frame after each, and swipe crosses the middle in 50 px steps. After a
 * touch completes, a tap moves on from its text, and next loads the queued screen and plays its
 * fade-in. Each hotspot or swipe touch is a separate screen instance queued by the one before it.
 */
package com.belnoro.cop;

import android.view.MotionEvent;

import com.velletra.game.GameView;
import com.velletra.game.ScreenObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.velletra.game.Games.frame;
import static com.velletra.game.Games.frames;
import static com.velletra.game.Games.launch;
import static com.velletra.game.Games.manager;
import static com.velletra.game.Games.tap;
import static com.velletra.game.Games.touch;
import static com.velletra.game.Games.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Hotspot frames 6 (three touches, the last one the red dot of hard mode) and 8
 * (animated), and swipe frame 9. A point inside both squares of a hotspot scores one point at the
 * next frame; 100 points end a touch.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {
	private GameManager manager;
	private GameView view;

	@Before
	public void setUp() {
		COPActivity activity = launch();
		manager = manager(activity);
		view = view(activity);
	}

	/** Queues frame id, loads it and plays its fade-in. */
	private AbstractFrameScreen play(int id) {
		view.setNextScreen(manager.getFrameScreen(id));
		return next();
	}

	/** Loads the queued screen and plays its fade-in. */
	private AbstractFrameScreen next() {
		ScreenObject s = frame(view, 16);
		frames(view, 20, 16);
		return (AbstractFrameScreen) s;
	}

	/** Touch down at x,y, then count moves there with a loop frame after each, then up. */
	private void rub(int x, int y, int count) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i < count; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x, y);
			// Points are scored at the frame after each move, so count is the number of points
			// added: 99 and then 1 more reach the 100 that ends a touch.
			frame(view, 16);
		}
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void rubbingEachTouchOfFrame6InTurnLeadsToFrame7() {
		AbstractFrameScreen first = play(6);
		// 100 moves score the full 100 and end the first touch; the tap then leaves its text.
		rub(200, 260, 100); // hotspot 1
		tap(view, 400, 240);
		// Each touch of frame 6 is its own HotspotTouchFrameScreen, queued by the one before.
		AbstractFrameScreen second = next();
		assertTrue(second instanceof HotspotTouchFrameScreen);
		assertNotSame(first, second);
		rub(400, 260, 100); // hotspot 2
		tap(view, 400, 240);
		next();
		rub(770, 250, 100); // the red dot stands in for hotspot 3
		tap(view, 400, 240);
		assertEquals(7, (int) ((FrameScreen) frame(view, 16)).currentFrame.getId());
	}

	@Test
	public void rubOnAnotherHotspotThanTheCurrentScoresNothing() {
		AbstractFrameScreen s = play(6);
		// 60 moves on hotspot 2 add nothing, and 99 on hotspot 1 leave it one short, so points
		// from separate rubs on the current hotspot add up.
		rub(400, 260, 60); // hotspot 2 while hotspot 1 is current
		rub(200, 260, 99);
		assertEquals(AbstractFrameScreen.PHASE_PLAY, s.phase);
		rub(200, 260, 1);
		assertEquals(HotspotTouchFrameScreen.PHASE_SHOW_TEXT, s.phase);
	}

	@Test
	public void rubbingTheAnimatedFrame8LeadsToSwipeFrame9() {
		play(8);
		rub(395, 235, 100);
		tap(view, 400, 240);
		assertTrue(frame(view, 16) instanceof LeftRightTouchFrameScreen);
	}

	/** Down at the left, moves across the middle with a loop frame after each, up. */
	private void swipe() {
		touch(view, MotionEvent.ACTION_DOWN, 150, 240);
		// After a down at x 150, ten moves run from 200 to 650 in steps of 50, each followed by a
		// loop frame, so the finger crosses the middle.
		for (int x = 200; x <= 650; x += 50) {
			touch(view, MotionEvent.ACTION_MOVE, x, 240);
			frame(view, 16);
		}
		touch(view, MotionEvent.ACTION_UP, 650, 240);
	}

	@Test
	public void swipeAcrossTheMiddleGoesToTheNextTouchThenToFrame10() {
		AbstractFrameScreen first = play(9);
		// A tap is not a swipe: the frame stays current and nothing is queued.
		tap(view, 150, 240);
		assertSame(first, frame(view, 16));
		assertNull(view.getNextScreen());
		swipe();
		// 20 frames let the completed swipe lead on to the second swipe touch and load it.
		AbstractFrameScreen second = (AbstractFrameScreen) frames(view, 20, 16);
		assertTrue(second instanceof LeftRightTouchFrameScreen);
		assertNotSame(first, second);
		swipe();
		// No frame runs after the second swipe; the frames after its moves are enough to make
		// frame 10 current.
		assertEquals(10, (int) ((FrameScreen) view.getCurrentScreen()).currentFrame.getId());
	}
}
