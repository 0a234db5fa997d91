/*
 * Builds the geometry of one stroke from two end points: a square hit area centred on each end
 * plus the midpoint between them. All are fixed at construction and read through public fields.
 */
package com.belnoro.cop;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The two ends of a stroke, each with a finger-sized square round it, and the point midway.
 */
public class HotSpot {

	private static final int DEFAULT_SIZE = 4;

	public PointF centerPoint;
	public RectF startBigRect;
	public RectF stopBigRect;

	public HotSpot(float x1, float y1, float x2, float y2) {
		this(x1, y1, x2, y2, DEFAULT_SIZE);
	}

	/**
	 * Each rect has a half-side of size * 10 px, so the default 4 gives 40 px round each end.
	 */
	public HotSpot(float x1, float y1, float x2, float y2, int size) {
		float d = size * 10;
		centerPoint = new PointF((x1 + x2) / 2, (y1 + y2) / 2);
		// For ends (100,200) and (300,200) at size 4, d is 40, so the start square spans 60..140 x
		// 160..240.
		startBigRect = new RectF(x1 - d, y1 - d, x1 + d, y1 + d);
		stopBigRect = new RectF(x2 - d, y2 - d, x2 + d, y2 + d);
	}
}
