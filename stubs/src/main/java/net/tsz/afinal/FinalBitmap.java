/*
 * Stand-in for the afinal library's image loader (net.tsz.afinal.FinalBitmap). Loading, caching and
 * decoding are handed on to Universal Image Loader, which is set up with its default configuration
 * if the app has not set it up yet.
 */
package net.tsz.afinal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
	private final Context context;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Image shown while a picture loads (0 for none). */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** Image shown when a picture cannot be loaded (0 for none). */
	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	/** Shows the picture at uri in the view. An empty uri leaves the view as it is. */
	public void display(ImageView imageView, String uri) {
		if (TextUtils.isEmpty(uri) || imageView == null) {
			return;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage).showImageOnFail(loadfailImage)
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader.displayImage(uri, imageView, options);
	}
}
