/*
 * One-method contract that StateImageButton implements to drop its bitmap references.
 */
package com.velletra.game;

/**
 * Something that holds resources to release when its screen is disposed.
 */
public interface Disposable {

	void dispose();

}
