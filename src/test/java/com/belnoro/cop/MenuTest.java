/*
 * Drives the game through Robolectric from launch to the sound prompt and main menu by tapping
 * fixed points and stepping loop frames with Games.frame, then checks which screen is queued or
 * current and what the menu's private mode field holds. The helpers build on each other:
 * soundPrompt launches and taps past the splash, and menu then answers the prompt with yes. Each
 * settings check compares the manager's three flags with what PersistManager stored under
 * "settings", so a toggle passes only if it reaches both memory and storage.
 */
package com.belnoro.cop;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cherrykandibox.cop.R;
import com.velletra.game.GameView;
import com.velletra.game.PersistManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static com.velletra.game.Games.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sound prompt's no and back, the main menu's buttons, options and about. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private COPActivity activity;
	private GameView view;

	private void soundPrompt() {
		activity = launch();
		view = view(activity);
		frame(view, 16);
		// The first 16 ms frame loads the splash; a tap in the middle leaves it, and the next
		// frame loads the sound prompt.
		tap(view, 400, 240);
		assertTrue(frame(view, 16) instanceof SoundScreen);
	}

	private void menu() {
		soundPrompt();
		// x 280 is the prompt's yes, as toMenu in SettingsTest names it; the frame after loads the
		// menu it queues.
		tap(view, 280, 315);
		frame(view, 16);
	}

	/**
	 * Reads a private MenuScreen field by reflection, so renaming mode or aboutText breaks these
	 * tests at run time, not at compile time.
	 */
	private static Object field(Object screen, String name) throws Exception {
		Field f = MenuScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}

	/** The manager's music, sound and vibration flags and the stored ones. */
	private void assertSettings(Boolean music, Boolean sound, Boolean vibra) {
		GameManager m = manager(activity);
		Map<String, Object> s = PersistManager.loadParams(activity, "settings");
		// List.of rejects null elements, so a flag missing from the stored map throws here instead
		// of just comparing unequal.
		assertEquals(List.of(music, sound, vibra), List.of(m.musicEnabled, m.soundEnabled, m.vibraEnabled));
		assertEquals(List.of(music, sound, vibra), List.of(s.get("musicEnabled"), s.get("soundEnabled"), s.get("vibraEnabled")));
	}

	@Test
	public void noTurnsEverythingOffAndGoesToMenu() {
		soundPrompt();
		tap(view, 520, 315);
		assertTrue(frame(view, 16) instanceof MenuScreen);
		assertSettings(false, false, false);
	}

	@Test
	public void backOnSoundPromptActsAsNo() {
		soundPrompt();
		activity.onBackPressed();
		assertTrue(frame(view, 16) instanceof MenuScreen);
		assertSettings(false, false, false);
	}

	@Test
	public void mainMenuButtonsStartTheirActions() throws Exception {
		menu();
		GameManager m = manager(activity);
		// Moving the story to frame 3 first shows that START resumes at the current frame and does
		// not restart at frame 1.
		m.storyManager.next(3);
		tap(view, 266, 180);
		assertEquals(3, ((FrameScreen) view.getNextScreen()).currentFrame.getId().intValue());
		assertEquals(1, ShadowLog.getLogsForTag("ChartBoostManager").size());
		// No frame runs between these taps, so the current screen stays the main menu and each tap
		// only replaces the queued screen.
		tap(view, 266, 250);
		assertEquals(MenuScreen.MODE_OPTIONS, field(view.getNextScreen(), "mode"));
		tap(view, 266, 320);
		assertEquals(MenuScreen.MODE_ABOUT, field(view.getNextScreen(), "mode"));
		tap(view, 680, 390);
		assertEquals(Uri.parse(activity.getString(R.string.developer_market_uri)),
				shadowOf(activity).getNextStartedActivity().getData());
		// Yes turned all three on, so the first tap of the top-right point turns music off and the
		// second turns it back on; sound and vibration stay on.
		tap(view, 770, 30);
		assertSettings(false, true, true);
		tap(view, 770, 30);
		assertSettings(true, true, true);
	}

	/** On a screen wider than the menu's art, the art and its buttons sit 100 px in. */
	@Test
	@Config(qualifiers = "w1000dp-h480dp-land")
	public void moreGamesAnswersWhereItIsDrawnOnAWiderScreen() {
		soundPrompt();
		// Back answers the prompt as no, as backOnSoundPromptActsAsNo shows, and reaches the menu
		// without tapping a prompt button.
		activity.onBackPressed();
		assertTrue(frame(view, 16) instanceof MenuScreen);
		tap(view, 850, 390);
		assertEquals(Uri.parse(activity.getString(R.string.developer_market_uri)),
				shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void optionsToggleEachSettingAndSaveIt() throws Exception {
		menu();
		tap(view, 266, 250);
		frame(view, 16);
		// The rows at y 120, 190 and 260 toggle music, sound and vibration; each tap saves at
		// once, so the flags are checked while options is still open.
		tap(view, 266, 120);
		assertSettings(false, true, true);
		tap(view, 266, 190);
		assertSettings(false, false, true);
		tap(view, 266, 260);
		assertSettings(false, false, false);
		tap(view, 266, 120);
		tap(view, 266, 260);
		assertSettings(true, false, true);
		// The bottom-right point leaves options for the main mode; the same point leaves about
		// further down.
		tap(view, 770, 450);
		assertEquals(MenuScreen.MODE_MAIN, field(frame(view, 16), "mode"));
	}

	@Test
	public void aboutTextFitsItsFrameAndBackReturns() throws Exception {
		menu();
		tap(view, 266, 320);
		String[] lines = (String[]) field(frame(view, 16), "aboutText");
		// Each wrapped line must fit 90 % of this bitmap's pixel width, with integer division: a
		// 500 px frame allows lines up to 450 px.
		int frameWidth = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_about).getWidth();
		assertTrue(lines.length > 1);
		// Joining with single spaces must give back the text exactly, so wrapping may only split
		// at spaces and may drop nothing.
		assertEquals(activity.getString(R.string.about_text), String.join(" ", lines));
		for (String line : lines) {
			assertTrue(line, drawnWidth(manager(activity).imageFont, line) <= frameWidth * 9 / 10);
		}
		tap(view, 770, 450);
		assertEquals(MenuScreen.MODE_MAIN, field(frame(view, 16), "mode"));
		tap(view, 266, 320);
		frame(view, 16);
		// Back inside about returns to the main mode just as the bottom-right button does.
		activity.onBackPressed();
		assertEquals(MenuScreen.MODE_MAIN, field(frame(view, 16), "mode"));
	}
}
