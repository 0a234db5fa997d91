package com.velletra.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belnoro.cop.ProgressScreen;
import com.belnoro.cop.SoundScreen;
import com.belnoro.cop.SplashScreen;

/**
 * SurfaceView that runs its own loop thread. Each frame it switches screens, updates and draws,
 * and it routes input to the current screen.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable, View.OnTouchListener, View.OnKeyListener, ShakeEventListener.OnShakeListener {
	
	//frames per second
	private static long FRAMES_PER_SECOND = 60;
	// in millis
	private static long BASE_FRAME_DURATION = 1000 / FRAMES_PER_SECOND;
	
	private AbstractGameManager manager;
	//main loop thread
	private Thread runner;
	//current and next screen
	private ScreenObject currentScreen = null;
	private ScreenObject nextScreen = null;
	private ScreenObject progressScreen;
	
	//current loop state
	private volatile boolean runFlag = true;
	private boolean surfaceCreated = false;
	//loop delta for last cycle
	private int loopDelta = 0;
	
	//canvas not ready counter
	private int canvasNotReadyCounter = 0;
	
	//the holder 
	public final SurfaceHolder surfaceHolder = getHolder();
	
	private FPSCounter counter;

	@Override
	public void run() {
		
		//main loop
		while(runFlag) {
			//save start time
			long loopStart = System.currentTimeMillis();
			Canvas c = null;
			long sleepDuration = 0;
			
			//check if surface already created
			if(this.surfaceCreated) {
				
				try {
					//lock canvas
					c = this.surfaceHolder.lockCanvas();
					
					synchronized (this.surfaceHolder) {
						
						//IMPORTANT: to next screen before update!!!
						if(nextScreen != null) {
							//dispose current screen
							if(currentScreen != null) {
								currentScreen.setState(ScreenObject.State.TO_REMOVE);
								currentScreen.dispose();
								currentScreen = null;
								// Hints collection of the disposed screen's memory before the next
								// one loads.
								System.gc();
							}
							//create next screen
							final ScreenObject.State state = nextScreen.getState();
							if(state == ScreenObject.State.CREATED) {
								
								nextScreen.setState(ScreenObject.State.LOADING);
								final ScreenObject loading = nextScreen;
									
								new Thread() {
									@Override
									public void run() {
										//init screen (resources loading)
										if(nextScreen == null) {
											Log.e(getClass().getSimpleName(), " [run] nextScreen is null !!!");
										}
										
										loading.init();
										loading.setState(ScreenObject.State.READY);
										
										// A screen queued meanwhile stays next, and replaces this one.
										synchronized (surfaceHolder) {
											currentScreen = loading;
											if(nextScreen == loading) {
												nextScreen = null;
											}
										}
									}
								}.start();

							}
						}
						
						//update all game elements
						final long start = System.currentTimeMillis();
						updateView(loopDelta);
						checkMusic();
						//draw all game elements
						drawView(c);
						
						//sleep for whatever is left of BASE_FRAME_DURATION, if anything
						final long currentFrameDuration = (System.currentTimeMillis() - start);
						final long diff = BASE_FRAME_DURATION - currentFrameDuration;
						// Example: update plus draw taking 5 ms leaves 11 ms of sleep; 20 ms
						// leaves 0. Locking and posting the canvas are not counted.
						sleepDuration = (diff >= 0) ? diff : 0;
					}
					
				}
				finally {
					// In finally, so the canvas is released even when update or draw throws.
					if(c != null) {
						this.surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
			else {
				try {
					// Without a surface, the loop polls every 10 ms.
					Thread.sleep(10);
				} catch (InterruptedException e1) {
				}
				Log.i(getClass().getSimpleName(), "Surface not created ...");
			}
			
			if (sleepDuration > 0) {
				try {
					Thread.sleep(sleepDuration);
				} 
				catch(InterruptedException ex) {
					//do nothing
				}
			}
			
			//measure loop duration
			loopDelta = (int) (System.currentTimeMillis() - loopStart);
		}
	}
	
	public GameView(Context context, AttributeSet attrs) {
		// must have due to resource inflating
		super(context, attrs);
		
		surfaceHolder.addCallback(this);
		
		//set listeners
		setOnTouchListener(this);
		setOnKeyListener(this);
		
		//fps counter
		counter = new FPSCounter();
	}
	
	public void setManager(AbstractGameManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Starts at most one thread. stopView waits for the old one to end, so a recreated surface
	 * never runs two loops.
	 */
	public void startView() {
		if(runner == null) {
			runner = new Thread(this);
			//set run flag to true
			runFlag = true;
			//start main loop
			runner.start();
		}
	}
	
	public void stopView() {
		if(runner != null) {
			
			//force to stop
			runFlag = false;
			//wait for the loop to finish its frame
			try {
				runner.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			//set thread to null
			runner = null;
		}
	}
	
	public void setProgressScreen(ScreenObject progressScreen) {
		this.progressScreen = progressScreen;
	}
	
	public ScreenObject getProgressScreen() {
		return progressScreen;
	}
	
	public ScreenObject getCurrentScreen() {
		return currentScreen;
	}
	
	public ScreenObject getNextScreen() {
		return nextScreen;
	}
	
	public void setNextScreen(ScreenObject nextScreen) {
		this.nextScreen = nextScreen;
	}
	
	public void setCurrentScreen(ScreenObject screen) {
		this.currentScreen = screen;
	}
	
	private void updateView(final int delta) {
		
		if(currentScreen != null) {

			// A screen that is not ready is replaced by the progress screen. progressScreen must
			// be set before the loop runs.
			if(currentScreen.isReady()) {
				currentScreen.update(delta);
			}
			else {
				progressScreen.update(delta);
			}
		}
		else {
			if (progressScreen == null) {
				Log.i(getClass().getSimpleName(), "progressScreen IS NULL !!!!");
			}
			progressScreen.update(delta);
		}
		
	}

	private void checkMusic() {
		try {
			if(getCurrentScreen() != null && !(getCurrentScreen() instanceof SplashScreen) && !(getCurrentScreen() instanceof ProgressScreen) && !(getCurrentScreen() instanceof SoundScreen)) {
				if(manager != null && manager.musicEnabled && !manager.isPlaying()) {
					Log.i(getClass().getSimpleName(), "[checkMusic] play music");
					manager.playMusic();
				}
			}
		}
		catch (Throwable t) {
		}
	}
	
	private void drawView(final Canvas canvas) {
		
		if(canvas == null) {
			
			canvasNotReadyCounter++;
			
			if(canvasNotReadyCounter == 10) {
				//reset counter
				canvasNotReadyCounter = 0;
				Log.w(getClass().getSimpleName(), "Canvas not ready yet...");
			}
		}
		else {
			
			//prepare screen for drawing
			canvas.drawColor(Color.BLACK);
			
			if(currentScreen != null) {
				
				if(currentScreen.isReady()) {
					currentScreen.draw(canvas);
				}
				else {
					progressScreen.draw(canvas);
				}
				
			}
			else {
				progressScreen.draw(canvas);
			}

		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceCreated = true;
		Log.i(getClass().getSimpleName(), "surfaceCreated");
		startView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i(getClass().getSimpleName(), "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(getClass().getSimpleName(), "surfaceDestroyed");
		stopView();
		this.surfaceCreated = false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Read once: the loop thread may replace or clear it meanwhile.
		final ScreenObject screen = currentScreen;
		if(screen != null) {
			// Input is ignored while a screen is being torn down.
			if(screen.screenState != ScreenObject.State.TO_REMOVE) {
				screen.onTouch(v, event);
			}
		}
		return true;
	}
	
	public void onBackPressed() {
		final ScreenObject screen = currentScreen;
		if(screen != null) {
			if(screen.screenState != ScreenObject.State.TO_REMOVE) {
				screen.onBackPressed();
			}
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    // Key events are consumed and dropped. Back arrives through the activity's onBackPressed
	    // instead.
	    Log.w(getClass().getSimpleName(), "onKey not supported");
		return true;
	}

	@Override
	public void onShake() {
		// Shakes reach only screens that implement OnShakeListener.
		if(currentScreen != null && currentScreen instanceof ShakeEventListener.OnShakeListener) {
			((ShakeEventListener.OnShakeListener) currentScreen).onShake();
		}
	}

}
