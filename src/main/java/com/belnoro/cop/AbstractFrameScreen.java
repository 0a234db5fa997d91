/*
 * Base screen for one story frame. setCurrentFrame must run before init, because init reads the
 * frame's text, character and type. init loads the dialog bar, an optional character portrait and
 * the word-wrapped text, and builds the pause menu and side buttons. A phase state machine drives
 * a black overlay: fading in lowers its alpha until PLAY, and fading out raises it until END, then
 * calls the subclass's goNext. Touches work in two steps: press-down methods mark a button
 * pressed, and query methods later report that press once and clear it. twidth, theight, transX,
 * transY and screen are never assigned in this class, so subclasses must set them before init and
 * drawing.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AbstractScreen;
import com.velletra.game.BaseActivity;
import com.velletra.game.PersistManager;
import com.velletra.game.StateImageButton;
import com.velletra.story.domain.FrameObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFrameScreen extends AbstractScreen {
	protected StoryManager storyManager;
	
	/**
	 * Phases are only compared for equality, so the numeric values carry no ordering.
	 */
	public static final int PHASE_FADE_IN = 0;
	public static final int PHASE_FADE_OUT = 20;
	public static final int PHASE_PAUSE = 1000;
	public static final int PHASE_PLAY = 10;
	public static final int PHASE_END = 30;
	
	protected int phase;
	
	/**
	 * A fade step happens only when the accumulated delta exceeds this value, so each update with
	 * a delta of 2 or more advances the fade by one step.
	 */
	private static final int FADE_INTERVAL = 1;
	
	protected Bitmap screen;
	
	/**
	 * Only the text factor is applied here: dialogHeight is half the bar bitmap's height, so
	 * stacked bars overlap by half.
	 */
	protected static final float DIALOG_REDUCE_FACTOR_FOR_TEXT = 0.5f;	
	protected static final float DIALOG_REDUCE_FACTOR_FOR_OPTIONS = 0.6666667f;
	protected static final float DIALOG_REDUCE_FACTOR_FOR_OPTIONS_WITH_TEXT = 1;
	
	protected int dialogHeight;
	
	protected Bitmap dialogBar;
	
	protected String[] text = null;
	protected Bitmap characterFace = null;

	protected FrameObject.FrameType frameType;
	protected Integer nextFrameId = null;
	protected boolean shakeMode = false;
	protected FrameObject currentFrame;
	
	private StateImageButton back;
	private StateImageButton cont;
	private StateImageButton menu;
	private StateImageButton musicOnOff;
	
	private Bitmap pauseFrame;
	private Bitmap logo;
	
	protected Paint fadePaint;
	/**
	 * Alpha of the black overlay, from 0 (invisible) to 255 (opaque).
	 */
	protected int alphaValue;
	private int fadeTime = 0;
	
	protected int twidth;
	protected int theight;
	
	protected int transX;
    protected int transY;
	
	/**
	 * Caches the type, next frame id and shake flag from the frame, so later code reads these
	 * fields rather than the frame.
	 */
	public void setCurrentFrame(FrameObject currentFrame) {
		this.currentFrame = currentFrame;
		this.frameType = this.currentFrame.getType();
	    this.nextFrameId = currentFrame.getNextFrameId();	
	    this.shakeMode = currentFrame.isShakeMode();
	}
	
	public AbstractFrameScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super (manager, resources, width, height);
		this.storyManager = ((GameManager)this.manager).storyManager;
	    this.phase = PHASE_FADE_IN;

		fadePaint = new Paint();
		fadePaint.setColor(Color.BLACK);
		// Starts almost opaque so the screen fades in from black: 250 minus 15 per step reaches -5
		// after 17 steps and is clamped to 0.
		alphaValue = 250;
		fadePaint.setAlpha(alphaValue);
	}
	
	public void init() {	
		
		dialogBar = this.decodeBitmap(R.drawable.dialogue_backgroud);
		
		// A CHOICE frame requires a character portrait; without one, init fails with an exception.
		Integer charImageId = storyManager.getCharacerImageId(currentFrame.getCharKey());
		if(charImageId != null) {
			characterFace = this.decodeBitmap(charImageId);
		} else {
			characterFace = null;
			if (frameType == FrameObject.FrameType.CHOICE) {
				throw new IllegalStateException("NO CHARACTER FOR OPTION");
			}
		}

		// The wrap width depends on resolution and on whether a portrait takes space. For example,
		// a 480-wide medium-resolution screen with a portrait wraps at 480*8/10 = 384 px, and
		// 95/100 of the width (456 px) without one. High resolution wraps at 80% of the dialog bar
		// width instead.
		String rawText = this.decodeText(currentFrame.getTextId());
		if(rawText != null) {
            if (characterFace != null) {
                if (BaseActivity.DISP_WIDTH <= 320f) { // LOW-RES
                    text = manager.imageFont.wrap(rawText, ((int) width * 7) / 10);

                } else if (BaseActivity.DISP_WIDTH > 854f) { // HI-RES
                    text = manager.imageFont.wrap(rawText, (dialogBar.getWidth() * 8) / 10);

				} else { // MED-RES
					text = manager.imageFont.wrap(rawText, ((int) width * 8) / 10);
				}
            } else {
				if (BaseActivity.DISP_WIDTH <= 320f) { // LOW-RES
					text = manager.imageFont.wrap(rawText, ((int) width * 90) / 100);
                } else if (BaseActivity.DISP_WIDTH > 854f) { // HI-RES
                    text = manager.imageFont.wrap(rawText, (dialogBar.getWidth() * 8) / 10);
				} else { // MED-RES
					text = manager.imageFont.wrap(rawText, ((int) width * 95) / 100);
				}
            }
		}
		
		dialogHeight = (int) (dialogBar.getHeight() * DIALOG_REDUCE_FACTOR_FOR_TEXT);

		Bitmap[] backSmallGfx = new Bitmap[] {
				decodeBitmap(R.drawable.btn_pause),
				decodeBitmap(R.drawable.btn_pause_selected),
		};
		// Side buttons sit at the right edge of the twidth-wide area, inset by a tenth of their
		// width. They use coordinates relative to transX and transY, matching the translate in
		// drawSideOptionButtons and the subtraction in the press handlers. The music button sits
		// 1.2 button heights down, below the back button.
		back = StateImageButton.create(backSmallGfx,
				(twidth - backSmallGfx[0].getWidth() * 11 / 10),
				(backSmallGfx[0].getHeight() * 1/10), false);
		disposables.add(back);
		
		Bitmap[] musicOnOffGfx = new Bitmap[] {
				decodeBitmap(R.drawable.btn_note_on),
				decodeBitmap(R.drawable.btn_note_off),
		};
		musicOnOff = StateImageButton.create(musicOnOffGfx,
				(twidth - musicOnOffGfx[0].getWidth() * 11 / 10),
				(musicOnOffGfx[0].getHeight() * 12/10), false);
		disposables.add(musicOnOff);
		musicOnOff.setPressed(!this.manager.musicEnabled);
		
		pauseFrame = decodeBitmap(R.drawable.bg_pausemenu);
		logo = decodeBitmap(R.drawable.logo);
		
		Bitmap[] contGfx = new Bitmap[] {
				decodeBitmap(R.drawable.btn_continue),
				decodeBitmap(R.drawable.btn_continue_selected),
		};
		// The continue and menu buttons are centred on the screen, one third and two thirds down
		// the pause frame, in untranslated coordinates, so pausePressDown uses raw touch
		// positions.
		cont = StateImageButton.create(contGfx, (int)width/2 - contGfx[0].getWidth()/2,
                (int)height/2 - pauseFrame.getHeight()/2 + pauseFrame.getHeight()/3, false);
		disposables.add(cont);
		
		Bitmap[] menuGfx = new Bitmap[] {
                decodeBitmap(R.drawable.btn_menu),
                decodeBitmap(R.drawable.btn_menu_selected),
		};
		menu = StateImageButton.create(menuGfx, (int)width/2 - menuGfx[0].getWidth()/2,
                (int)height/2 - pauseFrame.getHeight()/2 + pauseFrame.getHeight()*2/3, false);
		disposables.add(menu);
	}

	
	public abstract void goNext();
	
	/**
	 * Only acts during the two fade phases, and each step discards any leftover time. Fading out
	 * from 0 rises 15 per step and exceeds 250 after 17 steps (255), which triggers END and
	 * goNext. Fading in ends at PLAY with alpha 0.
	 */
	public void updateFading(int delta) {
		if (phase == PHASE_FADE_OUT || phase == PHASE_FADE_IN) {
			fadeTime += delta;
			if (fadeTime > FADE_INTERVAL) {
				fadeTime = 0;
				if (phase == PHASE_FADE_OUT) {
					alphaValue += 15;
					if (alphaValue > 250) {
						// The phase is set to END before goNext, so later updates stop fading and
						// goNext is not called again.
						phase = PHASE_END;
						goNext();
					}
				} else if (phase == PHASE_FADE_IN) {
					alphaValue -= 15;
					if (alphaValue <= 0) {
						phase = PHASE_PLAY;
                        alphaValue = 0;
                    }
				}
				fadePaint.setAlpha(alphaValue);
			}
		}
	}

	protected void drawPause(Canvas c) {
		c.drawBitmap(pauseFrame, width/2 - pauseFrame.getWidth()/2, height/2 - pauseFrame.getHeight()/2, null);
		// The logo is aligned to the top edge of the pause frame.
		c.drawBitmap(logo, width/2 - logo.getWidth()/2, height/2 - pauseFrame.getHeight()/2, null);
		cont.draw(c);
		menu.draw(c);
	}

	
	protected void drawSideOptionButtons(Canvas c) {
		c.save();
        c.translate(transX, transY);
		c.drawBitmap(back.bitmap(), back.rect().left, back.rect().top, null);
		// The button state is re-synced with manager.musicEnabled on every draw, so a change made
		// elsewhere is shown.
		musicOnOff.setPressed(!this.manager.musicEnabled);
		c.drawBitmap(musicOnOff.bitmap(), musicOnOff.rect().left, musicOnOff.rect().top, null);
		c.restore();
	}
	
	public void drawFading(Canvas c) {
		c.drawRect(0, 0, width, height, fadePaint);
	}
	
	protected void drawDialogBar(Canvas c, int multiplyBy) {
		for (int i = 0; i < multiplyBy; i++) {
			// Stacks the bar upward from the bottom in dialogHeight steps, centred using the width
			// of the screen bitmap.
			c.drawBitmap(dialogBar, width/2 - screen.getWidth()/2, height - dialogHeight * (i + 1), null);
		}
	}
	
	protected void drawText(Canvas c) {
		if (text != null) {
			int dialogNum = 1;
			// On low-resolution screens, more than 7 wrapped lines use two stacked bars.
			if(text.length > 7 && BaseActivity.DISP_WIDTH <= 320f) {
				dialogNum = 2;
				drawDialogBar(c, dialogNum);
			} else {
				drawDialogBar(c, dialogNum);
			}
			if(characterFace != null) {
				c.drawBitmap(characterFace, 0, height - dialogHeight / 2 - characterFace.getHeight()/2, null);
				
				int textWidth = ((int) width*2)/10;
				if (BaseActivity.DISP_WIDTH <= 320f) {
					textWidth = ((int) width*25)/100;
				}
				
				// The text y is the middle of the bar area: height - dialogHeight/2 for one bar,
				// height - dialogHeight for two. With a portrait, the text starts at 20% of the
				// width (25% on low resolution).
				manager.imageFont.write(c, text, textWidth,
						(int)height - dialogHeight*dialogNum/2, 36, 0, 0);
			} else {
					manager.imageFont.write(c, text, (int) width/2,
	                        (int)height - dialogHeight*dialogNum/2, 96, 0, 0);
			}
		}
	}
	
	protected void pausePressDown(int x, int y) {
		// Continue is checked first, so when the two overlap only continue is marked pressed.
		if (cont.touched(x, y)) {
			cont.setPressed(true);
		} else if (menu.touched(x, y)) {
			menu.setPressed(true);
		}
	}
	
	/**
	 * Reports a pending press and clears it, so each press is consumed exactly once.
	 */
	protected boolean continuePressed() {
		boolean result = false;
		if (cont.isPressed()) {
			cont.setPressed(false);
			result = true;
		}
		return result;
	}
	
	protected boolean menuPressed() {
		boolean result = false;
		if (menu.isPressed()) {
			menu.setPressed(false);
			result = true;
		}
		return result;
	}
	
	protected boolean backPressDown(int x, int y) {
		boolean result = true;
		// Touches are shifted into the translated space used by the side buttons.
		x -= transX;
		y -= transY;
		if (back.touched(x, y)) {
			back.setPressed(true);
		} else {
			result = false;
		}
        return result;
    }
	
	protected boolean backPressed() {
		boolean result = false;
		if (back.isPressed()) {
			back.setPressed(false);
			result = true;
		}
		return result;
	}
	
	protected boolean musicOnOffPressDown(int x, int y) {
		boolean result = true;
		x -= transX;
		y -= transY;
		if (musicOnOff.touched(x, y)) {
			// The toggle happens on press-down, not on release. The new value is saved under
			// "musicEnabled" in "settings", then music is played or paused to match.
			this.manager.musicEnabled = !this.manager.musicEnabled;
			musicOnOff.setPressed(!this.manager.musicEnabled);
			Map<String, Object> toSave = new HashMap<String, Object>();
			toSave.put("musicEnabled", this.manager.musicEnabled);
			PersistManager.saveParams(this.manager.activity, "settings", toSave);
			if (this.manager.musicEnabled) {
				this.manager.playMusic();
			} else {
				this.manager.pauseMusic();
			}
		} else {
			result = false;
		}
        return result;
    }
	
	@Override
	public void onBackPressed() {
		// Back only switches between PLAY and PAUSE; it is ignored during fades and after END.
		if (phase == PHASE_PLAY) {
			phase = PHASE_PAUSE;
		} else if (phase == PHASE_PAUSE) {
			phase = PHASE_PLAY;
		}
	}
}
