package com.android.devlib.util;

import android.graphics.BitmapFactory;

public class ImageUtils {
	/**
	 * Options for a first decode that reads only the image size.
	 */
	public static BitmapFactory.Options getOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	/**
	 * After the size-only decode, sets the power-of-two sample size that keeps the picture within
	 * maxNumOfPixels and turns the options back into a real decode.
	 */
	public static void resetOptions(BitmapFactory.Options options, int maxNumOfPixels) {
		int sampleSize = 1;
		if (maxNumOfPixels > 0 && options.outWidth > 0 && options.outHeight > 0) {
			long pixels = (long) options.outWidth * options.outHeight;
			while (pixels / ((long) sampleSize * sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
	}
}
