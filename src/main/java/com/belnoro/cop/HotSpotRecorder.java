/*
 * Turns a stream of touch points into completed strokes across a HotSpot. Points go into the
 * buffer, and checkHotSpot reads the newest one and fires the listener on each end-to-end
 * crossing. The two from-flags carry the visited ends between calls.
 */
package com.belnoro.cop;

import android.graphics.PointF;

import com.velletra.game.HotSpotListener;

/**
 * Follows the points of one touch and tells its listener each time they go from one end of a
 * hotspot to the other. A new recorder is made on every touch-down.
 */
public class HotSpotRecorder {

	/**
	 * Holds the newest point of the touch until it is read.
	 */
	public static class PointBuffer {
		private PointF point;

		public synchronized void store(PointF p) {
			// Each store overwrites the last, so points stored between two reads are lost and only
			// the newest is checked.
			point = p;
		}

		/**
		 * Returns the newest point once, then null until another is stored.
		 */
		public synchronized PointF read() {
			PointF p = point;
			point = null;
			return p;
		}
	}

	public PointBuffer buffer = new PointBuffer();

	private HotSpotListener listener;
	// the ends the current stroke started from
	private boolean fromStart = false;
	private boolean fromStop = false;

	public HotSpotRecorder(HotSpotListener listener) {
		this.listener = listener;
	}

	/**
	 * True when the newest point lies in one end's rect after an earlier point lay in the other's,
	 * or in both at once. The end just reached starts the next stroke.
	 */
	public boolean checkHotSpot(HotSpot hs) {
		PointF p = buffer.read();
		if (p == null) {
			return false;
		}
		boolean inStart = hs.startBigRect.contains(p.x, p.y);
		boolean inStop = hs.stopBigRect.contains(p.x, p.y);
		// Example: a point in the start square only sets fromStart and returns false. A later
		// point in the stop square then fires and leaves only fromStop set, so the stroke back to
		// start fires again.
		if ((inStart && (inStop || fromStop)) || (inStop && fromStart)) {
			fromStart = inStart;
			fromStop = inStop;
			listener.hotSpotReached();
			return true;
		}
		// The flags only grow here, so points outside both squares keep the end the stroke came
		// from.
		fromStart |= inStart;
		fromStop |= inStop;
		return false;
	}
}
