/*
 * Draws one of two bitmaps at a fixed top-left corner and hit-tests touches against a rect sized
 * from the normal image. Buttons are built through the create factories or a subclass, with or
 * without their states.
 */
package com.velletra.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Button with two images at a fixed place: states[0] normally and states[1] while pressed. The
 * screen owns the bitmaps; dispose only drops the references.
 */
public class StateImageButton implements Disposable {

	private Bitmap[] states;
	private final Rect rect;
	private boolean pressed;

	protected StateImageButton(int x, int y, boolean pressed) {
		// An empty rect at x,y, so touched is false until setStates gives it a size.
		rect = new Rect(x, y, x, y);
		this.pressed = pressed;
	}

	public static StateImageButton create(Bitmap[] states, int x, int y, boolean pressed) {
		StateImageButton button = new StateImageButton(x, y, pressed);
		button.setStates(states, pressed);
		return button;
	}

	/**
	 * The button has no size until setStates gives it its images.
	 */
	public static StateImageButton create(int x, int y, boolean pressed) {
		return new StateImageButton(x, y, pressed);
	}

	/**
	 * This pressed value replaces the one given at construction.
	 */
	public void setStates(Bitmap[] states, boolean pressed) {
		this.states = states;
		this.pressed = pressed;
		// The size comes from the normal image.
		rect.right = rect.left + states[0].getWidth();
		rect.bottom = rect.top + states[0].getHeight();
	}

	public void draw(Canvas c) {
		c.drawBitmap(bitmap(), rect.left, rect.top, null);
	}

	public Bitmap bitmap() {
		return pressed ? states[1] : states[0];
	}

	public Rect rect() {
		return rect;
	}

	/**
	 * Left and top are inside and right and bottom are not: a 100x50 button at 10,20 takes x
	 * 10..109 and y 20..69.
	 */
	public boolean touched(int x, int y) {
		return rect.contains(x, y);
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isPressed() {
		return pressed;
	}

	@Override
	public void dispose() {
		states = null;
	}
}
