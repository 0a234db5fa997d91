/*
 * Shows one story frame, either text, a two-button choice or an ending, over a centered
 * background, and moves to the next screen on taps or shakes. init decodes bitmaps and lays out
 * the controls for the frame type held in currentFrame, so the frame must be set before init runs.
 * update advances the fade, the shake timer and the hint timer. draw picks what to render from
 * phase and frame type. touchDown, touchUp and onShake change phase or hand a new screen to
 * manager.view. In shake mode a jittering icon plays for 3 s of PHASE_PLAY, then PHASE_AFTER_SHAKE
 * waits for a shake, or for a tap when there is no accelerometer, before fading out.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AppRater;
import com.velletra.game.BaseActivity;
import com.velletra.game.PersistManager;
import com.velletra.game.ShakeEventListener;
import com.velletra.game.StateImageButton;
import com.velletra.story.domain.ChoiceFrame;
import com.velletra.story.domain.ChoiceObject;
import com.velletra.story.domain.FrameObject.FrameType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Game frame screen for text, two-option choice and ending frames. PHASE_PLAY takes input,
 * PHASE_AFTER_SHAKE follows the shake animation, PHASE_FADE_OUT starts after a tap or shake, and
 * PHASE_PAUSE is the pause overlay.
 */
public class FrameScreen extends AbstractFrameScreen implements ShakeEventListener.OnShakeListener
{
	/**
	 * Set by updateShake once 3 s of PHASE_PLAY have passed; only shake-mode screens reach it.
	 */
	public static final int PHASE_AFTER_SHAKE = 15;
	
	/**
	 * Built only for CHOICE frames; button i, optionTexts entry i and choiceObjects entry i all
	 * describe the same option.
	 */
	private List<StateImageButton> optionButtons;	
	private List<String[]> optionTexts = null;
	private List<ChoiceObject> choiceObjects = null;
	/**
	 * For END frames, parsed from the "endnum" param; touchDown unlocks key endnum - 1, so endnum
	 * 1 to 4 maps to keys "0" to "3".
	 */
	private Integer endIndex = null;
	
	private boolean showTutorial = false;
	private int showTutorialTime = 0;
	
	/**
	 * Pixel offset of the shake icon; only shakeX is ever randomised, so the icon jitters
	 * sideways.
	 */
	private int shakeX = 0;
	private int shakeY = 0;
	private int shakeTime = 0;
	private int shakeIntervalTime = 0;	 
	
	private Bitmap shakeIcon;
	private Bitmap tutorialFrame;
	private Bitmap tutorialText;
	
	private Random rand;
	
	private Paint testPaint = new Paint();
	
	/**
	 * Static, so it counts init calls across every FrameScreen in the process, not per screen.
	 */
	private static int AD_APPEARENCE = 0;
	private static boolean SHOW_CHARTBOOST = false;
		
	public FrameScreen(AbstractGameManager manager, Resources resources, float width, float height)
	{		
		super(manager, resources, width, height);
		
		testPaint.setColor(Color.RED);
        testPaint.setTextSize(20);
        testPaint.setTextAlign(Paint.Align.CENTER);	               			               	
	}
	
	@Override
	public void init()
	{
		Integer id = currentFrame.getImageId();		
		if (id == null)
		{
			id = storyManager.getSceneImageId();
		}						
		
		screen = decodeBitmap(id);		
		transX = transX(width, screen.getWidth());
		transY = transY(height, screen.getHeight());
		
		twidth = screen.getWidth();
		theight = screen.getHeight();
		
		// The choice layout below reads dialogBar and text, which this class never assigns, so it
		// has to follow super.init().
		super.init();
		if (frameType == FrameType.CHOICE)
		{
			int buttonsYOffset;
			if (text != null)
			{
				// With frame text the dialog keeps a taller share while the buttons sit in a
				// smaller bottom band; without text both use the same height.
				dialogHeight = (int)(dialogBar.getHeight() * DIALOG_REDUCE_FACTOR_FOR_OPTIONS_WITH_TEXT);			
				buttonsYOffset = (int)(dialogBar.getHeight() * DIALOG_REDUCE_FACTOR_FOR_OPTIONS);
			}
			else
			{
				dialogHeight = (int)(dialogBar.getHeight() * DIALOG_REDUCE_FACTOR_FOR_OPTIONS);
				buttonsYOffset = dialogHeight;
			}
												
			optionButtons = new LinkedList<StateImageButton>();									
		    Bitmap[] stateBitmaps = new Bitmap[2];								
		    stateBitmaps[0] = decodeBitmapNoDisposable(R.drawable.text_bg);
		    stateBitmaps[1] = decodeBitmapNoDisposable(R.drawable.text_bg_selected);						
			// Buttons start at 20% of the width on displays wider than 320, otherwise 23%; for a
			// width of 480 that is 96.
			int buttonX = (int)width * ((BaseActivity.DISP_WIDTH > 320.0f ? 20 : 23)) / 100;
			// Buttons are centered at 3/4 and 1/4 of the band above the bottom edge: height 800,
			// band 200 and a 60 px bitmap give y 620 and y 720.
			int buttonY1 = (int)height - buttonsYOffset * 3 / 4 - stateBitmaps[0].getHeight() / 2;
			int buttonY2 = (int)height - buttonsYOffset * 1 / 4 - stateBitmaps[0].getHeight() / 2;
			StateImageButton button1 = StateImageButton.create(stateBitmaps, buttonX, buttonY1, false);
			StateImageButton button2 = StateImageButton.create(stateBitmaps, buttonX, buttonY2, false);
			optionButtons.add(button1);
			optionButtons.add(button2);								           
			// Registered so they are released with the screen's other disposables.
			disposables.add(button1);
			disposables.add(button2);
			
			optionTexts = new LinkedList<String[]>();								
			// CHOICE frames are ChoiceFrame instances; each option text is wrapped to 80% of the
			// screen width.
			choiceObjects = ((ChoiceFrame)currentFrame).getChoiceObjects();
			for (ChoiceObject choiceObject : choiceObjects)
			{
				String text =  decodeText(choiceObject.getTextId());
				optionTexts.add(manager.imageFont.wrap(text, (int)width * 8 / 10));
			}								
		}
		
		if (frameType == FrameType.END)
		{
			// Integer.valueOf throws NumberFormatException if "endnum" is absent or not numeric.
			endIndex = Integer.valueOf(currentFrame.getParams().get("endnum"));
			manager.playSound(((GameManager)manager).win);
		}
		
		if (shakeMode)
		{
			shakeIcon = decodeBitmap(R.drawable.shake_icon);
			rand = new Random();
		}
		
		// The hint bitmaps load only for frames with id below TUTORIAL_MAX_FRAME_ID or for
		// endings; draw checks tutorialFrame for null, so no other frame ever shows the hint.
		if (currentFrame.getId() < GameManager.TUTORIAL_MAX_FRAME_ID || frameType == FrameType.END)
		{
			tutorialFrame = decodeBitmap(R.drawable.bg_instruction);			
			tutorialText = decodeBitmap(R.drawable.txt_story_instruction);
		}
		
		// On every 12th screen the flag flips, so screens 12, 36, 60 show the interstitial and 24,
		// 48, 72 the smart wall.
		AD_APPEARENCE++;			
		if (AD_APPEARENCE % 12 == 0 && GameManager.CHARTBOOST_SUPPORT)
		{
			SHOW_CHARTBOOST = !SHOW_CHARTBOOST;									
			if (SHOW_CHARTBOOST)
			{
				((GameManager)manager).chartboost.showInterstial();
				Log.i(getClass().getSimpleName(), "SHOW CHARTBOOST -> AD_APPEARENCE : " + AD_APPEARENCE);
			}
			else
			{					
				((GameManager)manager).airpush.startSmartWallAd();
				Log.i(getClass().getSimpleName(), "SHOW AIRPUSH  -> AD_APPEARENCE : " + AD_APPEARENCE);
			}			
		}										
	}	
	
	@Override
	public void update(int delta)
	{		
		// Fading advances in every phase so fade-outs can finish after input stops.
		updateFading(delta);
		
		if (shakeMode && phase == PHASE_PLAY)
		{
			updateShake(delta);
		}
		
		if (phase == PHASE_PLAY)
		{
			showTutorialTime += delta;
			// The hint appears once more than 7 s have accumulated in PHASE_PLAY, and it stays on.
			if (showTutorialTime > 7000)
			{
				showTutorial = true;
			}
		}
	}
	
	private void updateShake(int delta)
	{				
		// Both timers grow only while update calls this, which is only in PHASE_PLAY.
		shakeIntervalTime += delta;
		shakeTime += delta;
		
		// Runs for 3 s of PHASE_PLAY time. shakeTime starts at 0 for each new screen.
		if (shakeTime < 3000)
		{
			if (shakeIntervalTime > 60)
			{
				shakeIntervalTime = 0;
				// A new offset in the range -25 to 24 is picked at most every 60 ms, about 16 per
				// second.
				shakeX = rand.nextInt(50) - 25;
				shakeY = 0;
			}
		}
		else
		{
			// Resetting the offset and leaving PHASE_PLAY stops further calls, since update only
			// shakes in PHASE_PLAY.
			shakeX = shakeY = 0;
			phase = PHASE_AFTER_SHAKE;
		}				
	}
	
	@Override
	public void goNext()
	{
		// GameManager.getFrameScreen builds a screen class that matches the type of the
		// nextFrameId frame.
		manager.view.setNextScreen(((GameManager)manager).getFrameScreen(nextFrameId));		
	}
	
			
	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(screen, width / 2 - screen.getWidth() / 2, height / 2 - screen.getHeight() / 2, null);
		// In shake mode only the icon (PHASE_PLAY) or the frame text (PHASE_AFTER_SHAKE) is drawn;
		// options and the hint appear only outside shake mode.
		if (shakeMode)
		{
			if (phase == PHASE_PLAY)
			{
				drawShake(canvas);
			}
			else
			{				
				if (phase == PHASE_AFTER_SHAKE)
				{										
					if (phase != PHASE_PAUSE)
					{
						drawText(canvas);				
					}
				}
			}
		}
		else
		{
			if (phase != PHASE_PAUSE)
			{						
				if (isTextMode())
				{
					drawText(canvas);
				}
				else if (isOptionsMode())
				{
					drawOptions(canvas);
				}
				else if (isOptionsWithTextMode())
				{
					drawOptionsWithText(canvas);
				}						
				
				// showTutorial turns true after 7 s, but the hint only appears if init loaded its
				// bitmaps.
				if (showTutorial)
				{														
					if (tutorialFrame != null)
					{
						drawTutorial(canvas);
					}
				}						
			}			
		}
		
		// The pause overlay sits above the frame content, and the side buttons and the fade are
		// painted last so the fade covers everything.
		if (phase == PHASE_PAUSE)
		{
			drawPause(canvas);
		}
		
		drawSideOptionButtons(canvas);				
		drawFading(canvas);
	}		
	
	private void drawTutorial(Canvas canvas)
	{
		canvas.drawBitmap(tutorialFrame, width / 2 - tutorialFrame.getWidth() / 2, (height / 2 - tutorialFrame.getHeight() / 2), null);
		canvas.drawBitmap(tutorialText, width / 2 - tutorialText.getWidth() / 2, (height / 2 - tutorialText.getHeight() / 2), null);
	}
	
	private void drawOptions(Canvas canvas)
	{
		drawDialogBar(canvas, 1);
		// The face sits at the left edge, vertically centered in the dialog area.
		canvas.drawBitmap(characterFace, 0, height - dialogHeight / 2 - characterFace.getHeight() / 2, null);
		for (StateImageButton button : optionButtons)
		{
			button.draw(canvas);
		}
		
		// Option text starts at 21% of the width on displays wider than 320 and 24% otherwise; a
		// width of 480 gives 100.
		int textXOffset = (int)width * (BaseActivity.DISP_WIDTH > 320.0f ? 21 : 24) / 100;
		if (BaseActivity.DISP_WIDTH <= 480.0f && BaseActivity.DISP_WIDTH > 320.0f)
		{
			textXOffset = (int)width * 21 / 100;			
		}
		int index = 0;
		for (String[] optionText : optionTexts)
		{
			int topY = optionButtons.get(index).rect().top;
			int bottomY = optionButtons.get(index).rect().bottom;
			// top is smaller than bottom, so yOffset is negative and the text lands just below the
			// button top: a 60 px button gives -3, so the text is at top + 3.
			int yOffset = (topY - bottomY) / 20;			

			manager.imageFont.write(canvas, optionText, textXOffset, topY - yOffset, 20, 0, 0);							
			index++;
		}
	}
	
	private void drawOptionsWithText(Canvas canvas)
	{
		drawDialogBar(canvas, 1);
				
		int firstButtonTopY = optionButtons.get(0).rect().top;
		
		int textXOffset = (int)width * (BaseActivity.DISP_WIDTH > 320.0f ? 21 : 24) / 100;
		if (BaseActivity.DISP_WIDTH <= 480.0f && BaseActivity.DISP_WIDTH > 320.0f)
		{
			textXOffset = (int)width * 21 / 100;			
		}
		
		if (characterFace != null)
		{		
			// The face rests directly on top of the first button.
			canvas.drawBitmap(characterFace, 0, firstButtonTopY - characterFace.getHeight(), null);
			// Frame text begins one fifth of dialogHeight below the dialog's top edge; without a
			// face it is drawn from the screen's horizontal center.
			manager.imageFont.write(canvas, text, textXOffset, (int)height - dialogHeight + dialogHeight / 5, 36, 0, 0);
		}
		else
		{		
			manager.imageFont.write(canvas, text, (int)width / 2, (int)height - dialogHeight + dialogHeight / 5, 96, 0, 0);
		}
		for (StateImageButton button : optionButtons)
		{
			button.draw(canvas);		
		}										
		
		int index = 0;
		for (String[] optionText : optionTexts)
		{
			int topY = optionButtons.get(index).rect().top;
			int bottomY = optionButtons.get(index).rect().bottom;
			int yOffset = (topY - bottomY) / 20;			

			manager.imageFont.write(canvas, optionText, textXOffset, topY - yOffset, 20, 0, 0);							
			
			index++;
		}

	}
		
	@Override
	public void input()
	{
	}
	
	@Override
	protected void touchDown(int x, int y)
	{
		// Without an accelerometer a tap stands in for the shake; the new phase then skips the
		// PLAY and PAUSE branches below.
		if (phase == PHASE_AFTER_SHAKE)
		{
			if (!manager.isAccelerometerSupported())			
			{
				alphaValue = 0;
				phase = PHASE_FADE_OUT;
				manager.playSound(((GameManager)manager).doorLockedSound);
			}
		}
		
		if (phase == PHASE_PLAY)
		{
			// Side buttons take the touch first so a press on them never advances the frame.
			if (musicOnOffPressDown(x, y) || backPressDown(x, y))
			{
				return;
			}						
					
			if (frameType == FrameType.TXT)
			{							
				// From frame 22 on, a text tap is consumed when AppRater.appLaunched returns true,
				// and no fade starts.
				if (currentFrame.getId() > 21 && AppRater.appLaunched(manager.activity, resources.getString(R.string.app_name), resources.getString(R.string.app_market_uri)))
				{
					return;
				}
					
				// In shake mode a tap does not advance text; onShake does.
				if (!shakeMode)
				{
					alphaValue = 0;
					phase = PHASE_FADE_OUT;					
				}
			}
			else if (frameType == FrameType.CHOICE)
			{								
				for (StateImageButton button : optionButtons)
				{
					// A press only marks the button; the choice is taken in touchUp.
					if (button.touched(x, y))
					{
						button.setPressed(true);
					}
				}	
			}
			else if (frameType == FrameType.END)
			{					
				Map<String, Object> endingLocks = PersistManager.loadParams(manager.activity, 
						"ending_locks");	
				
				// Seeds the same four locked endings as the GameManager constructor if the stored
				// map is missing.
				if (endingLocks == null)
				{
					endingLocks = new HashMap<String, Object>();
					endingLocks.put("0", false);
					endingLocks.put("1", false);
					endingLocks.put("2", false);
					endingLocks.put("3", false);
					
					PersistManager.saveParams(manager.activity, "ending_locks", endingLocks);
				}

					
				// Marks this ending as unlocked and saves before leaving for the end screen.
				endingLocks.put(String.valueOf(endIndex - 1), true);						
				PersistManager.saveParams(manager.activity, "ending_locks", endingLocks);

					
				//next end screen	
				manager.view.setNextScreen(manager.getScreen(GameManager.END));
				return;
			}
		}
		
		// Both handlers get the press; touchUp then asks which one was hit.
		if (phase == PHASE_PAUSE)
		{
			backPressDown(x, y);	
			pausePressDown(x, y);
		}		
	}
	
	@Override protected void touchUp(int x, int y)
	{
		if (phase == PHASE_PLAY)
		{
			if (backPressed())
			{
				// A back press during play opens the pause overlay instead of leaving.
				phase = PHASE_PAUSE;
				return;
			}			
			
			if (frameType == FrameType.CHOICE)
			{
				int buttonIndex = 0;
				for (StateImageButton button : optionButtons)
				{														
					// Only buttons marked in touchDown count, so the press and the release must
					// both happen in PHASE_PLAY.
					if (button.isPressed())
					{
						button.setPressed(false);	
						
						// buttonIndex follows the list order, so it picks the ChoiceObject for the
						// same position.
						Integer frameId = choiceObjects.get(buttonIndex).getNextFrameId();						
						manager.view.setNextScreen(((GameManager)manager).getFrameScreen(frameId));
					}
					buttonIndex++;
				}
			}
		}			
		
		if (phase == PHASE_PAUSE)
		{
			// Continue and back both resume play.
			if (continuePressed() || backPressed())
			{
				phase = PHASE_PLAY;
			}
			else if (menuPressed())
			{					
				// Leaving to the main menu first starts the smart wall ad when that support flag
				// is on.
				if (GameManager.AIRPUSH_SUPPORT)
				{
					((GameManager)manager).airpush.startSmartWallAd();
				}
											
				manager.view.setNextScreen(manager.getScreen(GameManager.MAIN_MENU));					
			}				
		}
	}
	
	@Override
	protected void touchMove(int x, int y) 
	{
		
	}
	@Override
	public void onShake() 
	{
		// Only a shake after the 3 s animation advances. Shakes during PHASE_PLAY are ignored.
		if (shakeMode)
		{
			if (phase == PHASE_AFTER_SHAKE)
			{
				alphaValue = 0;
				phase = PHASE_FADE_OUT;
				manager.playSound(((GameManager)manager).doorLockedSound);
			}
		}
	}
	
	/**
	 * These three checks pick the draw path; a CHOICE frame with optionTexts still null matches
	 * none of them and draws no dialog.
	 */
	private boolean isTextMode()
	{		
		return frameType == FrameType.TXT && text != null;
	}
	
	private boolean isOptionsMode()
	{		
		return frameType == FrameType.CHOICE && text == null && optionTexts != null;
	}
	
	private boolean isOptionsWithTextMode()
	{				 
		return frameType == FrameType.CHOICE && text != null && optionTexts != null;
	}
	
	private void drawShake(Canvas canvas)
	{
		// Without an accelerometer nothing is drawn, and the phase simply times out into
		// PHASE_AFTER_SHAKE.
		if (manager.isAccelerometerSupported())
		{
			// The icon is centered, then moved by the current shake offset.
			canvas.drawBitmap(shakeIcon, width / 2 - shakeIcon.getWidth() / 2 + shakeX, height / 2 - shakeIcon.getHeight() / 2 + shakeY, null);   
		}
	}	
}
