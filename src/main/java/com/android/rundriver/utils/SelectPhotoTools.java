/*
 * Gets a photo from the camera or a content picker through an Activity, scales it to a pixel
 * budget and saves it as a JPEG in a timestamped temp file. takePhoto and pickPhoto store the
 * listener and a fresh target path, then start the activity. The hosting Activity must forward its
 * result to onActivityResult, which decodes and saves the image and passes the bitmap and the temp
 * path to the listener. The context must be an Activity, since getScreenSize, takePhoto and
 * pickPhoto cast it.
 */
package com.android.rundriver.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.android.devlib.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectPhotoTools {

	public Uri imageUri;
	public Context context;
	/**
	 * These are the request codes for startActivityForResult; checkRequestCode accepts exactly
	 * these three.
	 */
	public static final int TAKEPIC_FROM_CAMERA = 900;
	public static final int TAKEPIC_FROM_GRALLY = 901;
	public static final int CROP_BIG_PICTURE_OSVERSION_19 = 902;

	public static String originalUriPath;
	public String tempOriginalUriPath;
	public int maxNumOfPixels;
	/**
	 * Screen size is static and is read once, by the first constructor that finds both values
	 * zero.
	 */
	static int screenHeight, screenWidth;
	public String tempImageFolder;
	OnPicSelectListener picSelectListener;
	public String image_file_location;

	public SelectPhotoTools(Context context, String tempImageFolder) {
		this.context = context;
		this.tempImageFolder = tempImageFolder;
		if (screenHeight == 0 && screenWidth == 0) {
			getScreenSize();
		}
		// The budget is the screen width squared, e.g. a width of 720 gives 518400 pixels.
		maxNumOfPixels = screenWidth * screenWidth;
	}

	// 获得屏幕的宽高
	public void getScreenSize() {
		WindowManager manage = ((Activity) context).getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	// 用来壮住文件的名字
	protected void initFile() {
		// A millisecond timestamp gives each call its own file, e.g. 12345 gives tempImageFolder +
		// "/12345temp.jpg".
		String imageId = String.valueOf(System.currentTimeMillis());
		File file = new File(tempImageFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		image_file_location = tempImageFolder + "/" + imageId + "temp.jpg";
		// imageUri and image_file_location name the same file, and every branch of
		// onActivityResult reports imageUri.getPath().
		imageUri = Uri.parse("file://" + image_file_location);
	}

	// 启动摄像头进行拍照
	public void takePhoto(OnPicSelectListener onPicSelectListener) {
		this.picSelectListener = onPicSelectListener;
		initFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera save the full image at imageUri instead of returning a
		// thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		((Activity) context).startActivityForResult(intent, TAKEPIC_FROM_CAMERA);

	}

	// 选择照片
	public void pickPhoto(OnPicSelectListener onPicSelectListener) {
		this.picSelectListener = onPicSelectListener;
		initFile();
		// Both branches build the same intent and differ only in the request code, which selects
		// the branch taken in onActivityResult.
		if (Build.VERSION.SDK_INT >= 19) {
			Intent getPhotoIntent = new Intent(
					Intent.ACTION_GET_CONTENT);
			getPhotoIntent.putExtra("return-data", true);
			getPhotoIntent.setType("image/*");
			((Activity) context).startActivityForResult(getPhotoIntent, CROP_BIG_PICTURE_OSVERSION_19);
		} else {
			Intent intent = new Intent(
					Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-data", true);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent, TAKEPIC_FROM_GRALLY);
		}
	}

	public boolean checkRequestCode(int code) {
		if (code == TAKEPIC_FROM_CAMERA || code == TAKEPIC_FROM_GRALLY || code == CROP_BIG_PICTURE_OSVERSION_19) {
			return true;
		}
		return false;
	}

	public boolean onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Returns true for any OK result carrying one of the three codes, even when data is null
		// and the listener is never called.
		if (resultCode == Activity.RESULT_OK && checkRequestCode(requestCode)) {
			Bitmap bp = null;
			switch (requestCode) {
			case TAKEPIC_FROM_CAMERA:
				// Reads the file the camera wrote, scales it, overwrites that same file and
				// decodes it again.
				bp = getPicBitmapByScale(image_file_location);
				bp = decodeUriAsBitmap(TAKEPIC_FROM_CAMERA, bp, image_file_location);
				if (picSelectListener != null) {
					picSelectListener.onPicSelect(bp, imageUri.getPath());
				}
				break;
			case TAKEPIC_FROM_GRALLY:
				if (data != null) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						// The picked URI path is kept so checkIsSamePic and resetPic can compare
						// it.
						tempOriginalUriPath = originalUri.getPath();
						bp = getPicBitmapByScale(originalUri);
						bp = decodeUriAsBitmap(TAKEPIC_FROM_GRALLY, bp, image_file_location);
						if (picSelectListener != null) {
							picSelectListener.onPicSelect(bp, imageUri.getPath());
						}
					}
				}
				break;
			case CROP_BIG_PICTURE_OSVERSION_19:
				if (data != null) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						tempOriginalUriPath = originalUri.getPath();
						bp = getPicBitmapByScale(originalUri);
						// Unlike the branch above, the scaled bitmap is saved but not decoded
						// again, so the listener gets this bitmap directly (null, as above, when
						// the item cannot be decoded).
						if (bp != null) {
							saveNewPic(bp, Bitmap.CompressFormat.JPEG, imageUri.getPath());
						}
						if (picSelectListener != null) {
							picSelectListener.onPicSelect(bp, imageUri.getPath());
						}
					}
				}
				break;
			}
			return true;
		} else {
			return false;
		}

	}

	public boolean checkIsSamePic() {
		// This is true only when the last picked path equals the one resetPic stored; a null path
		// gives false.
		if (tempOriginalUriPath != null && tempOriginalUriPath.equals(originalUriPath)) {
			return true;
		}
		return false;
	}

	public void resetPic() {
		originalUriPath = tempOriginalUriPath;

	}

	public Bitmap decodeUriAsBitmap(
			int photoSource, Bitmap bitmap, String path) {
		// The input is recycled after saving, so callers must use the returned bitmap, which is
		// decoded from the saved JPEG without scaling options. A null input writes nothing and
		// returns null.
		if (bitmap != null) {
			saveNewPic(bitmap, Bitmap.CompressFormat.JPEG, path);
			bitmap.recycle();
			return BitmapFactory.decodeFile(path);
		}
		return null;
	}

	public Bitmap getPicBitmapByScale(Uri uri) {

		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options options = ImageUtils.getOptions();
		Bitmap bitmap = null;
		try {
			// The URI is opened twice because the first decode consumes its stream. Between the
			// two passes, ImageUtils.resetOptions adjusts the options against maxNumOfPixels. An
			// item that cannot be opened gives null.
			BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
			ImageUtils.resetOptions(options, maxNumOfPixels);// 缩放
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/*
	 * 根据路径获取bitmap图片
	 */
	public Bitmap getPicBitmapByScale(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = ImageUtils.getOptions();
		// This does the same two-pass decode as the URI version, reading the file path each time.
		BitmapFactory.decodeFile(path, options);
		ImageUtils.resetOptions(options, maxNumOfPixels);
		bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}

	public void saveNewPic(
			Bitmap bitmap, Bitmap.CompressFormat compressFormat, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Writes the JPEG at quality 70; the finally block closes the stream even if compress
			// throws.
			bitmap.compress(compressFormat, 70, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface OnPicSelectListener {
		public void onPicSelect(Bitmap bitmap, String path);
	}

}
