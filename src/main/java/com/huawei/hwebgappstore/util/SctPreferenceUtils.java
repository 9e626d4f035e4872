/*
 * Stores and reads int values in the "sct_preferences" SharedPreferences file.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SCT偏好设置工具类
 *
 */
public class SctPreferenceUtils {
    
	/**
	 * 获取int类型偏好值
	 * @return preference int，不存在时返回-1
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences p = context.getSharedPreferences(
				"sct_preferences", Context.MODE_APPEND);
		// -1 is both the missing-key result and a storable value, so a stored -1 can't be told
		// apart from an absent key.
		if (p.contains(key)) {
			return p.getInt(key, -1);
		} else {
			return -1;
		}
	}

	/**
	 * 将int值设置成偏好值
	 */
	public static void putInt(Context context, String Key, int value) {
		SharedPreferences p = context.getSharedPreferences(
				"sct_preferences", Context.MODE_APPEND);
		SharedPreferences.Editor pEdit = p.edit();
		pEdit.putInt(Key, value);
		// commit writes synchronously, and its success flag is discarded.
		pEdit.commit();
	}
    
}
