/*
 * Reads the context's display metrics on each call; nothing is cached.
 */
package com.android.rundriver.utils;

import android.content.Context;

public class DataUtils {
	/**
	 * Screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
