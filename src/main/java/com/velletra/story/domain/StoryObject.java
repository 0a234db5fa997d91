/*
 * Root of the parsed story, built last by the unmarshaller; its lookups go straight to the two
 * maps.
 */
package com.velletra.story.domain;

import java.util.Map;

/**
 * The whole story: its scenes by id and its characters by key.
 */
public class StoryObject {

	private final Map<Integer, SceneObject> scenes;
	private final Map<String, CharacterObject> characters;

	public StoryObject(Map<Integer, SceneObject> scenes, Map<String, CharacterObject> characters) {
		this.scenes = scenes;
		this.characters = characters;
	}

	/**
	 * Null for an unknown id.
	 */
	public SceneObject getSceneObject(Integer id) {
		return scenes.get(id);
	}

	/**
	 * Returns null for an unknown or null key.
	 */
	public CharacterObject getCharacterObject(String key) {
		return characters.get(key);
	}
}
