/*
 * Stands in for the game's loop thread in tests: frame performs one loop step on the calling
 * thread, swapping in a queued screen before the update, so tests control time exactly through
 * delta. The touch helpers dispatch MotionEvents to the GameView, and drawnWidth measures text by
 * recording where ImageFont places its glyph bitmaps.
 */
package com.velletra.game;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.belnoro.cop.COPActivity;
import com.belnoro.cop.GameManager;
import com.cherrykandibox.cop.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helper: launches the game and drives its screens as GameView's loop does.
 */
public final class Games {

	private Games() {
	}

	public static COPActivity launch() {
		// Robolectric's media player needs info for every data source before it can prepare; 1000
		// ms with no preparation delay lets the game's music start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(COPActivity.class).setup().get();
	}

	public static GameManager manager(BaseActivity activity) {
		// The cast fails for any activity whose manager is not a GameManager.
		return (GameManager) activity.manager;
	}

	/** One loop frame: the queued screen replaces the current one and is loaded, then update. */
	public static ScreenObject frame(GameView view, int delta) {
		ScreenObject next = view.getNextScreen();
		if (next != null) {
			if (view.getCurrentScreen() != null) {
				// The outgoing screen is disposed before the incoming one is initialised and
				// marked READY.
				view.getCurrentScreen().dispose();
			}
			next.init();
			next.setState(ScreenObject.State.READY);
			view.setCurrentScreen(next);
			view.setNextScreen(null);
		}
		// With no current screen and nothing queued this throws NullPointerException.
		view.getCurrentScreen().update(delta);
		return view.getCurrentScreen();
	}

	/** Count loop frames of the given delta. */
	public static ScreenObject frames(GameView view, int count, int delta) {
		for (int i = 0; i < count; i++) {
			frame(view, delta);
		}
		return view.getCurrentScreen();
	}

	public static void touch(GameView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time equals event time for every event, unlike Play.touch, which keeps the down
		// time of the gesture.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void tap(GameView view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	public static GameView view(BaseActivity activity) {
		return activity.findViewById(R.id.game_view);
	}

	/**
	 * Width of one line as font.write draws it at x 0: the right edge of the last glyph cell, less
	 * the 1 px outline the manager's font draws round each cell.
	 */
	public static int drawnWidth(ImageFont font, String line) {
		final int[] right = {0};
		// A canvas that draws nothing and only records each destination rectangle's right edge;
		// the largest edge is where the line ends.
		font.write(new android.graphics.Canvas() {
			@Override
			public void drawBitmap(android.graphics.Bitmap b, android.graphics.Rect src, android.graphics.Rect dst, android.graphics.Paint p) {
				right[0] = Math.max(right[0], dst.right);
			}
		}, new String[] {line}, 0, 0, 20, 0, 0);
		// Subtracting 1 removes the outline; an empty line draws nothing and gives -1.
		return right[0] - 1;
	}
}
