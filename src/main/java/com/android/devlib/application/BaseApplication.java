package com.android.devlib.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base application: keeps the screen width and sets up the shared image loader.
 */
public class BaseApplication extends Application {
	/** Screen width in pixels, filled by getScreenSize. */
	public static int width;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(this, ImageLoader.getInstance(), 0, null);
	}

	public static void getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	/**
	 * Configures the loader once; later calls leave it as it is. defaultImage (0 for none) is shown
	 * while loading and when an image is missing, unless options are given.
	 */
	public static void initImageLoader(Context context, ImageLoader imageLoader,
			int defaultImage, DisplayImageOptions options) {
		if (imageLoader.isInited()) {
			return;
		}
		if (options == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true);
			if (defaultImage != 0) {
				builder.showImageOnLoading(defaultImage)
						.showImageForEmptyUri(defaultImage)
						.showImageOnFail(defaultImage);
			}
			options = builder.build();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext()).defaultDisplayImageOptions(options)
				.build();
		imageLoader.init(config);
	}
}
