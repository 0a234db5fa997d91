/*
 * Asks a yes/no question about audio: yes turns music, sound and vibration on, no turns all three
 * off. Either answer saves the three flags under "settings", plays or pauses music and schedules
 * the main menu. Buttons are pressed in touchDown and acted on in touchUp, and the back key counts
 * as no.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AbstractScreen;
import com.velletra.game.PersistManager;
import com.velletra.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class SoundScreen extends AbstractScreen {

	private Bitmap soundFrame;
	private Bitmap bg;
	
	private StateImageButton yes;
	private StateImageButton no;
	
	public SoundScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}

	@Override
	public void init() {
		// loading
		soundFrame =  decodeBitmap(R.drawable.txt_sound);
		bg = decodeBitmap(R.drawable.bg_instruction);
		
		Bitmap[] yesStates = { 
				decodeBitmap(R.drawable.btn_yes), 
				decodeBitmap(R.drawable.btn_yes_selected) 
		};
		// Yes sits two fifths of the frame width left of centre; with width 800 and a 500-wide
		// frame, x = 400 - 200 = 200.
		int tx = (int)(width/2)-((soundFrame.getWidth()*2/5));
		// Vertically a quarter frame height below centre, minus half the button height so the
		// button is centred there.
		int ty = (int)(height/2)+soundFrame.getHeight()/4-yesStates[0].getHeight()/2;
		yes = StateImageButton.create(yesStates, tx, ty, false);
		
		Bitmap[] noStates = { 
				decodeBitmap(R.drawable.btn_no), 
				decodeBitmap(R.drawable.btn_no_selected) 
		};
		// Mirrors yes: its right edge lands 2/5 frame width right of centre, using the yes
		// button's width.
		tx = (int)(width/2)+((soundFrame.getWidth()*2/5))-yesStates[0].getWidth();
		ty = (int)(height/2)+soundFrame.getHeight()/4-yesStates[0].getHeight()/2;
		no = StateImageButton.create(noStates, tx, ty, false);
		
	}
	
	@Override
	public void update(int delta) {
		
	}

	@Override
	public void draw(Canvas c) {  
		c.drawBitmap(bg, width / 2 - bg.getWidth() / 2, height / 2 - bg.getHeight() / 2, null);
		c.drawBitmap(soundFrame, width / 2 - soundFrame.getWidth() / 2, height / 2 - soundFrame.getHeight() / 2, null);
		yes.draw(c);
		no.draw(c);
	}
	
	@Override
	public void input() {
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG,"*** onBackPressed ***");
		yes.setPressed(false);
		no.setPressed(true);
		// Simulates releasing no; touchUp ignores its coordinates, so (0, 0) is harmless.
		touchUp(0, 0);
	}
	
	@Override
	protected void touchDown(int x, int y) {
		// Raw screen coordinates, since these buttons are placed in screen space with no
		// translate.
		if(yes.rect().contains(x, y)) {
			yes.setPressed(true);
		} else if(no.rect().contains(x, y)) {
			no.setPressed(true);
		}
	}

	@Override
	protected void touchUp(int x, int y) {
		boolean needSaveInfo = false;
		if(yes.isPressed()) {
			yes.setPressed(false);
			needSaveInfo = true;
			manager.musicEnabled = true;
			manager.soundEnabled = true;
			manager.vibraEnabled = true;
		} else if (no.isPressed()) {
			no.setPressed(false);
			needSaveInfo = true;
			manager.musicEnabled = false;
			manager.soundEnabled = false;
			manager.vibraEnabled = false;
		}
		// All three flags are saved together, unlike the single-key saves in MenuScreen.
		if(needSaveInfo) {
			Map<String,Object> p = new HashMap<String,Object>();
			p.put("musicEnabled", manager.musicEnabled);
			p.put("soundEnabled", manager.soundEnabled);
			p.put("vibraEnabled", manager.vibraEnabled);
			PersistManager.saveParams(manager.activity, "settings", p);
			if(manager.musicEnabled) {
				manager.playMusic();
			} else {
				manager.pauseMusic();
			}
			manager.view.setNextScreen(manager.getScreen(GameManager.MAIN_MENU));
		}
	}

	@Override
	protected void touchMove(int x, int y) {
	}

}
