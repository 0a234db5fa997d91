/*
 * Base game manager that holds the services a game's screens share: display size, the activity and
 * view, ad and payment managers, the image font, looping theme music, a sound pool and vibration.
 * The constructor first restores the music, sound and vibration switches from persisted settings.
 * It then builds the font, the player and the pool, and last calls the subclass initSounds.
 * playMusic, playSound and vibra check their switch on every call, so changing a field takes
 * effect at once. killMusic releases the player and the pool, after which the audio methods do
 * nothing.
 */
package com.velletra.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.cherrykandibox.cop.R;
import com.velletra.game.payment.NextStepHandler;
import com.velletra.game.payment.PaymentManager;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractGameManager implements NextStepHandler {
	
	/**
	 * Fixed at LARGE, so initFonts always loads R.raw.w480x_font_fnt.
	 */
	public final static FontSize FONT_SIZE = FontSize.LARGE;
	
	/**
	 * Static, so each construction overwrites it with the simple name of the concrete subclass.
	 */
	protected static String TAG;
	
	// Resources object
	protected Resources resources;

	public int getAppOrientation() {
		return resources.getConfiguration().orientation;
	}
	
	// width and height of display system
	public float displayWidth = 0.0f;
	public float displayHeight = 0.0f;
	
	public Activity activity;
	public GameView view;
	
	// managers
	public AdManager adManager;
	public PaymentManager paymentManager;
	
	enum AdPosition {
		TOP,
		BOTTOM
	}
	
	//accelerometer support
	private boolean accelerometerSupported;
	
	//vibra support
	private Vibrator vibrator;
	
	//sound
	public boolean musicEnabled;
	public boolean soundEnabled;
	
	public boolean vibraEnabled;
	
	public ImageFont imageFont;
	
	//sounds
	private MediaPlayer player;
	public SoundPool soundPool;
	

	//ad position
	private AdPosition currentPosition = AdPosition.BOTTOM;
	
	//font size
	private enum FontSize {
		SMALL, MEDIUM, LARGE
	}
	
	public AbstractGameManager(Resources resources, Activity activity, GameView view, float displayWidth, float displayHeight) {
		
		TAG = getClass().getSimpleName();

		this.resources = resources;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		
		this.activity = activity;
		this.view = view;
		
		this.adManager = new AdManager();
		this.paymentManager = new PaymentManager(this, this);
	
		final Map<String, Object> params = PersistManager.loadParams(activity, "settings");
		// If any one of the three keys is absent, all three switches are reset to true and saved,
		// even the ones that were read. A missing settings map is handled the same way.
		if(params != null) {
			boolean update = false;
			if(params.get("musicEnabled") != null) {
				this.musicEnabled = (Boolean)params.get("musicEnabled");
			} 
			else {
				update = true;
			}
			if(params.get("soundEnabled") != null) {
				this.soundEnabled = (Boolean)params.get("soundEnabled");
			}
			else {
				update = true;
			}
			if(params.get("vibraEnabled") != null) {
				this.vibraEnabled = (Boolean)params.get("vibraEnabled");
			}
			else {
				update = true;
			}
			if(update) {
				musicEnabled = true;
				soundEnabled = true;
				vibraEnabled = true;
				
				final Map<String, Object> par = new HashMap<String, Object>();
				par.put("musicEnabled", musicEnabled);
				par.put("soundEnabled", soundEnabled);
				par.put("vibraEnabled", vibraEnabled);
				
				PersistManager.saveParams(activity, "settings", par);
			}
		} 
		else {
			musicEnabled = true;
			soundEnabled = true;
			vibraEnabled = true;
			
			final Map<String, Object> par = new HashMap<String, Object>();
			par.put("musicEnabled", musicEnabled);
			par.put("soundEnabled", soundEnabled);
			par.put("vibraEnabled", vibraEnabled);
			
			PersistManager.saveParams(activity, "settings", par);
		}
		

		//init fonts
		initFonts();
		
		//init player
		player = initPlayer();
		player.setLooping(true);
		
		//init sounds
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		// Runs while this constructor is still executing, before the subclass's own field
		// initializers and constructor body.
		initSounds();
	}
	
	protected abstract void initSounds();
	
	public abstract ScreenObject getScreen(int screenId);
	
	protected void initFonts() {
		int id;
		int outline = 1;
		switch (FONT_SIZE) {
			case SMALL:
				Log.i(TAG, "FONT SMALL ...");
				id = R.raw.w240x_font_fnt;
				break;
			case MEDIUM:
				Log.i(TAG, "FONT MEDIUM ...");
				id = R.raw.w320x_font_fnt;
				break;
			case LARGE:
				Log.i(TAG, "FONT LARGE ...");
				id = R.raw.w480x_font_fnt;
				break;
			default:
				Log.i(TAG, "DEFAULT FONT LARGE ...");
				id = R.raw.w480x_font_fnt;
				break;
		}
		imageFont = new ImageFont(activity, resources, R.drawable.font, id, outline);
	}
	
	protected MediaPlayer initPlayer() {
		return MediaPlayer.create(activity, R.raw.theme);
	}
	
	public final void playMusic() {
		try {
			if(musicEnabled) {
				// Starts only when not already playing, so calling it every frame from the game
				// loop's music check does not restart the track.
				if(player != null && ! player.isPlaying()) {
					player.setVolume(1.0f, 1.0f);
					player.start();
				}
			}
		}
		catch (Throwable e) {
			Log.e(getClass().getSimpleName(), "Failed to play music", e);
		}
	}

	public final void playSound(int soundId) {
		if( soundPool != null && soundEnabled) {
			soundPool.play(soundId, 2.0f, 2.0f, 0, 0, 1.0f );
		}
	}

	public final void pauseMusic() {
		if(player != null && player.isPlaying()) {
			player.pause();
		}
	}
	
	public final boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Releases both players and sets them to null. The null checks in the other audio methods then
	 * make play and pause do nothing and make isPlaying return false.
	 */
	public final void killMusic() {
		if(player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if(soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	public final void vibra(long milliseconds) {
		if(vibraEnabled) {
			try {
				// The vibrator service is fetched on first use and cached; any failure is logged,
				// not thrown.
				if(vibrator == null) {
					vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				}
				vibrator.vibrate(milliseconds);
			}
			catch (Throwable e) {
				Log.e(getClass().getSimpleName(), "Failed to vibra", e);
			}
		}
	}
	
	public void setAccelerometerSupported(boolean accelerometerSupported) {
		this.accelerometerSupported = accelerometerSupported;
	}
	
	public boolean isAccelerometerSupported() {
		return accelerometerSupported;
	}

	public void goToMarket(String marketAddr) {
		try {
			// The string is parsed as a URI and opened with a VIEW intent. Failures, such as no
			// activity able to handle it, are logged.
			Uri myUri = Uri.parse(marketAddr);
			Intent marketIntent= new Intent (Intent.ACTION_VIEW).setData(myUri);
			activity.startActivity(marketIntent);
		}	
		catch (Throwable e) {
			Log.e(getClass().getSimpleName(), "Failed to load ads", e);
		}
	}

}
