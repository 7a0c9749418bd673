/*
 * Builds the app's folder paths under external storage, each ending in a slash so file names
 * append directly.
 */
package com.android.rundriver.utils;

import android.os.Environment;

public class Const {
	public static final String ROOT = Environment.getExternalStorageDirectory()
			+ "/rundriver/";
	public static final String IMAGE_TEMP = ROOT + "tempimage/";
	public static final String VOICE_FOLDER = ROOT + "voice/";
}
