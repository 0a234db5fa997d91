/*
 * Built for the three TOUCH types. The unmarshaller appends a TouchAction or ListedTouchType for
 * each following touch element, in document order.
 */
package com.velletra.story.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A frame played as a list of touches, one screen each.
 */
public class TouchFrame extends FrameObject {

	private final List<TouchAction> touches = new ArrayList<TouchAction>();

	public TouchFrame(Integer id, FrameType type, Integer nextFrameId, boolean shakeMode, String charKey,
			Integer textId, Integer imageId, Map<String, String> params) {
		super(id, type, nextFrameId, shakeMode, charKey, textId, imageId, params);
	}

	public List<TouchAction> getTouches() {
		return touches;
	}
}
