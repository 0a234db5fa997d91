/*
 * Main activity that hosts the game view. The first time it is created, it builds a GameManager,
 * starts a progress screen and queues the splash screen. On later creations it reuses the manager
 * kept in a static field by onDestroy, moving its progress, next and current screens onto the
 * newly inflated GameView. The other lifecycle overrides only log and delegate.
 */
package com.belnoro.cop;

import android.os.Bundle;
import android.util.Log;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.BaseActivity;
import com.velletra.game.GameView;

public class COPActivity extends BaseActivity {

    /**
     * Static, so it outlives a destroyed activity within the same process; it is null on the first
     * launch.
     */
    private static AbstractGameManager GAME_MANAGER_POINTER = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.i(this.getClass().getSimpleName(), "*** onCreate");
		
		super.onCreate(savedInstanceState);

        Log.i(TAG, "!!!!!! GAME_MANAGER_POINTER -> " + GAME_MANAGER_POINTER);
        Log.i(TAG, "!!!!!! manager -> " + this.manager);

        // A surviving manager means the activity was re-created, so the game state is reattached
        // instead of being rebuilt.
        if (GAME_MANAGER_POINTER != null) {
            this.manager = GAME_MANAGER_POINTER;

            Log.i(TAG, "!!!!!! manager -> " + this.manager);

            Log.i(TAG, "!!!!!! manager.view -> " + this.manager.view);
            Log.i(TAG, "!!!!!! manager.storyManager -> " + ((GameManager)this.manager).storyManager);

            Log.i(TAG, "!!!!!! manager.view.getCurrentScreen -> " + this.manager.view.getCurrentScreen());
            Log.i(TAG, "!!!!!! manager.view.getProgressScreen -> " + this.manager.view.getProgressScreen());

            // The three screens are copied onto the new layout's view before the manager switches
            // to it, so the game continues where it was.
            GameView newGameView = (GameView) this.findViewById(R.id.game_view);

            newGameView.setProgressScreen(this.manager.view.getProgressScreen());
            newGameView.setNextScreen(this.manager.view.getNextScreen());
            newGameView.setCurrentScreen(this.manager.view.getCurrentScreen());

            // The manager is pointed at the live view and activity, so drawing and PersistManager
            // calls no longer use the destroyed ones.
            this.manager.view = newGameView;
            this.manager.activity = this;
            newGameView.setManager(this.manager);

            this.manager.setAccelerometerSupported(enableAccelerometer(this.manager.view));
        } else {
            GameView view = (GameView) this.findViewById(R.id.game_view);

            // The first launch creates the manager with the full display size.
            this.manager = new GameManager(getResources(), this, view, DISP_WIDTH, DISP_HEIGHT);

            view.setManager(this.manager);

            this.manager.setAccelerometerSupported(enableAccelerometer(view));

            ProgressScreen progressScreen = new ProgressScreen(this.manager, getResources(), DISP_WIDTH, DISP_HEIGHT);
            // The progress screen shows while the splash screen is queued as next.
            progressScreen.init();

            view.setProgressScreen(progressScreen);
            // The splash screen is queued as the next screen.
            view.setNextScreen(this.manager.getScreen(GameManager.SPLASH));
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(this.getClass().getSimpleName(), "*** onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        Log.i(this.getClass().getSimpleName(), "*** onResume");
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        Log.i(this.getClass().getSimpleName(), "*** onPostResume");
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        Log.i(this.getClass().getSimpleName(), "*** onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(this.getClass().getSimpleName(), "*** onStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.i(this.getClass().getSimpleName(), "*** onRestart");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.i(this.getClass().getSimpleName(), "*** onDestroy");
        super.onDestroy();

        // keep the GameManager so a re-created activity can reuse it
        GAME_MANAGER_POINTER = this.manager;

        Log.i(TAG, "!!!!!! [set] GAME_MANAGER_POINTER -> " + GAME_MANAGER_POINTER);

        // The sensor listener is released after the manager has been stored.
        unregisterSensorListener();
    }
}
