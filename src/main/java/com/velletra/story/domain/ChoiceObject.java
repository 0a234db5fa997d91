/*
 * Immutable option of a choice frame; either id is null when the choice element lacks that
 * attribute.
 */
package com.velletra.story.domain;

/**
 * One option of a choice frame: its text and the frame it leads to.
 */
public class ChoiceObject {

	private final Integer textId;
	private final Integer nextFrameId;

	public ChoiceObject(Integer textId, Integer nextFrameId) {
		this.textId = textId;
		this.nextFrameId = nextFrameId;
	}

	public Integer getTextId() {
		return textId;
	}

	public Integer getNextFrameId() {
		return nextFrameId;
	}
}
