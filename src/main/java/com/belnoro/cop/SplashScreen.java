/*
 * Shows a timed two-logo splash, then queues the sound screen. update adds each frame delta to
 * elapsedSplashTime and sets the flags that draw reads. After 3000 ms, or on the first touch, the
 * sound screen is set as next only once, guarded by the shared nextScreenSet flag.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractScreen;

public class SplashScreen extends AbstractScreen {

	private Bitmap vendorLogo;
	private Bitmap gameLogo;

	private boolean showVendorLogo = true;
	private boolean showGameLogo = false;
	
	/**
	 * Milliseconds since the first update; every phase switch below compares against it.
	 */
	private long elapsedSplashTime = 0L;

	private boolean goToMenu = false;
	private boolean nextScreenSet = false;

	public SplashScreen(GameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}

	@Override
	public void init() {
		vendorLogo = decodeBitmap(R.drawable.chilli_logo);
		gameLogo = decodeBitmap(R.drawable.logo);
	}

	@Override
	public void update(int delta) {

		elapsedSplashTime += delta;

		// Timeline: the vendor logo shows for the first 1000 ms, nothing is drawn from 1000 to
		// 1200, and the game logo shows from 1200 to 3000.
		if (elapsedSplashTime > 1000) {
			showVendorLogo = false;
		}

		if (elapsedSplashTime > 1200) {
			showGameLogo = true;
		}

		if (elapsedSplashTime > 3000) {
			showGameLogo = false;
			goToMenu = true;
		}

		// nextScreenSet stops later frames, or a tap that came earlier, from queuing the screen a
		// second time.
		if (goToMenu && !nextScreenSet) {
			nextScreenSet = true;
			manager.view.setNextScreen(manager.getScreen(GameManager.SOUND_SCREEN));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		
		if (showVendorLogo) {
			canvas.drawColor(Color.BLACK);
			// Centres the bitmap: on a 480-wide view a 300-wide logo starts at x = 240 - 150 = 90.
			canvas.drawBitmap(vendorLogo, width / 2 - (vendorLogo.getWidth() / 2), height / 2 - (vendorLogo.getHeight() / 2), null);
		}

		if (showGameLogo) {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(gameLogo, width / 2 - (gameLogo.getWidth() / 2), height / 2 - (gameLogo.getHeight() / 2), null);
		}
	}


	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void input() {

	}

	@Override
	protected void touchDown(int x, int y) {
		// A tap skips the rest of the splash sequence and jumps to the sound prompt.
		if (!nextScreenSet) {
			nextScreenSet = true;
			manager.view.setNextScreen(manager.getScreen(GameManager.SOUND_SCREEN));
		}

	}

	@Override
	protected void touchUp(int x, int y) {
	}

	@Override
	protected void touchMove(int x, int y) {
	}

}
