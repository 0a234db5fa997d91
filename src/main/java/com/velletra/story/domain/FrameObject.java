/*
 * Immutable value for one frame as read from the story XML, with the raw attribute map kept
 * alongside. ChoiceFrame and TouchFrame extend it with child lists that the unmarshaller fills.
 */
package com.velletra.story.domain;

import java.util.Map;

/**
 * One frame of a scene. Null ids mean none: no next frame (go on by one), no text, or the scene's
 * image.
 */
public class FrameObject {

	/**
	 * Names must match the type attribute exactly. CHOICE and the three TOUCH types get
	 * subclasses; TXT and END are plain frames.
	 */
	public enum FrameType {
		TXT, CHOICE, END, TOUCH_TYPE_1, TOUCH_TYPE_2, TOUCH_TYPE_LR
	}

	private final Integer id;
	private final FrameType type;
	private final Integer nextFrameId;
	private final boolean shakeMode;
	private final String charKey;
	private final Integer textId;
	private final Integer imageId;
	/**
	 * Raw attributes by name; the map passed in is kept by reference.
	 */
	private final Map<String, String> params;

	public FrameObject(Integer id, FrameType type, Integer nextFrameId, boolean shakeMode, String charKey,
			Integer textId, Integer imageId, Map<String, String> params) {
		this.id = id;
		this.type = type;
		this.nextFrameId = nextFrameId;
		this.shakeMode = shakeMode;
		this.charKey = charKey;
		this.textId = textId;
		this.imageId = imageId;
		this.params = params;
	}

	public Integer getId() {
		return id;
	}

	public FrameType getType() {
		return type;
	}

	public Integer getNextFrameId() {
		return nextFrameId;
	}

	public boolean isShakeMode() {
		return shakeMode;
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
