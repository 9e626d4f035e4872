/*
 * Reads and writes int values in the sct_preferences shared-preferences file, returning -1 when a
 * key is absent.
 */
package com.huawei.hwebgappstore.model.database;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	public static int getInt(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(
				"sct_preferences", Context.MODE_APPEND);
		// A stored -1 reads the same as an absent key.
		if (pref.contains(key)) {
			return pref.getInt(key, -1);
		}
		return -1;
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"sct_preferences", Context.MODE_APPEND).edit();
		editor.putInt(key, value);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}

	public static void save(Context context, String key, int value) {
		putInt(context, key, value);
	}
}
