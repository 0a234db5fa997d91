/*
 * Base screen that adds bitmap decoding and centring helpers to ScreenObject and tracks what the
 * screen loaded. decodeBitmap records each bitmap in disposables. dispose walks that list once,
 * then clears it and sets it to null, so decodeBitmap must not be called after dispose.
 */
package com.velletra.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractScreen extends ScreenObject {
	
	protected static String TAG; 
	
	protected AbstractGameManager manager;
	
	// inner disposables
	protected List<Object> disposables;
	
	//options
	protected static BitmapFactory.Options OPS = new BitmapFactory.Options();
	static {
		OPS.inPurgeable = true;
	}
	
	public AbstractScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super(resources, width, height);
		TAG = getClass().getSimpleName();
		this.manager = manager;
		disposables = new LinkedList<Object>();

		Log.i(TAG, "*** " + getClass().getSimpleName() + " created.");
	}

	@Override
	public void dispose() {
		// Only entries that implement Disposable get dispose called; any other entries are just
		// dropped with the list.
		for (Object disposable : disposables) {
			if (disposable instanceof Disposable) {
				((Disposable)disposable).dispose();
			}
		}
		disposables.clear();
		disposables = null;
	}
	
	protected Bitmap decodeBitmap(final Integer resourceId) {
		final Bitmap bmp = BitmapFactory.decodeResource(resources, resourceId, OPS);
		disposables.add(bmp);
		return bmp;
	}
	
	protected Bitmap decodeBitmapNoDisposable(final Integer resourceId) {
		return BitmapFactory.decodeResource(resources, resourceId, OPS);
	}
	
	protected String decodeText(final Integer resourceId) {
		return resourceId != null ? resources.getString(resourceId) : null;
	}
	
	/**
	 * Centers bitmap horizontally.
	 * 
	 * @param width
	 * @param bgWidth
	 */
	protected int transX(final float width, final float bgWidth) {
		// For example, width 480 and bgWidth 320 give 80. A background wider than the view gives a
		// negative offset, which is clamped to 0, and the int cast drops fractions.
		float offset = (width - bgWidth) / 2;
		
		Log.i(TAG, "transX -> " + offset);
		
		if (offset < 0) {
			offset = 0;
		} 
		return (int) offset;
	}
	
	/**
	 * Centers bitmap vertically.
	 * 
	 * @param height
	 * @param bgHeight
	 */
	protected int transY(final float height, final float bgHeight) {
		float offset = (height - bgHeight) / 2 ;

		Log.i(TAG, "transY -> " + offset);
		
		if (offset < 0) {
			offset = 0;
		} 
		return (int) offset;
	}

}
