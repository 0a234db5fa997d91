/*
 * Runs the game's real loop thread against a fake surface and feeds it a text script, one command
 * per line: tap, swipe x1 y1 x2 y2 with optional steps, back, shake, wait with milliseconds, and
 * shot with a name. Every command advances real time through run, which idles the main looper
 * between 5 ms sleeps, so both the loop thread and main-thread callbacks make progress. After each
 * command it prints the current screen class and the story frame id; blank lines and unknown
 * commands are skipped without printing. The surface callbacks are fired by hand at the start and
 * end, which starts and stops the loop.
 */
package com.velletra.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belnoro.cop.COPActivity;
import com.belnoro.cop.GameManager;
import com.cherrykandibox.cop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone, for trying the game by hand: it launches COPActivity at 800x480,
 * gives its GameView a surface so that the game's own loop runs, and plays the script named by
 * -Dplay=FILE (see README.md). Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	private COPActivity activity;
	private GameView view;
	private long downTime;

	@Test
	public void play() throws Exception {
		// The play property must name a readable file; if it is unset, new File(null) throws
		// NullPointerException.
		List<String> script = Files.readAllLines(new File(System.getProperty("play")).toPath());
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// The accelerometer is added before launch so the game can register for the events that
		// shake sends.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Robolectric.buildActivity(COPActivity.class).setup().get();
		view = activity.findViewById(R.id.game_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		// Fires surfaceCreated on every registered callback, the GameView among them.
		for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		for (String line : script) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "tap":
					touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
					touch(MotionEvent.ACTION_UP, w[1], w[2]);
					break;
				case "swipe":
					// steps defaults to 10, and the moves are evenly spaced with the last on the
					// end point: 100 to 300 in 10 steps moves x by 20 each time.
					int steps = w.length > 5 ? Integer.parseInt(w[5]) : 10;
					float x1 = Float.parseFloat(w[1]), y1 = Float.parseFloat(w[2]);
					float x2 = Float.parseFloat(w[3]), y2 = Float.parseFloat(w[4]);
					touch(MotionEvent.ACTION_DOWN, x1, y1);
					for (int i = 1; i <= steps; i++) {
						touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
					}
					touch(MotionEvent.ACTION_UP, x2, y2);
					break;
				case "back":
					activity.onBackPressed();
					// Back gets 50 ms of loop time; each touch event gets 40 ms from touch.
					run(50);
					break;
				case "shake":
					ShadowSensorManager shadow = shadowOf(sensors);
					Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					// x swings from 0 to 30, -30, 30 and back to 0 with gravity on z, 50 ms apart,
					// giving the game several large changes between readings.
					for (float x : new float[] {0, 30, -30, 30, 0}) {
						shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, 0, 9.8f}).build());
						run(50);
					}
					break;
				case "wait":
					run(Long.parseLong(w[1]));
					break;
				case "shot":
					shot(w[1]);
					break;
				default:
					// continue skips the status line below for blank and unknown commands.
					continue;
			}
			// Printed after every command so a script's run can be followed screen by screen.
			GameManager manager = (GameManager) activity.manager;
			ScreenObject screen = view.getCurrentScreen();
			System.out.println(line + " -> " + (screen == null ? "none" : screen.getClass().getSimpleName())
					+ ", frame " + manager.storyManager.currentFrameId);
		}
		// Fires surfaceDestroyed so the loop stops before the test ends.
		for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	private void touch(int action, String x, String y) {
		touch(action, Float.parseFloat(x), Float.parseFloat(y));
	}

	/** One touch event, then a frame's run of the loop, so that it reads each point. */
	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// The down time is kept for the whole gesture, so moves and the up share the down's
			// time as they would on a device.
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// At 40 ms per event, a default 10-step swipe (down, ten moves, up) takes about 480 ms.
		run(40);
	}

	/** Lets the loop thread run while the main looper handles what the game posts to it. */
	private void run(long millis) {
		// Uses System.currentTimeMillis, the real clock the loop thread runs against, not
		// SystemClock, which Robolectric controls.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt cuts the wait short.
				return;
			}
		}
	}

	/** Draws the current frame as the loop would on a device's surface, and saves it. */
	private void shot(String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// drawView is private, so it is called by reflection.
		Method drawView = GameView.class.getDeclaredMethod("drawView", Canvas.class);
		drawView.setAccessible(true);
		// Holds view.surfaceHolder's monitor while drawing, so no other code synchronized on that
		// object can run at the same time.
		synchronized (view.surfaceHolder) {
			drawView.invoke(view, new Canvas(bitmap));
		}
		// Saved as name.png under target/play, which is created if missing; an existing file is
		// overwritten, and the PNG quality is 100.
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
