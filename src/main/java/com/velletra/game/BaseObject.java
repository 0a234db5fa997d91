/*
 * Gives every subclass instance a log tag taken from its runtime class name at construction.
 */
package com.velletra.game;

/**
 * Base of the plain game objects. TAG is static, so it holds the name of the most recently
 * constructed one.
 */
public abstract class BaseObject {

	protected static String TAG;

	public BaseObject() {
		TAG = getClass().getSimpleName();
	}

}
