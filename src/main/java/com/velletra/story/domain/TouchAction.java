/*
 * Immutable value for one touch element. Its hotspot id points to a HotSpot read from the separate
 * hotspot document, and every raw attribute stays in params. ListedTouchType extends it with an
 * image sequence.
 */
package com.velletra.story.domain;

import java.util.Map;

/**
 * One touch of a touch frame: its hotspot, image, text with an optional character, and params
 * ("hard" = "1" marks hard mode).
 */
public class TouchAction {

	/**
	 * Null when the touch element has no hotspot attribute.
	 */
	private final Integer hotspotConfigId;
	private final String charKey;
	private final Integer textId;
	private final Integer imageId;
	private final Map<String, String> params;

	public TouchAction(Integer hotspotConfigId, String charKey, Integer textId, Integer imageId,
			Map<String, String> params) {
		this.hotspotConfigId = hotspotConfigId;
		this.charKey = charKey;
		this.textId = textId;
		this.imageId = imageId;
		this.params = params;
	}

	public Integer getHotspotConfigId() {
		return hotspotConfigId;
	}

	public String getCharKey() {
		return charKey;
	}

	public Integer getTextId() {
		return textId;
	}

	public Integer getImageId() {
		return imageId;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
