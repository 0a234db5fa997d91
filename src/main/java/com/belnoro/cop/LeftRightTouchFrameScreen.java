/*
 * Runs a touch frame where the player swipes across one hotspot spanning the left and right
 * quarter points of the screen's middle row. A sliding, fading arrow hints the motion and is
 * hidden after ten fade cycles. touchDown creates a HotSpotRecorder with this screen as its
 * listener, touchMove feeds it points, update checks the hotspot, and hotSpotReached opens a
 * screen for the next touch index or leaves the frame after the last one. goNext does nothing, so
 * the frame advances only through hotSpotReached.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.HotSpotListener;
import com.velletra.story.domain.TouchAction;
import com.velletra.story.domain.TouchFrame;

public class LeftRightTouchFrameScreen extends AbstractFrameScreen implements HotSpotListener {

	private TouchAction touch = null;

	private HotSpotRecorder recorder;
	private int currentTouchIndex = 0;

	private HotSpot hotSpot;
	/**
	 * Guards recorder, which the touch handlers set and clear while update reads it.
	 */
	private final Object recorderLock = new Object();
	private Paint arrowPaint;
	private Bitmap arrow;
	private Rect clipArrowRect;
	private boolean showArrow = true;
	private int arrowAlpha = 255;
	
	/**
	 * Fade cycles left before the arrow stops showing.
	 */
	private int showArrowNum = 10;

	@Override
	public void goNext() {
	}

	public void setCurrentTouchIndex(int currentTouchIndex) {
		this.currentTouchIndex = currentTouchIndex;
	}

	public LeftRightTouchFrameScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}
	
	@Override
	public void init() {
		// currentFrame must be set and currentTouchIndex valid before init.
		touch = ((TouchFrame) currentFrame).getTouches().get(currentTouchIndex);

		screen = decodeBitmap(touch.getImageId());
		transX = transX(width, screen.getWidth());
		transY = transY(height, screen.getHeight());
		twidth = screen.getWidth();
		theight = screen.getHeight();

		// Runs only after the size fields are set from screen.
		super.init();
		arrow = decodeBitmap(R.drawable.arrow);
		
		PointF bigLeft = new PointF(width / 4, height / 2);
		PointF bigRight = new PointF(width * 3 / 4, height / 2);
		// The endpoints are the left and right quarter points at mid height; e.g. 800 x 480 gives
		// (200, 240) and (600, 240).
		hotSpot = new HotSpot(bigLeft.x, bigLeft.y, bigRight.x, bigRight.y, 7);
		// An arrow-sized box centred on screen, so the sliding arrow is cut off at its own edges.
		clipArrowRect = new Rect((int) width / 2 - arrow.getWidth() / 2, (int) height / 2 - arrow.getHeight() / 2, (int) width / 2 + arrow.getWidth() / 2, (int) height / 2 + arrow.getHeight() / 2);
		
		Integer charImageId = storyManager.getCharacerImageId(touch.getCharKey());
		if (charImageId != null) {
			characterFace = decodeBitmap(charImageId);
		}
		String rawText = decodeText(touch.getTextId());
		if (rawText != null) {
			if (characterFace != null) {
				text = manager.imageFont.wrap(rawText, (int) width * 8 / 10);
			} else {
				text = manager.imageFont.wrap(rawText, (int) width * 95 / 100);
			}
		}
		
		arrowPaint = new Paint();
		arrowPaint.setAlpha(arrowAlpha);
	}

	@Override
	public void update(int delta) {
		updateFading(delta);

		updateArrow(delta);
		
		
		synchronized (recorderLock) {
			if (recorder != null) {
				// The recorder has this screen as its HotSpotListener; the return value is not
				// used here.
				recorder.checkHotSpot(hotSpot);
			}
		}
	}

	private int arrowTime = 0;
	private int moveArrow = 0;
	private void updateArrow(int delta) {
		arrowTime += delta;
		// Every step past 100 ms lowers alpha by 10 and slides the arrow 20 px. After 26 steps 255
		// falls to -5, so alpha resets and one cycle is counted; once moveArrow passes the arrow
		// width it restarts one width to the left.
		if (arrowTime > 100) {
			arrowTime = 0;
			arrowAlpha -= 10;
			if (arrowAlpha <= 0) {
				arrowAlpha = 255;
				showArrowNum--;
				if (showArrowNum == 0) {
					showArrow = false;
				}
			}
			arrowPaint.setAlpha(arrowAlpha);
			
			moveArrow += 20;
			if (moveArrow > arrow.getWidth()){
				moveArrow = - arrow.getWidth();
			}
		}
		
		
	}

	private void drawArrow(Canvas canvas) {
		if (showArrow) {
			canvas.save();
			canvas.clipRect(clipArrowRect);
			canvas.drawBitmap(arrow, width / 2 - arrow.getWidth() / 2 + moveArrow, height / 2 - arrow.getHeight() / 2, arrowPaint);
			canvas.restore();
		}
	}
	

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(screen, width / 2 - screen.getWidth() / 2, height / 2 - screen.getHeight() / 2, null);
		if (phase != PHASE_PAUSE) {
			drawText(canvas);
		}
		drawArrow(canvas);
		
		if (phase == PHASE_PAUSE) {
			drawPause(canvas);
		}
		drawSideOptionButtons(canvas);
		drawFading(canvas);
	}

	@Override
	public void input() {
	}

	@Override
	protected void touchDown(int x, int y) {
		if (phase == PHASE_PLAY) {
			if (musicOnOffPressDown(x, y) || backPressDown(x, y)) {
				return;
			}
			synchronized (recorderLock) {
				// This screen is passed as the recorder's listener.
				recorder = new HotSpotRecorder(this);
			}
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
		if (phase == PHASE_PLAY) {
			if (backPressed()) {
				phase = PHASE_PAUSE;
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
		}
	}

	@Override
	public void hotSpotReached() {
		// With three touches, indices 0 and 1 chain to a new screen with a groan, and index 2
		// leaves the frame with the door sound. The new screen gets no GameState, only the frame
		// and the next index.
		int totalTouches = ((TouchFrame) currentFrame).getTouches().size();
		if (currentTouchIndex < totalTouches - 1) {
			LeftRightTouchFrameScreen s = new LeftRightTouchFrameScreen(manager, resources, width, height);
			s.setCurrentFrame(currentFrame);
			s.setCurrentTouchIndex(++currentTouchIndex);
			manager.view.setNextScreen(s);
			GameManager m = (GameManager) manager;
			manager.playSound(m.groans[m.getGroanIndex()]);
		} else {
			manager.view.setNextScreen(((GameManager) manager).getFrameScreen(null));
			manager.playSound(((GameManager) manager).doorLockedSound);
		}
	}
}
