/*
 * Holds a screen's size and resources plus a state that the loader and loop threads share, and
 * declares the callbacks each screen implements. onTouch turns Android motion events into
 * touchDown, touchUp and touchMove with coordinates truncated to int.
 */
package com.velletra.game;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of every screen: its size, resources and load state, the loop's callbacks, and touch
 * events split into down, up and move.
 */
public abstract class ScreenObject {

	public enum State {
		CREATED,
		LOADING,
		READY,
		TO_REMOVE
	}

	protected Resources resources;
	protected float width;
	protected float height;

	// set by the loader thread, read by the loop thread
	volatile State screenState = State.CREATED;

	public ScreenObject(Resources resources, float width, float height) {
		this.resources = resources;
		this.width = width;
		this.height = height;
	}

	public State getState() {
		return screenState;
	}

	public void setState(State state) {
		this.screenState = state;
	}

	public boolean isReady() {
		return screenState == State.READY;
	}

	public abstract void init();

	public abstract void update(int delta);

	public abstract void draw(Canvas canvas);

	public abstract void dispose();

	public abstract void onBackPressed();

	public abstract void input();

	protected abstract void touchDown(int x, int y);

	protected abstract void touchUp(int x, int y);

	protected abstract void touchMove(int x, int y);

	public boolean onTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The masked action separates secondary-pointer events from these cases, so those, and
		// cancel, call nothing.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(x, y);
				break;
			case MotionEvent.ACTION_UP:
				touchUp(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				break;
		}
		// Always reports the event as handled, so the view goes on receiving the rest of the
		// gesture.
		return true;
	}

}
