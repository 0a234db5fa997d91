/*
 * Shows a loading animation: a fill bitmap slides right inside a frame, clipped to the frame's
 * bounds, with the frame drawn on top. update moves the fill one pixel each time the accumulated
 * delta exceeds 20 and wraps it at the fill's width. Touches and the back key do nothing.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AbstractScreen;

public class ProgressScreen extends AbstractScreen {
			
	private Bitmap bar;
	private Bitmap value;
	
	/**
	 * Reset to 0 rather than reduced by 20, so any time past the threshold is dropped.
	 */
	private int elapsedTime = 0;
	private int x = 0;
	
	public ProgressScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}
	
	@Override
	public void init() {
		bar = decodeBitmap(R.drawable.loading_frame);
		value = decodeBitmap(R.drawable.loading_center);
	}
	
	@Override
	public void update(int delta) {
		elapsedTime += delta;
		if(elapsedTime > 20) {
			elapsedTime = 0;
			x += 1;
			if(x >= value.getWidth()) {
				x = 0;
			}
		}
	}
	
	@Override
	public void draw(Canvas c) {
		c.drawColor(Color.BLACK);
		// center
		c.save();
		c.clipRect(width/2-bar.getWidth()/2, 
				height/2-bar.getHeight()/2, 
				width/2+bar.getWidth()/2, 
				height/2+bar.getHeight()/2);
		// At x = 0 the fill's right edge meets the frame's left edge; with frame left 300, fill
		// width 100 and x = 40 it is drawn at 240 and shows from 300 to 340.
		c.drawBitmap(value, (width/2-bar.getWidth()/2)-value.getWidth()+x, height/2-bar.getHeight()/2, null);
		c.restore();
		// background
		c.drawBitmap(bar, width / 2 - bar.getWidth() / 2, height / 2 - bar.getHeight() / 2, null);
	}
	
		
	@Override
	public void input() {
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void touchDown(int x, int y) {
	}
	
	@Override
	protected void touchUp(int x, int y) {
	}

	@Override
	protected void touchMove(int x, int y) {
	}

}
