/*
 * Built for CHOICE frames. The unmarshaller appends one ChoiceObject per following choice element
 * to the mutable list from getChoiceObjects, in document order.
 */
package com.velletra.story.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A frame offering choices, each leading to its own frame.
 */
public class ChoiceFrame extends FrameObject {

	private final List<ChoiceObject> choiceObjects = new ArrayList<ChoiceObject>();

	public ChoiceFrame(Integer id, FrameType type, Integer nextFrameId, boolean shakeMode, String charKey,
			Integer textId, Integer imageId, Map<String, String> params) {
		super(id, type, nextFrameId, shakeMode, charKey, textId, imageId, params);
	}

	public List<ChoiceObject> getChoiceObjects() {
		return choiceObjects;
	}
}
