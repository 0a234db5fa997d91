/*
 * Maps frame ids to the frames of one scene; the map is the one the unmarshaller fills while
 * reading. getFrameObject returns null for an unknown id.
 */
package com.velletra.story.domain;

import java.util.Map;

/**
 * A scene: its background image and its frames by id.
 */
public class SceneObject {

	private final Integer imageId;
	private final Map<Integer, FrameObject> frames;

	public SceneObject(Integer imageId, Map<Integer, FrameObject> frames) {
		this.imageId = imageId;
		this.frames = frames;
	}

	public FrameObject getFrameObject(Integer id) {
		return frames.get(id);
	}

	public Integer getImageId() {
		return imageId;
	}
}
