/*
 * Holds a character's image resource id, null when the character element has no image reference.
 */
package com.velletra.story.domain;

/**
 * A story character, shown by its face image.
 */
public class CharacterObject {

	private final Integer imageId;

	public CharacterObject(Integer imageId) {
		this.imageId = imageId;
	}

	public Integer getImageId() {
		return imageId;
	}
}
