package com.lanvolix.marine;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps JSON objects as text in SharedPreferences.
 */
public class JSONSharedPreferences {

	/**
	 * Returns an empty object when nothing is stored under key.
	 */
	public static JSONObject loadJSONObject(Context context, String prefsName, String key) throws JSONException {
		return new JSONObject(context.getSharedPreferences(prefsName, 0).getString(key, "{}"));
	}

	public static void saveJSONObject(Context context, String prefsName, String key, JSONObject json) {
		context.getSharedPreferences(prefsName, 0).edit().putString(key, json.toString()).commit();
	}

	public static void remove(Context context, String prefsName, String key) {
		context.getSharedPreferences(prefsName, 0).edit().remove(key).commit();
	}
}
