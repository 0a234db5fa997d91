/*
 * Walks compiled XML with a pull parser in one pass, building the story as start tags arrive.
 * Nesting is not checked: the latest scene's frame map, the latest frame and the latest touch act
 * as cursors, so choice, touch and image elements attach to whatever came before them in document
 * order. Hotspots come from a separate document, keyed by id.
 */
package com.velletra.story;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.belnoro.cop.HotSpot;
import com.velletra.story.domain.CharacterObject;
import com.velletra.story.domain.ChoiceFrame;
import com.velletra.story.domain.ChoiceObject;
import com.velletra.story.domain.FrameObject;
import com.velletra.story.domain.FrameObject.FrameType;
import com.velletra.story.domain.ListedTouchType;
import com.velletra.story.domain.SceneObject;
import com.velletra.story.domain.StoryObject;
import com.velletra.story.domain.TouchAction;
import com.velletra.story.domain.TouchFrame;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the story and the hotspots from compiled XML resources. Images and texts are resource
 * references; every attribute of a frame or touch is also kept in its params.
 */
public class StoryUnmarshaller {

	private static final String TAG = StoryUnmarshaller.class.getSimpleName();

	/**
	 * Reads story/character, story/scene/frame, frame/choice, frame/touch and touch/image
	 * elements. With verbose each frame read is logged.
	 */
	public static StoryObject unmarshallStory(Context context, int xmlResId, boolean verbose)
			throws XmlPullParserException, IOException {
		Map<Integer, SceneObject> scenes = new HashMap<Integer, SceneObject>();
		Map<String, CharacterObject> characters = new HashMap<String, CharacterObject>();
		// Cursors for the latest scene's frames, frame and touch; child elements are attached to
		// them.
		Map<Integer, FrameObject> frames = null;
		FrameObject frame = null;
		TouchAction touch = null;

		XmlResourceParser p = context.getResources().getXml(xmlResId);
		// Only start tags are acted on; end tags and text are skipped, so element order alone
		// decides where a child goes.
		for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = p.getName();
			if (tag.equals("character")) {
				characters.put(p.getAttributeValue(null, "key"), new CharacterObject(resource(p, "image")));
			} else if (tag.equals("scene")) {
				// The new map is handed to the SceneObject before its frames are read, so the
				// frames added below land in this scene.
				frames = new HashMap<Integer, FrameObject>();
				scenes.put(integer(p, "id"), new SceneObject(resource(p, "image"), frames));
			} else if (tag.equals("frame")) {
				// The type must match a FrameType name exactly; valueOf throws for any other
				// value, including a missing attribute.
				FrameType type = FrameType.valueOf(p.getAttributeValue(null, "type"));
				Integer id = integer(p, "id");
				Integer next = integer(p, "next");
				// parseBoolean is true only for "true" in any case, so an absent shake gives
				// false.
				boolean shake = Boolean.parseBoolean(p.getAttributeValue(null, "shake"));
				String charKey = p.getAttributeValue(null, "char");
				Integer textId = resource(p, "text");
				Integer imageId = resource(p, "image");
				// The subclass is chosen by type so that later choice and touch children have a
				// list to go into; TXT and END become plain frames.
				if (type == FrameType.CHOICE) {
					frame = new ChoiceFrame(id, type, next, shake, charKey, textId, imageId, params(p));
				} else if (type == FrameType.TOUCH_TYPE_1 || type == FrameType.TOUCH_TYPE_2 || type == FrameType.TOUCH_TYPE_LR) {
					frame = new TouchFrame(id, type, next, shake, charKey, textId, imageId, params(p));
				} else {
					frame = new FrameObject(id, type, next, shake, charKey, textId, imageId, params(p));
				}
				// A repeated id replaces the earlier frame in this scene.
				frames.put(id, frame);
				if (verbose) {
					Log.i(TAG, "Frame " + id + " " + type + " read");
				}
			} else if (tag.equals("choice")) {
				((ChoiceFrame) frame).getChoiceObjects().add(new ChoiceObject(resource(p, "text"), integer(p, "next")));
			} else if (tag.equals("touch")) {
				// TOUCH_TYPE_2 touches get an image list for the following image elements to fill;
				// the other touch types use a plain TouchAction.
				if (frame.getType() == FrameType.TOUCH_TYPE_2) {
					touch = new ListedTouchType(integer(p, "hotspot"), p.getAttributeValue(null, "char"),
							resource(p, "text"), resource(p, "image"), params(p));
				} else {
					touch = new TouchAction(integer(p, "hotspot"), p.getAttributeValue(null, "char"),
							resource(p, "text"), resource(p, "image"), params(p));
				}
				((TouchFrame) frame).getTouches().add(touch);
			} else if (tag.equals("image")) {
				((ListedTouchType) touch).getImageSequence().add(resource(p, "res"));
			}
		}
		p.close();
		return new StoryObject(scenes, characters);
	}

	/**
	 * Reads hotspots/hotspot elements: id and the two ends x1,y1 and x2,y2 of the stroke.
	 */
	public static Map<Integer, HotSpot> unmarshallHotspots(Context context, int xmlResId)
			throws XmlPullParserException, IOException {
		Map<Integer, HotSpot> hotspots = new HashMap<Integer, HotSpot>();
		XmlResourceParser p = context.getResources().getXml(xmlResId);
		for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
			// Any other element, including the root, is ignored.
			if (event == XmlPullParser.START_TAG && p.getName().equals("hotspot")) {
				// Built with HotSpot's default size, so each end gets a square of half-side 40 px.
				hotspots.put(integer(p, "id"), new HotSpot(number(p, "x1"), number(p, "y1"),
						number(p, "x2"), number(p, "y2")));
			}
		}
		p.close();
		return hotspots;
	}

	/**
	 * The id of a resource reference, or null when the attribute is absent.
	 */
	private static Integer resource(XmlResourceParser p, String name) {
		// A reference resolves to its id. 0 is the default returned for an absent or non-reference
		// attribute, and since no valid resource id is 0 it maps to null.
		int id = p.getAttributeResourceValue(null, name, 0);
		return id != 0 ? id : null;
	}

	private static Integer integer(XmlResourceParser p, String name) {
		String value = p.getAttributeValue(null, name);
		// An absent attribute gives null, which frames and choices keep as no next frame;
		// non-numeric text throws NumberFormatException.
		return value != null ? Integer.valueOf(value) : null;
	}

	private static float number(XmlResourceParser p, String name) {
		// Unlike integer, a missing attribute throws here, because parseFloat rejects null.
		return Float.parseFloat(p.getAttributeValue(null, name));
	}

	private static Map<String, String> params(XmlResourceParser p) {
		Map<String, String> params = new HashMap<String, String>();
		// Copies every attribute as its raw string, including those already parsed above, so
		// callers can read extras such as hard.
		for (int i = 0; i < p.getAttributeCount(); i++) {
			params.put(p.getAttributeName(i), p.getAttributeValue(i));
		}
		return params;
	}
}
