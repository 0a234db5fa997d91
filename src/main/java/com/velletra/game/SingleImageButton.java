/*
 * Passes the same bitmap as states[0] and states[1], and StateImageButton takes its size from it.
 */
package com.velletra.game;

import android.graphics.Bitmap;

/**
 * Button with one image at a fixed place; pressing changes only its state, not its look.
 */
public class SingleImageButton extends StateImageButton {

	public SingleImageButton(int x, int y, Bitmap image) {
		super(x, y, false);
		setStates(new Bitmap[] {image, image}, false);
	}
}
