package com.belnoro.cop;

import com.velletra.game.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.velletra.game.Games.frame;
import static com.velletra.game.Games.launch;
import static com.velletra.game.Games.tap;
import static com.velletra.game.Games.view;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the launch, the splash and the sound prompt, driven as the loop drives them. Placeholder
 * sizes: txt_sound 500x300 and btn_yes 160x60 put "yes" at 200..360 x 285..345.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashLeadsToSoundPromptAndYesToMenu() {
		COPActivity activity = launch();
		GameView view = view(activity);
		assertTrue(view.getProgressScreen() instanceof ProgressScreen);
		assertTrue(frame(view, 1000) instanceof SplashScreen);
		assertTrue(frame(view, 2001) instanceof SplashScreen);
		assertTrue(frame(view, 16) instanceof SoundScreen);
		tap(view, 280, 315);
		assertTrue(frame(view, 16) instanceof MenuScreen);
	}

	@Test
	public void tapSkipsSplash() {
		GameView view = view(launch());
		frame(view, 16);
		tap(view, 400, 240);
		assertTrue(frame(view, 16) instanceof SoundScreen);
	}
}
