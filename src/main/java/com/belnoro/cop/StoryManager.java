/*
 * Loads story and hotspot data from XML resources and tracks a position in the story as a scene id
 * and a frame id, both starting at 1. next either jumps to a given frame or advances by one,
 * skipping absent frame ids. The image getters look up the current scene and named characters in
 * the same loaded story.
 */
package com.belnoro.cop;

import android.util.Log;

import com.cherrykandibox.cop.R;
import com.velletra.game.BaseObject;
import com.velletra.story.StoryUnmarshaller;
import com.velletra.story.domain.CharacterObject;
import com.velletra.story.domain.FrameObject;
import com.velletra.story.domain.SceneObject;
import com.velletra.story.domain.StoryObject;

import java.util.HashMap;
import java.util.Map;

public class StoryManager extends BaseObject {
	
	private StoryObject story;
	private GameManager manager;
	public Integer currentSceneId = null;
	public Integer currentFrameId = null;
	public Map<Integer, HotSpot> hotspots = new HashMap<Integer, HotSpot>();
	int depth = 0;
	
	public StoryManager(GameManager manager) {
		Log.i(TAG, "*** StoryManager created.");
		this.manager = manager;
		// Any parse failure is logged and rethrown as an unchecked exception, so construction
		// either loads both the story and the hotspots or fails.
		try {
			story = StoryUnmarshaller.unmarshallStory(manager.activity, R.xml.story, false);
			Log.i(TAG, "Story created");
			hotspots = StoryUnmarshaller.unmarshallHotspots(manager.activity, R.xml.hotspots);
		}
		catch (Exception e) {
			Log.e(TAG, "Failed to create story", e);
			throw new RuntimeException();
		}
		
		currentSceneId = 1;
		currentFrameId = 1;
	}
	
	public FrameObject next(Integer startingFrameId) {
		
		FrameObject frame = null;

		SceneObject scene = story.getSceneObject(currentSceneId);
		// If no scene matches the current scene id, next returns null and leaves currentFrameId
		// unchanged.
		if (scene != null) {
			
			if (startingFrameId != null) {
				currentFrameId = startingFrameId;
				frame = scene.getFrameObject(currentFrameId);
			}
			else {
				currentFrameId++;
				frame = scene.getFrameObject(currentFrameId);
			}
			
			// Each miss advances the id by one and retries through the explicit-id path. For
			// example, from frame 1 with frames 2 and 3 absent, the calls try 2, then 3, then 4.
			// depth counts consecutive misses and is reset on a hit or when the thirtieth miss
			// throws.
			if (frame == null) {
				
				// skip missing frame ids, giving up after 30 attempts
				depth++;
				if (depth == 30) {
					depth = 0;
					throw new IllegalStateException();
				}
				
				currentFrameId++;
				frame = next(currentFrameId);
				
				if (frame != null) {
					depth = 0;
				}
			}
			
			
		}
		
		return frame;
	}
	
	public Integer getSceneImageId() {
		SceneObject scene = story.getSceneObject(currentSceneId);
		return scene.getImageId();
	}
	
	public Integer getCharacerImageId(String key) {
		final CharacterObject character = story.getCharacterObject(key);
		return character != null ? character.getImageId() : null;
	}

}
