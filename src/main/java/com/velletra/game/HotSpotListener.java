/*
 * Called by HotSpotRecorder.checkHotSpot on its caller's thread, once per completed stroke.
 */
package com.velletra.game;

/**
 * Told by a HotSpotRecorder each time a stroke between the two ends of a hotspot is completed.
 */
public interface HotSpotListener {

	public void hotSpotReached();
}
