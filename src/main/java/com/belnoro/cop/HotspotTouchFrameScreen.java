/*
 * Runs a touch frame where the player keeps moving a finger over hotspots, one per touch action of
 * the frame, looked up by config id in the story manager's hotspot map. touchDown creates a
 * HotSpotRecorder bound to the shared GameState, touchMove feeds it points and scores through
 * checkMassage, and update asks it whether the current hotspot was reached, which drives the
 * sprite animation and vibration. Points fill the HUD bar. When points reach a positive multiple
 * of POINTS_THRESHOLD the screen shows text, and the next touch either leaves the frame or opens a
 * screen for the next touch index with the same GameState. recorderLock guards recorder, which the
 * touch handlers set and clear while update reads it.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.SpriteAnimation;
import com.velletra.story.domain.FrameObject;
import com.velletra.story.domain.ListedTouchType;
import com.velletra.story.domain.TouchAction;
import com.velletra.story.domain.TouchFrame;

import java.util.List;
import java.util.Map;

public class HotspotTouchFrameScreen extends AbstractFrameScreen {
	/**
	 * Milliseconds since currentMassageTime after which the spinning rotor hint appears over the
	 * current hotspot.
	 */
	private static final int IDLE_ROTOR_TIME = 3500;
	
	/**
	 * Entered once points hit a threshold multiple: draw then shows the text, and the next
	 * touchDown moves on.
	 */
	public static final int PHASE_SHOW_TEXT = 11;

	private TouchAction touch = null;

	/**
	 * Same order as the frame's getTouches(); it is indexed by gameState.getCurrentHotSpot(), not
	 * by currentTouchIndex.
	 */
	private HotSpot[] hotSpots;
	private HotSpotRecorder recorder;
	private final Object recorderLock = new Object();
	/**
	 * Passed on to each chained screen through setGameState, so points carry over; init creates
	 * one only when none was passed.
	 */
	private GameState gameState = null;
	private int currentTouchIndex = 0;
	private SpriteAnimation animation = null;
	private boolean tutorialHotspot = false;
	private boolean hard = false;

	@Override
	public void setCurrentFrame(FrameObject currentFrame) {
		// Also caches the frame type. Both must be set before init, which casts currentFrame to
		// TouchFrame.
		this.currentFrame = currentFrame;
		frameType = currentFrame.getType(); 
	}

	public void setCurrentTouchIndex(int currentTouchIndex) {
		this.currentTouchIndex = currentTouchIndex;
	}

	public void setGameState(GameState gameState) {
		this.gameState = gameState;
	}

	public HotspotTouchFrameScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
		Log.i(TAG, "HotspotTouchFrameScreen created !!!!");
	}

	/**
	 * Pixels of the HUD value bar revealed, recomputed by updatePoints each play update.
	 */
	private float pointOffset = 0;
	private Bitmap tutorialFrame;
	private Bitmap tutorialText;

	private Bitmap hud;

	private Bitmap hudValue;

	private Bitmap hudFrame;

	private Bitmap rotor;

	private Bitmap hardSpot;

	private Bitmap hardTutorialText;

	@Override
	public void init() {
		int touchesNum = ((TouchFrame) currentFrame).getTouches().size();
		// currentTouchIndex must be a valid index into the touches, or get throws.
		touch = ((TouchFrame) currentFrame).getTouches().get(currentTouchIndex);
		hotSpots = new HotSpot[touchesNum];
		int h = 0;
		List<TouchAction> touchActions = ((TouchFrame) currentFrame).getTouches();
		Map<Integer, HotSpot> allHotspots = ((GameManager)manager).storyManager.hotspots;
		for (TouchAction action : touchActions) {
			HotSpot hs = allHotspots.get(action.getHotspotConfigId());
			hotSpots[h++] = hs;
		}

		hud = decodeBitmap(R.drawable.hud);
		hudValue  = decodeBitmap(R.drawable.hud_value);
		hudFrame = decodeBitmap(R.drawable.hud_frame);
		rotor = decodeBitmap(R.drawable.rotor);
		
		rotorPaint = new Paint();

		Integer charImageId = storyManager.getCharacerImageId(touch.getCharKey());
		if (charImageId != null) {
			characterFace = decodeBitmap(charImageId);
		}
		String rawText = decodeText(touch.getTextId());
		if (rawText != null) {
			if (characterFace != null) {
				// Text wraps to 80% of the width when a face is shown, else 95%; e.g. width 800
				// gives 640 or 760.
				text = manager.imageFont.wrap(rawText, (int) width * 8 / 10);
			} else {
				text = manager.imageFont.wrap(rawText, (int) width * 95 / 100);
			}
		}

		if (frameType == FrameObject.FrameType.TOUCH_TYPE_1) {
			screen = decodeBitmap(touch.getImageId());
		} else if (frameType == FrameObject.FrameType.TOUCH_TYPE_2) {
			List<Integer> imageSequence = ((ListedTouchType) touch).getImageSequence();
			Bitmap[] sprites = new Bitmap[imageSequence.size()];
			int i = 0;
			for (Integer imageId : imageSequence) {
				sprites[i++] = decodeBitmap(imageId);
			}
			

			// TOUCH_TYPE_2 animates the image sequence at 150 ms per sprite; the first sprite
			// stands in as screen for the size fields below.
			animation = new SpriteAnimation(sprites, SpriteAnimation.Type.CYCLIC_BACK_WITH_STOP, 150);
			screen = sprites[0];
		}
		transX = transX(width, screen.getWidth());
		transY = transY(height, screen.getHeight());
		twidth = screen.getWidth();
		theight = screen.getHeight();

		// Runs only after transX, transY, twidth and theight are set from screen.
		super.init();

		// A static flag, so the tutorial appears only on the first hotspot screen built; it is
		// then cleared for every later one.
		if (GameManager.FIRST_HOTSPOT) {
			GameManager.FIRST_HOTSPOT = false;
			tutorialHotspot = true;
			tutorialFrame = decodeBitmap(R.drawable.bg_instruction);
			tutorialText = decodeBitmap(R.drawable.txt_hotspot_instruction);
		}
		Map<String, String> params = touch.getParams();
		if (params != null) {
			if (params.get("hard") != null) {
				// Hard mode is on only when the "hard" param is exactly "1".
				hard = params.get("hard").equals("1");
			}
		}
		if (gameState == null) {
			gameState = new GameState(touchesNum, hard ? 300 : null);
		}
		if (hard) {
			hardSpot = decodeBitmap(R.drawable.reddot);
			hardTutorialText = decodeBitmap(R.drawable.txt_reddot_instruction);
			tutorialFrame = decodeBitmap(R.drawable.bg_instruction);
			// in hard mode the current hotspot is replaced by the red dot on the right edge
			float x = width - hardSpot.getWidth() * 3 / 2 + hardSpot.getWidth() / 2; 
			float y = height / 2 - hardSpot.getHeight()/2  + hardSpot.getHeight()/2;
			hotSpots[gameState.getCurrentHotSpot()] = new HotSpot(x, y, x + 20, y + 25);
			tutorialHotspot = true;
		}
	}

	@Override
	public void goNext() {
		manager.view.setNextScreen(((GameManager) manager).getFrameScreen(null));
	}

	private void updatePoints() {
		// Bar fill in proportion to points; e.g. hud width 400, 30 of 100 points gives 400 * 30 /
		// 100 = 120 px.
		pointOffset = (float)hud.getWidth() * gameState.points / GameState.MAX_POINTS;
	}

	
	private int currentAngle;
	private Paint rotorPaint;
	private boolean showRotor;
	private int rotorAlpha = 255;
	private long lastRotorAlphaTime = 0;
	private int lastAngleTime = 0;
	private void updateRotor(int delta) {
		long currentTime = System.currentTimeMillis();
		showRotor = (currentTime - currentMassageTime > IDLE_ROTOR_TIME);
		if (showRotor) {
			lastAngleTime += delta;
			lastRotorAlphaTime += delta;
			// Every update past 50 ms of accumulated time turns the rotor 5 degrees, wrapping back
			// to 0 at 360.
			if (lastAngleTime > 50) {
				lastAngleTime = 0;
				currentAngle += 5;
				if (currentAngle % 360 == 0) {
					currentAngle = 0;
				}
			}
			
			// Alpha drops 8 per step past 80 ms, so 255 falls to -1 and is clamped after 32 steps.
			// Resetting currentMassageTime then hides the rotor for another IDLE_ROTOR_TIME, after
			// which it returns at full alpha.
			if (lastRotorAlphaTime > 80) {
	    		lastRotorAlphaTime = 0;
	    		rotorAlpha -= 8;
	    		if (rotorAlpha <= 0) {
	    			rotorAlpha = 0;
	    			currentMassageTime = System.currentTimeMillis();
	    		}
				rotorPaint.setAlpha(rotorAlpha);
	    	}
		} else {
			rotorAlpha = 255;
		}
	}
	
	private int updateVibraTime = 0;
	@Override
	public void update(int delta) {
		updateFading(delta);
		// Outside PHASE_PLAY only the fade advances.
		if (phase == PHASE_PLAY) {
			if (frameType == FrameObject.FrameType.TOUCH_TYPE_2) {
				animation.update(delta);
			}

			updateVibraTime += delta;
			synchronized (recorderLock) {
				if (recorder != null) {
					// A reached hotspot restarts the animation and resets the idle timer that
					// controls the rotor.
					boolean reached = recorder.checkHotSpot(hotSpots[gameState.getCurrentHotSpot()]);
					if (reached) {
						if (frameType == FrameObject.FrameType.TOUCH_TYPE_2) {
							if (reached) {
								currentMassageTime = System.currentTimeMillis();
								animation.start();
							} else {
								animation.stop();
							}
						}

						// Vibrates for 210 ms at most once per 200 ms of accumulated update time.
						if (updateVibraTime > 200) {
							updateVibraTime = 0;
							manager.vibra(210);
						}
					}
				}
			}
			updateTutorial(delta);
			updatePoints();
			updateRotor(delta);
			// Play stops on any positive multiple of POINTS_THRESHOLD. update does nothing further
			// until phase returns to PHASE_PLAY.
			if (gameState.points > 0 && gameState.points % GameState.POINTS_THRESHOLD == 0) {
				phase = PHASE_SHOW_TEXT;
			}
		}
	}
	
	private boolean showTutorial = false;
	private int showTutorialTime = 0;
	/**
	 * Time of the last reached hotspot or the end of a rotor fade; starting at 0 makes the rotor
	 * show at once.
	 */
	private long currentMassageTime = 0;
	private void updateTutorial(int delta) {
		if (tutorialHotspot)
		if (phase == PHASE_PLAY) {
			// Sets showTutorial after more than 1000 ms of play while the tutorial flag is set.
			showTutorialTime += delta;
			if (showTutorialTime > 1000) {
				showTutorial = true;
			}
		}
	}

	private void drawTutorial(Canvas canvas) {
		// Shown until touchMove clears tutorialHotspot on the first successful massage; hard mode
		// swaps in the red-dot text.
		if (tutorialHotspot) {
			canvas.drawBitmap(tutorialFrame, width / 2 - tutorialFrame.getWidth() / 2, height / 2 - tutorialFrame.getHeight() / 2, null);
			canvas.drawBitmap(hard ? hardTutorialText : tutorialText, width / 2 - (hard ? hardTutorialText.getWidth() / 2 : tutorialText.getWidth() / 2), height / 2 - (hard ? hardTutorialText.getHeight() / 2 : tutorialText.getHeight() / 2),
					null);
		}
	}
	
	private void drawRotor(Canvas canvas) {
		if (hard) {
			// In hard mode the red dot replaces the rotor, which is then never drawn.
			canvas.drawBitmap(hardSpot, width - hardSpot.getWidth() * 3 / 2, height / 2 - hardSpot.getHeight()/2 , null);
		}
		if (showRotor && !hard) {
			canvas.save();
			HotSpot hs = hotSpots[gameState.getCurrentHotSpot()];
			// Rotates about the hotspot centre; save and restore keep the rotation off the layers
			// drawn afterwards.
			canvas.rotate(currentAngle, hs.centerPoint.x, hs.centerPoint.y);
			canvas.drawBitmap(rotor, hs.centerPoint.x - rotor.getWidth() / 2, hs.centerPoint.y - rotor.getHeight() / 2, rotorPaint);
			canvas.restore();
		}
	}
	
	private void drawAnimation(Canvas canvas) {
		animation.draw((int) width / 2 - animation.currentSprite().getWidth() / 2, (int) height / 2 - animation.currentSprite().getHeight() / 2, canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		if (frameType == FrameObject.FrameType.TOUCH_TYPE_1) {
			canvas.drawBitmap(screen, width / 2 - screen.getWidth() / 2, height / 2 - screen.getHeight() / 2, null);
		} else {
			drawAnimation(canvas);
		}
		// Layer order: background, HUD, play overlays, text or pause, side buttons, then the fade
		// drawn last over everything.
		drawHud(canvas);
		
		if (phase == PHASE_PLAY) {
			drawRotor(canvas);
			drawHotSpots(canvas);
			drawTutorial(canvas);
		}
		if (phase == PHASE_SHOW_TEXT && phase != PHASE_PAUSE) {
			drawText(canvas);
		}
		if (phase == PHASE_PAUSE) {
			drawPause(canvas);
		}
		drawSideOptionButtons(canvas);
		drawFading(canvas);
	}



	private void drawHud(Canvas canvas) {
		canvas.drawBitmap(hud, 0, 0, null);
		canvas.save();
		canvas.clipRect(0, 0, hudValue.getWidth(), hudValue.getHeight());
		// Clipped to the bar's bounds and shifted left by its width minus pointOffset, so only
		// pointOffset pixels show; e.g. width 400 and offset 120 draw it at -280, leaving 0 to 120
		// visible.
		canvas.drawBitmap(hudValue, -hudValue.getWidth() + pointOffset, 0, null);
		canvas.restore();
		canvas.drawBitmap(hudFrame, 0, 0, null);
	}
	
	private void drawHotSpots(Canvas canvas) {
	}

	@Override
	public void input() {
	}

	private boolean moveTouchProgress = false;

	@Override
	protected void touchDown(int x, int y) {
		if (phase == PHASE_PLAY) {
			// Touches on the music or back buttons start no recording.
			if (musicOnOffPressDown(x, y) || backPressDown(x, y)) {
				return;
			}
			synchronized (recorderLock) {
				// A fresh recorder per touch-down, bound to the shared game state; touchUp drops
				// it.
				recorder = new HotSpotRecorder(gameState);
			}
		}

		if (phase == PHASE_SHOW_TEXT) {
			// The last touch index leaves the frame. Otherwise the extra point moves points off
			// the threshold multiple, so the next screen starts in play instead of jumping
			// straight back to text.
			if (currentTouchIndex == hotSpots.length - 1) {
				goNext();
			} else {
				HotspotTouchFrameScreen s = new HotspotTouchFrameScreen(manager, resources, width, height);
				
				gameState.points++;
				s.setGameState(gameState);
				// The pre-increment also advances this screen's own index.
				s.setCurrentTouchIndex(++currentTouchIndex);
				s.setCurrentFrame(currentFrame);
				manager.view.setNextScreen(s);
			}
			manager.playSound(((GameManager) manager).doorLockedSound);
		}
		
		if (phase == PHASE_PAUSE) {
			backPressDown(x, y);
			pausePressDown(x, y);
		}
	}

	@Override
	protected void touchUp(int x, int y) {
		synchronized (recorderLock) {
			recorder = null;
		}

		moveTouchProgress = false;

		if (phase == PHASE_PLAY) {
			// Pausing returns at once, so the same release can't fall into the pause block below
			// and resume.
			if (backPressed()) {
				phase = PHASE_PAUSE;
				return;
			}
			if (frameType == FrameObject.FrameType.TOUCH_TYPE_2) {
				animation.stop();
			}
		}
		
		if (phase == PHASE_PAUSE) {
			if (continuePressed() || backPressed()) {
				phase = PHASE_PLAY;
			} else if (menuPressed()) {
				manager.view.setNextScreen(manager.getScreen(GameManager.MAIN_MENU));
			}
		}
	}

	@Override
	protected void touchMove(int x, int y) {
		if (phase == PHASE_PLAY) {
			synchronized (recorderLock) {
				if (recorder != null) {
					recorder.buffer.read();
					recorder.buffer.store(new PointF(x, y));
				}
			}
			// The first successful massage removes the tutorial overlay.
			moveTouchProgress = checkMassage(x, y);
			if (moveTouchProgress && tutorialHotspot) {
				tutorialHotspot = false;
			}
		}
	}

	/**
	 * Set when the screen is built, so no groan or negative sound plays within its first 2 s or
	 * 1.5 s.
	 */
	private long lastPositivePlay = System.currentTimeMillis(); 
	private long lastNegativePlay = System.currentTimeMillis(); 
	
	public boolean checkMassage(float x, float y) {
		// No scoring once points reach MAX_POINTS.
		if (gameState.points == GameState.MAX_POINTS) {
			return false;
		}
		boolean result = false;
		HotSpot massageSpot = null;
		int massageSpotIndex = 0;
		for (int i = 0; i < hotSpots.length; i++) {
			HotSpot hs = hotSpots[i];
			// Takes the first hotspot whose start or stop big rect contains the point.
			if (hs.startBigRect.contains(x, y) || hs.stopBigRect.contains(x, y)) {
				massageSpot = hs;
				massageSpotIndex = i;
				break;
			}
		}

		if (massageSpot != null) {
			// Touching a spot that fits the current points gives a groan at most every 2 s and
			// returns true. Touching the wrong spot plays a negative sound at most every 1.5 s and
			// returns false, as does a point outside every spot.
			if (GameState.isHotspotInRange(gameState.points, massageSpotIndex)) {
				GameManager m = (GameManager) manager;
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastPositivePlay > 2000) {
					manager.playSound(m.groans[m.getGroanIndex()]);
					lastPositivePlay = System.currentTimeMillis();
				}
				result = true;
			} else {
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastNegativePlay > 1500) {
					result = false;
					GameManager m = (GameManager) manager;
					manager.playSound(m.negatives[m.getNegativeIndex()]);
					lastNegativePlay = System.currentTimeMillis();
				}
			}
		}
		return result;
	}

}
