/*
 * One screen class serves three menus, main, options and about, chosen by the mode field. init
 * reads that field and loads bitmaps and buttons only for the current mode, so a mode must be set
 * before init runs for that mode's fields to exist. Touches work in two steps: touchDown marks the
 * hit button pressed, and touchUp acts on whichever button is pressed and clears it. Navigation
 * between menus fetches the MAIN_MENU screen from the manager, sets its mode and hands it to
 * view.setNextScreen. Setting toggles write the manager's flags and persist the changed key under
 * "settings".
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
import com.velletra.game.SingleImageButton;
import com.velletra.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class MenuScreen extends AbstractScreen {

	/**
	 * Mode values compared against mode in init, draw and the touch handlers; modes are exclusive,
	 * so only one branch of each chain runs.
	 */
	public static final int MODE_MAIN = 0;
	public static final int MODE_OPTIONS = 1;
	public static final int MODE_ABOUT = 2;
	
	private Bitmap bg;
	private Bitmap logo;
	private Bitmap logoBackground;
	
	/**
	 * Four buttons built only in MODE_MAIN; their order (start, options, about, exit) decides what
	 * touchUp does with each by position.
	 */
	private StateImageButton[] mainButtons;
	
	private SingleImageButton freeGames;
	
	/**
	 * Built in every mode and placed in background coordinates; pressed means music is off.
	 */
	private StateImageButton musicOnOff;

	/**
	 * Offset of the background from the canvas origin: added through canvas.translate when drawing
	 * corner buttons and subtracted from touch points before hit-testing them.
	 */
	private int transX, transY;
	/**
	 * Background bitmap size, used to anchor buttons to the background's right and bottom edges.
	 */
	private int twidth, theight;
	
	private int mode = MODE_MAIN;	
	
	private Bitmap optionsLabel;
	/**
	 * Each setting has an on button (index 0) and an off button (index 1) at the same spot; the
	 * matching index picks which one is drawn and hit-tested, 0 meaning enabled.
	 */
	private StateImageButton[] music;
	private int musicIndex = 0;
	private StateImageButton[] sound;
	private int soundIndex = 0;
	private StateImageButton[] vibra;
	private int vibraIndex = 0;
	/**
	 * Built only in options and about modes.
	 */
	private StateImageButton back;
	
	private Bitmap aboutLabel;
	private Bitmap aboutFrame;
	
	private String[] aboutText;

	public MenuScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}

	/**
	 * Only records the mode; the bitmaps and buttons for it are created by init, which branches on
	 * this field.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	@Override
	public void init() {
		// loading
		logo = decodeBitmap(R.drawable.logo);
		bg = decodeBitmap(R.drawable.background);
		transX = transX(width, bg.getWidth());
		transY = transY(height, bg.getHeight());
		twidth = bg.getWidth();
		theight = bg.getHeight();
		
		Log.i(getClass().getSimpleName(), "this.transX -> "+this.transX);
		Log.i(getClass().getSimpleName(), "this.transY -> "+this.transY);
		Log.i(getClass().getSimpleName(), "this.twidth -> "+this.twidth);
		Log.i(getClass().getSimpleName(), "this.theight -> "+this.theight);
		
		// Menu content is centred in the left two thirds of the screen. The cast applies to width
		// before the multiply: width 800 gives 1600/3 = 533, and a 200-wide button gives startX =
		// 266 - 100 = 166.
		int widthbg = (int)width*2/3;
		Bitmap tempButton = decodeBitmap(R.drawable.btn_start);
		int startX = widthbg/2 - tempButton.getWidth()/2;
		// A sixth of the button height; with 60-pixel buttons gap is 10, so button i sits at
		// startY + 70*i.
		int gap = tempButton.getHeight()/6;
		// Default only; each mode branch overwrites startY from its own header bitmap.
		int startY = logo.getHeight()*3/2;
		
		Bitmap[] musicStates = { 
				decodeBitmap(R.drawable.btn_note_on), 
				decodeBitmap(R.drawable.btn_note_off) 
		};
		// Top-right of the background: with twidth 800 and a 50x50 icon, x = 800 - 55 = 745 and y
		// = 50*1/10 = 5.
		musicOnOff = StateImageButton.create(musicStates, twidth-musicStates[0].getWidth()*11/10, musicStates[0].getHeight()*1/10, false);
		this.disposables.add(musicOnOff);		
		musicOnOff.setPressed(!manager.musicEnabled);
		
		// init
		if(mode == MODE_MAIN) {
			
			logoBackground = decodeBitmap(R.drawable.bg_logo);
			
			startY = logoBackground.getHeight()*3/2;
			
			mainButtons = new StateImageButton[4];
			
			Bitmap[] start = {
					decodeBitmap(R.drawable.btn_start), 
					decodeBitmap(R.drawable.btn_start_selected)
			};
			Bitmap[] options = { 
					decodeBitmap(R.drawable.btn_options), 
					decodeBitmap(R.drawable.btn_options_selected) 
			};
			Bitmap[] about = { 
					decodeBitmap(R.drawable.btn_about), 
					decodeBitmap(R.drawable.btn_about_selected) 
			};
			Bitmap[] exit = { 
					decodeBitmap(R.drawable.btn_exit), 
					decodeBitmap(R.drawable.btn_exit_selected) 
			};
			// Buttons are created without images and stacked vertically at startX, then given
			// their two-state images below.
			for (int i=0; i < mainButtons.length; i++) {
				mainButtons[i] = StateImageButton.create(startX, startY + (tempButton.getHeight() + gap) * i, false);
				disposables.add(mainButtons[i]);
			}
			mainButtons[0].setStates(start, false);
			mainButtons[1].setStates(options, false);
			mainButtons[2].setStates(about, false);
			mainButtons[3].setStates(exit, false);
			
			Bitmap moreGamesFrame = decodeBitmap(R.drawable.btn_more_games);
			// Bottom-right of the background, 1.1 widths from the right edge and two heights from
			// the bottom.
			freeGames = new SingleImageButton(twidth-moreGamesFrame.getWidth()*11/10, theight-moreGamesFrame.getHeight()*2, moreGamesFrame);
			
		} else if (mode == MODE_OPTIONS) {
			
			optionsLabel = decodeBitmap(R.drawable.label_options);
			
			startY = optionsLabel.getHeight()*3/2;
			
			Bitmap[] musicOn = { 
					decodeBitmap(R.drawable.btn_musicon), 
					decodeBitmap(R.drawable.btn_musicon_selected) 
			};
			Bitmap[] musicOff = { 
					decodeBitmap(R.drawable.btn_musicoff), 
					decodeBitmap(R.drawable.btn_musicoff_selected)
			};
			music = new StateImageButton[2];
			// Both members of each pair share one position, so only the one selected by its index
			// is visible and touchable.
			music[0] = StateImageButton.create(musicOn, startX, startY + (tempButton.getHeight() + gap) * 0, false);
			music[1] = StateImageButton.create(musicOff, startX, startY + (tempButton.getHeight() + gap) * 0, false);
			disposables.add(music[0]);
			disposables.add(music[1]);
			
			Bitmap[] soundOn = { 
					decodeBitmap(R.drawable.btn_soundon), 
					decodeBitmap(R.drawable.btn_soundon_selected) 
			};
			Bitmap[] soundOff = { 
					decodeBitmap(R.drawable.btn_soundoff), 
					decodeBitmap(R.drawable.btn_soundoff_selected) 
			};
			sound = new StateImageButton[2];
			sound[0] = StateImageButton.create(soundOn, startX, startY + (tempButton.getHeight() + gap) * 1, false);
			sound[1] = StateImageButton.create(soundOff, startX, startY + (tempButton.getHeight() + gap) * 1, false);						
			disposables.add(sound[0]);
			disposables.add(sound[1]);
			
			Bitmap[] vibraOn = { 
					decodeBitmap(R.drawable.btn_vibraon), 
					decodeBitmap(R.drawable.btn_vibraon_selected) 
			};
			Bitmap[] vibraOff = { 
					decodeBitmap(R.drawable.btn_vibraoff), 
					decodeBitmap(R.drawable.btn_vibraoff_selected) 
			};
			vibra = new StateImageButton[2];
			vibra[0] = StateImageButton.create(vibraOn, startX, startY + (tempButton.getHeight() + gap) * 2, false);
			vibra[1] = StateImageButton.create(vibraOff, startX, startY + (tempButton.getHeight() + gap) * 2, false);						
			disposables.add(vibra[0]);
			disposables.add(vibra[1]);
			
			// Indexes follow the manager flags at init; later toggles update index and flag
			// together in touchUp.
			musicIndex = manager.musicEnabled ? 0 : 1;
			soundIndex = manager.soundEnabled ? 0 : 1;
			vibraIndex = manager.vibraEnabled ? 0 : 1;

			Bitmap[] backButtons = { 
					decodeBitmap(R.drawable.btn_pause), 
					decodeBitmap(R.drawable.btn_pause_selected) 
			};
			// Uses the pause images, 1.1 times its own size in from the background's bottom-right
			// corner.
			back = StateImageButton.create(backButtons, twidth-backButtons[0].getWidth()*11/10, theight-backButtons[0].getHeight()*11/10, false);
			
		} else if (mode == MODE_ABOUT) {

			aboutLabel = decodeBitmap(R.drawable.label_about);
			
			startY = aboutLabel.getHeight()*3/2;
			
			Bitmap[] backButtons = { 
					decodeBitmap(R.drawable.btn_pause), 
					decodeBitmap(R.drawable.btn_pause_selected) 
			};
			back = StateImageButton.create(backButtons, twidth-backButtons[0].getWidth()*11/10, theight-backButtons[0].getHeight()*11/10, false);
			
			aboutFrame = decodeBitmap(R.drawable.bg_about);
			
			// Text is wrapped to 90% of the frame width so it fits inside the frame.
			aboutText = manager.imageFont.wrap(resources.getString(R.string.about_text), aboutFrame.getWidth()*9/10);
			
		} 
		
	}

	@Override
	public void update(int delta) {
	}

	@Override
	public void draw(Canvas c) {
		// Background first so everything else lands on top; the music icon is drawn in main and
		// about modes, while options shows its own music pair instead.
		drawCommon(c);
		if(mode == MODE_MAIN) {
			drawMain(c);
			drawMusicButton(c);
		} if(mode == MODE_OPTIONS) {
			drawOptions(c);
		} if(mode == MODE_ABOUT) {
			drawAbout(c);
			drawMusicButton(c);
		}
	}
	
	private void drawMusicButton(Canvas c) {
		// music on-off
		c.save();
		c.translate(transX, transY);
		// Re-synced every frame so the icon follows manager.musicEnabled however it was changed.
		musicOnOff.setPressed(!manager.musicEnabled);
		// Its rect is in background coordinates, which is why the canvas is translated first.
		c.drawBitmap(musicOnOff.bitmap(), musicOnOff.rect().left, musicOnOff.rect().top, null);
		c.restore();
	}
	
	private void drawCommon(Canvas c) {
		// Null canvas or background is only logged; drawing continues either way.
		if(c==null) {
			Log.w(TAG, "canvas->null");
		}
		if(bg==null) {
			Log.w(TAG, "bg->null");
		}
		// bg
		c.drawBitmap(bg, width / 2 - bg.getWidth() / 2, height / 2 - bg.getHeight() / 2, null);
	}

	private void drawMain(Canvas c) {
		// Same formula as init, so the logo lines up above the buttons placed there.
		int widthbg = (int)width*2/3;
		// logo
		c.drawBitmap(logoBackground, widthbg / 2 - logoBackground.getWidth() / 2, logoBackground.getHeight() / 3, null);
		// Logo is centred over its backing image at the same top offset, a third of the backing
		// height.
		c.drawBitmap(logo, widthbg / 2 - logo.getWidth() / 2, logoBackground.getHeight() / 3, null);
		// buttons
		for (int i=0; i < mainButtons.length; i++) {
			mainButtons[i].draw(c);
		}
		
		// freeGames is set only by main-mode init.
		if(freeGames!=null) {
			c.save();
			c.translate(transX, transY);
			freeGames.draw(c);
			c.restore();
		}		
		
	}

	private void drawOptions(Canvas c) {
		int widthbg = (int)width*2/3;
		// options label
		c.drawBitmap(optionsLabel, widthbg / 2 - optionsLabel.getWidth() / 2, optionsLabel.getHeight() / 3, null);
		// music buttons
		musicIndex = manager.musicEnabled ? 0 : 1;
		// musicIndex is refreshed from manager.musicEnabled every frame; the sound and vibra
		// indexes change only in init and touchUp.
		music[musicIndex].draw(c);
		// sound buttons
		sound[soundIndex].draw(c);
		// vibra buttons
		vibra[vibraIndex].draw(c);
		
		// back
		c.save();
		// Translated so the back button matches the xx/yy hit test in touchDown.
		c.translate(transX,transY);
		back.draw(c);
		c.restore();
	}

	private void drawAbout(Canvas c) {
		// The frame's top sits at 4/3 of the label height, and the text is centred horizontally at
		// widthbg/2 and vertically on the frame's middle.
		int widthbg = (int)width*2/3;
		// about label
		c.drawBitmap(aboutLabel, widthbg / 2 - aboutLabel.getWidth() / 2, aboutLabel.getHeight() / 3, null);
		// about frame
		c.drawBitmap(aboutFrame, widthbg / 2 - aboutFrame.getWidth() / 2, aboutLabel.getHeight()*4/3, null);
		// text
		manager.imageFont.write(c, aboutText, widthbg/2, aboutLabel.getHeight()*4/3+aboutFrame.getHeight()/2, 96, 0, 0);
		// back
		c.save();
		c.translate(transX,transY);
		back.draw(c);
		c.restore();
	}
	
	@Override
	public void input() {
	}
	
	@Override
	public void onBackPressed() {
		// Main mode ends the process; other modes return to the main menu by resetting the shared
		// MAIN_MENU screen's mode.
		if(mode == MODE_MAIN) {
			System.exit(0);
		} else {
			MenuScreen nextScreen = (MenuScreen) manager.getScreen(GameManager.MAIN_MENU);
			nextScreen.setMode(MODE_MAIN);
			manager.view.setNextScreen(nextScreen);
		}		
	}

	@Override
	protected void touchDown(int x, int y) {
		// Background coordinates for buttons drawn under the translate; main buttons and the
		// option pairs are tested with raw x, y.
		int xx = x - transX;
		int yy = y - transY;
		// pressed
		if (mode == MODE_MAIN) {
			// The music icon wins: a hit toggles music at once, on press rather than release, and
			// skips every other button.
			if(musicOnOffPressDown(x, y)) {
				return;
			}
			// Only the first main button hit is pressed.
			for (StateImageButton i : mainButtons) {
				if (i.touched(x, y)) {
					i.setPressed(true);
					break;
				}
			}
			if (freeGames.touched(xx, yy)) {
				freeGames.setPressed(true);
			}
		} if (mode == MODE_OPTIONS) {
			// Only the visible member of each pair is tested, first hit in order music, sound,
			// vibra, back.
			if(music[musicIndex].touched(x, y)) {
				music[musicIndex].setPressed(true);
			} else if(sound[soundIndex].touched(x, y)) {
				sound[soundIndex].setPressed(true);
			} else if(vibra[vibraIndex].touched(x, y)) {
				vibra[vibraIndex].setPressed(true);
			} else if(back.touched(xx, yy)) {
				back.setPressed(true);
			}
		} if (mode == MODE_ABOUT) {
			if(musicOnOffPressDown(x, y)) {
				return;
			}
			if(back.touched(xx, yy)) {
				back.setPressed(true);
			}
		}
	}
	
	@Override
	protected void touchUp(int x, int y) {
		if (mode == MODE_MAIN) {
			// i ends equal to the pressed button's index because the loop breaks on it; with
			// options pressed, i grows once past start and matches at 1.
			int i = 0;
			for (StateImageButton b : mainButtons) {
				if (b.isPressed()) {
					b.setPressed(false);					
					if (i==0) {
						GameManager mng = (GameManager) manager;
						// Start shows an interstitial, then moves to the frame screen for
						// storyManager.currentFrameId.
						mng.chartboost.showInterstial();
						manager.view.setNextScreen(mng.getFrameScreen(mng.storyManager.currentFrameId));
					} else if (i==1) { // options
						// Options and about reuse the same MAIN_MENU screen instance with a new
						// mode.
						MenuScreen nextScreen = (MenuScreen) manager.getScreen(GameManager.MAIN_MENU);
						nextScreen.setMode(MODE_OPTIONS);
						manager.view.setNextScreen(nextScreen);
					} else if(i==2) {//about
						MenuScreen nextScreen = (MenuScreen) manager.getScreen(GameManager.MAIN_MENU);
						nextScreen.setMode(MODE_ABOUT);
						manager.view.setNextScreen(nextScreen);
					} else {
						System.exit(0);
					}
					break;
				} else {
					i++;
				}
			}
			if (freeGames.isPressed()) {
				freeGames.setPressed(false);
				manager.goToMarket(resources.getString(R.string.developer_market_uri));
			}
		} 
		if (mode == MODE_OPTIONS) {
			// The else-if chain means at most one of m, s, v is set per release.
			boolean m = false;
			boolean s = false;
			boolean v = false;
			if(music[musicIndex].isPressed()) {
				music[musicIndex].setPressed(false);
				m = true;
			} else if(sound[soundIndex].isPressed()) {
				sound[soundIndex].setPressed(false);
				s = true;
			} else if(vibra[vibraIndex].isPressed()) {
				vibra[vibraIndex].setPressed(false);
				v = true;
			} else if(back.isPressed()) {
				back.setPressed(false);
				MenuScreen nextScreen = (MenuScreen) manager.getScreen(GameManager.MAIN_MENU);
				nextScreen.setMode(MODE_MAIN);
				manager.view.setNextScreen(nextScreen);
			}
			if(m) {
				// Flips flag and index together: with music on, index 0 becomes 1, musicEnabled
				// becomes false and music is paused.
				if(musicIndex == 0) {
					manager.musicEnabled = false;
					musicIndex = 1;
				} else if (musicIndex == 1) {
					manager.musicEnabled = true;
					musicIndex = 0;
				}
				// Only the changed key is put in the map and saved.
				Map<String,Object> p = new HashMap<String,Object>();
				p.put("musicEnabled", manager.musicEnabled);
				PersistManager.saveParams(manager.activity, "settings", p);
				if (manager.musicEnabled) {
					manager.playMusic();
				} else {
					manager.pauseMusic();
				}
			}
			if(s) {
				if(soundIndex == 0) {
					manager.soundEnabled = false;
					soundIndex = 1;
				} else if (soundIndex == 1) {
					manager.soundEnabled = true;
					soundIndex = 0;
				}
				Map<String,Object> p = new HashMap<String,Object>();
				p.put("soundEnabled", manager.soundEnabled);
				PersistManager.saveParams(manager.activity, "settings", p);
			}
			if(v) {				
				if(vibraIndex == 0) {
					manager.vibraEnabled = false;
					vibraIndex = 1;
				} else if (vibraIndex == 1) {
					manager.vibraEnabled = true;
					vibraIndex = 0;
					// manager.vibra(300L) runs only when vibration is being turned on.
					manager.vibra(300L);
				}
				Map<String,Object> p = new HashMap<String,Object>();
				p.put("vibraEnabled",  manager.vibraEnabled);
				PersistManager.saveParams(manager.activity, "settings", p);
			}
		} if (mode == MODE_ABOUT) {
			// Back from about resets the shared screen to main mode.
			if(back.isPressed()) {
				back.setPressed(false);
				MenuScreen nextScreen = (MenuScreen) manager.getScreen(GameManager.MAIN_MENU);
				nextScreen.setMode(MODE_MAIN);
				manager.view.setNextScreen(nextScreen);
			}
		}
	}

	@Override
	protected void touchMove(int x, int y) {
	}

	/**
	 * Callers pass raw coordinates; the method translates them itself. Returns true when the icon
	 * was hit, after flipping the music flag, syncing the icon, saving the flag and playing or
	 * pausing music.
	 */
	protected boolean musicOnOffPressDown(int x, int y) {
		boolean touched = true;
		int xx = x - transX;
		int yy = y - transY;		
		if (musicOnOff.touched(xx, yy)) {
			manager.musicEnabled = !manager.musicEnabled;
			musicOnOff.setPressed(!manager.musicEnabled);

			Map<String,Object> p = new HashMap<String,Object>();
			p.put("musicEnabled", manager.musicEnabled);
			PersistManager.saveParams(manager.activity, "settings", p);
			if (manager.musicEnabled) {
				manager.playMusic();
			} else {
				manager.pauseMusic();
			}

		} else {
			touched = false;
		}
		return touched;
	}
}
