/*
 * Keeps a sprite index that update advances by elapsed time, bouncing between the first and last
 * sprite; draw and currentSprite read that index.
 */
package com.velletra.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Steps through sprites while started. CYCLIC_BACK_WITH_STOP goes forward to the last sprite and
 * back to the first again (ping-pong), one step per frameMillis, and holds its sprite when stopped.
 */
public class SpriteAnimation {

	public enum Type {
		CYCLIC_BACK_WITH_STOP
	}

	private final Bitmap[] sprites;
	private final int frameMillis;
	private int index = 0;
	private int direction = 1;
	private int elapsed = 0;
	private boolean running = false;

	public SpriteAnimation(Bitmap[] sprites, Type type, int frameMillis) {
		this.sprites = sprites;
		this.frameMillis = frameMillis;
	}

	public void update(int delta) {
		// With one sprite the index never moves from 0.
		if (!running || sprites.length < 2) {
			return;
		}
		elapsed += delta;
		// Leftover time carries over and a long delta takes several steps. With 4 sprites and
		// frameMillis 100, a delta of 250 at index 3 going forward turns, lands on 1 and keeps 50
		// ms. From 0 with 3 sprites the order is 0,1,2,1,0,1.
		while (elapsed >= frameMillis) {
			elapsed -= frameMillis;
			// Turns at either end, so the ends are not shown twice in a row.
			if (index + direction < 0 || index + direction >= sprites.length) {
				direction = -direction;
			}
			index += direction;
		}
	}

	/**
	 * Called on every frame while the player rubs, so a running animation is left as it is.
	 */
	public void start() {
		running = true;
	}

	/**
	 * Index, direction and leftover time are kept, so a restart continues where it stopped.
	 */
	public void stop() {
		running = false;
	}

	public void draw(int x, int y, Canvas c) {
		c.drawBitmap(sprites[index], x, y, null);
	}

	public Bitmap currentSprite() {
		return sprites[index];
	}
}
