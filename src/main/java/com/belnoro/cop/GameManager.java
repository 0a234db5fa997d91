/*
 * Builds the game's shared services and maps screen ids and story frames to screens. The
 * constructor creates the StoryManager, saves four locked endings under "ending_locks" if none are
 * stored yet, and starts whichever ad SDKs the static support flags enable. initSounds loads sound
 * ids that screens play through manager.playSound. getScreen serves menu-type screens by id, while
 * getFrameScreen fetches a frame from the story and picks the screen class from its type.
 * FrameScreen reads the static flags and TUTORIAL_MAX_FRAME_ID directly.
 */
package com.belnoro.cop;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.Vycss.Yokxc105341.Airpush;
import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AbstractScreen;
import com.velletra.game.GameView;
import com.velletra.game.PersistManager;
import com.velletra.game.chartboost.ChartBoostManager;
import com.velletra.story.domain.FrameObject;
import com.velletra.story.domain.FrameObject.FrameType;
import com.pad.android.xappad.AdController;

import java.util.HashMap;
import java.util.Map;

public class GameManager extends AbstractGameManager
{
	public static final boolean SHOW_FREE_GAMES = true;
	public static final boolean LEADBOLT_SUPPORT = true;
	public static final boolean AIRPUSH_SUPPORT = true;
	public static final boolean CHARTBOOST_SUPPORT = true;
	public final static boolean GOOGLE_PLAY_RATING_ENABLE = true;
	
	public static final boolean FREE = false;
    public static final boolean DRAW_HOTSPOTS = false;
    /**
     * Screen ids for getScreen; only SPLASH, SOUND_SCREEN, MAIN_MENU and END produce a screen
     * there.
     */
    public static final int SPLASH = 1;
    public static final int SOUND_SCREEN = 2;
    public static final int MAIN_MENU = 3;
    public static final int SELECT_EPISODE = 4;
    public static final int GAME = 5;
    public static final int ADS = 6;
    public static final int END = 7;
    public static final int SELECT_LEVEL = 41;
    
    public static final int TOMMY_INTERVAL = 30;
    
    /**
     * Cursors for getGroanIndex and getNegativeIndex.
     */
    private int negativeIndex = 0;
    private int groanIndex = 0;       
    public int doorLockedSound;
    public int[] groans;
    public int[] negatives;
    public int win;   
    public int end;
    
    public static boolean FIRST_HOTSPOT = true;
    /**
     * FrameScreen loads the tutorial hint only for frames whose id is below this value.
     */
    public static final int TUTORIAL_MAX_FRAME_ID = 6;
    
    public StoryManager storyManager;   
    
    public Airpush airpush = null;
    
	public ChartBoostManager chartboost = null;    
    private AdController leadboltNOTIFICATION = null;
    private AdController leadboltICON = null;
    public com.pad.android.iappad.AdController leadboltAD = null;
                            
    public GameManager(Resources resources,
			Activity activity, 
			GameView view, 
			float width, float height
    		) 
    {
		super(resources, activity, view, width, height);
		storyManager = new StoryManager(this);
		
		// An existing map is left as stored; only a missing one is replaced with endings "0" to
		// "3", all locked.
		Map<String, Object> endingLocks = PersistManager.loadParams(activity, 
				"ending_locks");	
		
		if (endingLocks == null)
		{
			endingLocks = new HashMap<String, Object>();
			endingLocks.put("0", false);
			endingLocks.put("1", false);
			endingLocks.put("2", false);
			endingLocks.put("3", false);
			
			PersistManager.saveParams(activity, "ending_locks", endingLocks);
		}		
		
		//AIRPUSH		
		if (AIRPUSH_SUPPORT)
		{
			airpush = new Airpush(activity.getApplicationContext());
			airpush.startPushNotification(false);
			airpush.startIconAd();
		}
		
		//CHARTBOOST
		if (CHARTBOOST_SUPPORT)
		{
			String appId = activity.getResources().getString(R.string.chartboost_app_id);
		    String appSignature = activity.getResources().getString(R.string.chartboost_signature_id);
		    chartboost = new ChartBoostManager(GameManager.this, appId, appSignature, activity);
		}
		
		//LEADBOLT		
		if (LEADBOLT_SUPPORT)
		{
			String idNOTIFICATION = activity.getResources().getString(R.string.leadbolt_notification_id);
			leadboltNOTIFICATION = new AdController(activity, idNOTIFICATION);
			leadboltNOTIFICATION.loadNotification();
			
			String idICON = activity.getResources().getString(R.string.leadbolt_icon_id);
			leadboltICON = new AdController(activity, idICON);
			leadboltICON.loadIcon();						
			
			String idAD = activity.getResources().getString(R.string.leadbolt_ad_id);			
			leadboltAD = new com.pad.android.iappad.AdController(activity, idAD);			
		}		
    }

	@Override
	protected void initSounds() 
	{
		// soundPool.load returns ids that screens pass to playSound later.
		doorLockedSound = soundPool.load(activity, R.raw.level_up, 1);
		win = soundPool.load(activity, R.raw.win, 1);
		end = soundPool.load(activity, R.raw.end, 1);
		
		groans = new int[]{soundPool.load(activity, R.raw.groan1, 1), 
				soundPool.load(activity, R.raw.groan2, 1)};
		
		negatives = new int[]{soundPool.load(activity, R.raw.no1, 1),
				soundPool.load(activity, R.raw.no3, 1),
				soundPool.load(activity, R.raw.no4, 1)};		
	}
	
	public int getGroanIndex()
	{
		// The index grows before it is returned, so with two groans the calls return 1, 0, 1, 0.
		groanIndex++;
		if (groanIndex == groans.length)
		{
			groanIndex = 0;
		}
		
		return groanIndex;
	}
	
	public int getNegativeIndex()
	{
		// With three negatives the calls return 1, 2, 0, 1.
		negativeIndex++;
		if (negativeIndex == negatives.length)
		{
			negativeIndex = 0;
		}
		
		return negativeIndex;
	}
	
	@Override
	public AbstractScreen getScreen(int index)
	{		
		// Any other id, such as GAME, ADS or SELECT_LEVEL, returns null.
		AbstractScreen screen = null;
		if (index == SPLASH)
		{
			screen = new SplashScreen(this, resources, displayWidth, displayHeight); 
		}
		else if (index == MAIN_MENU)
		{
			screen = new MenuScreen(this, resources, displayWidth, displayHeight);
		}		
		else if (index == END)
		{
			screen = new EndScreen(this, resources, displayWidth, displayHeight);
		}
		else if (index == SOUND_SCREEN)
		{
			screen = new SoundScreen(this, resources, displayWidth, displayHeight); 
		}
				
		return screen;
	}
	
	public AbstractScreen getFrameScreen(Integer frameId)
	{
		FrameObject frame = storyManager.next(frameId);
		// The log reads frame.getType(), so a null frame from storyManager.next fails here.
		Log.i(TAG, "frame->" + frame + "|" + frame.getType());
		AbstractFrameScreen screen = null;
		
		if (frame.getType() == FrameType.TXT || frame.getType() == FrameType.CHOICE
				|| frame.getType() == FrameType.END)
		{
			FrameScreen gameFrameScreen = new FrameScreen(this, resources, displayWidth, displayHeight);
			gameFrameScreen.setCurrentFrame(frame);
			screen = gameFrameScreen;
		}
		else if (frame.getType() == FrameType.TOUCH_TYPE_1 || frame.getType() == FrameType.TOUCH_TYPE_2)
		{
			HotspotTouchFrameScreen gameTouchFrameScreen = new HotspotTouchFrameScreen(this, resources, displayWidth, displayHeight);
			gameTouchFrameScreen.setCurrentFrame(frame);					
			screen = gameTouchFrameScreen;
		}
		else if (frame.getType() == FrameType.TOUCH_TYPE_LR)
		{
			LeftRightTouchFrameScreen gameTouchFrameScreen = new LeftRightTouchFrameScreen(this, resources, displayWidth, displayHeight);
			gameTouchFrameScreen.setCurrentFrame(frame);
			screen = gameTouchFrameScreen;
		}
		else
		{
			// A frame type with no matching screen stops here with an IllegalStateException.
			throw new IllegalStateException();
		}				
		return screen;
	}
	
	@Override
	public void doUnlock(int index) 
	{		
	}

	@Override
	public void doDismiss(int index) 
	{		
	}
}
