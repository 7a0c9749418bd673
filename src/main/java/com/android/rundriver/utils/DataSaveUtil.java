/*
 * Saves and reads single string values in private SharedPreferences files named by cacheName. Each
 * method does nothing when context is null, and in that case obtainData returns the given default.
 */
package com.android.rundriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSaveUtil {

	public static String obtainData(Context context, String key,
			String defaultdata, String cacheName) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(cacheName,
					Context.MODE_PRIVATE);
			// A key that was never saved yields defaultdata.
			defaultdata = sp.getString(key, defaultdata);
		}
		return defaultdata;
	}

	public static void saveData(Context context, String key,
			String savedata, String cacheName) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(cacheName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, savedata);
			// commit writes synchronously, so the value is stored once saveData returns.
			editor.commit();
		}
	}

	/**
	 * 清空数据
	 * 
	 * @param context
	 * @param cacheName
	 */
	public static void clear(Context context, String cacheName) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(cacheName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
		}
	}
}
