/*
 * Unit tests for GameState's point counting, hotspot progression and range check. The threshold is
 * set to 100 before each test because it is a shared static.
 */
package com.belnoro.cop;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * GameState's rules for a frame of three touches at 100 points each.
 */
public class GameStateTest {

	@Before
	public void setUp() {
		GameState.POINTS_THRESHOLD = 100;
	}

	private static void reach(GameState state, int times) {
		for (int i = 0; i < times; i++) {
			state.hotSpotReached();
		}
	}

	@Test
	public void currentHotspotMovesOnAtEachThresholdAndStaysOnTheLastAtTheMaximum() {
		GameState state = new GameState(3, null);
		reach(state, 99);
		// 99 reaches stay on hotspot 0; the hundredth moves to 1.
		assertEquals(0, state.getCurrentHotSpot());
		reach(state, 1);
		assertEquals(1, state.getCurrentHotSpot());
		reach(state, 200);
		assertEquals(2, state.getCurrentHotSpot());
		reach(state, 1);
		// After 301 reaches the points stay at 300, the hotspot stays on the last one, and
		// lastReachedTime reads -1.
		assertEquals(300, state.points);
		assertEquals(2, state.getCurrentHotSpot());
		assertEquals(-1, state.lastReachedTime);
	}

	@Test
	public void hotspotIsInRangeOnlyForItsOwnHundredPoints() {
		// Hotspot i covers points i*100 to i*100+99.
		assertTrue(GameState.isHotspotInRange(99, 0));
		assertFalse(GameState.isHotspotInRange(100, 0));
		assertTrue(GameState.isHotspotInRange(100, 1));
		assertFalse(GameState.isHotspotInRange(99, 1));
	}
}
