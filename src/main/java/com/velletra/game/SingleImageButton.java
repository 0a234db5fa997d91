package com.velletra.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Button with one image at a fixed place; pressing changes only its state, not its look.
 */
public class SingleImageButton {

	private final Bitmap image;
	private final Rect rect;
	private boolean pressed = false;

	public SingleImageButton(int x, int y, Bitmap image) {
		this.image = image;
		rect = new Rect(x, y, x + image.getWidth(), y + image.getHeight());
	}

	public void draw(Canvas c) {
		c.drawBitmap(image, rect.left, rect.top, null);
	}

	public boolean touched(int x, int y) {
		return rect.contains(x, y);
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isPressed() {
		return pressed;
	}
}
