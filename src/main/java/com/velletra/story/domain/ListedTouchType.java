/*
 * TouchAction used for TOUCH_TYPE_2 frames. The unmarshaller appends the res id of each following
 * image element, so the sequence is in document order.
 */
package com.velletra.story.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A touch shown as an animation: the drawable ids of its images in order.
 */
public class ListedTouchType extends TouchAction {

	private final List<Integer> imageSequence = new ArrayList<Integer>();

	public ListedTouchType(Integer hotspotConfigId, String charKey, Integer textId, Integer imageId,
			Map<String, String> params) {
		super(hotspotConfigId, charKey, textId, imageId, params);
	}

	public List<Integer> getImageSequence() {
		return imageSequence;
	}
}
