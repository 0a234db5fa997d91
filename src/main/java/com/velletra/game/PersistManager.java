/*
 * Treats SharedPreferences as a store of named parameter groups. saveParams writes a map into the
 * preferences file called name, and loadParams reads the whole file back as a new mutable map.
 */
package com.velletra.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps named groups of parameters in SharedPreferences, so they survive a restart.
 */
public class PersistManager {

	/**
	 * Returns everything stored under name, or null when nothing is.
	 */
	public static Map<String, Object> loadParams(Context context, String name) {
		final Map<String, ?> stored = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
		if (stored.isEmpty()) {
			return null;
		}
		// A fresh HashMap, so changes to it are not written back.
		return new HashMap<String, Object>(stored);
	}

	/**
	 * Stores the given keys under name; keys not given keep their stored values.
	 */
	public static void saveParams(Context context, String name, Map<String, Object> params) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
			}
			else {
				// Everything but a Boolean is stored as its string form, so an Integer 3 comes
				// back from loadParams as the String "3", and a null value as "null".
				editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		editor.commit();
	}

}
