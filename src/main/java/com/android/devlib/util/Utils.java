package com.android.devlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utils {

	/**
	 * Reads an object written by writeObjectToFile from the app's files directory. Gives null when
	 * the file is missing or unreadable.
	 */
	public static Object readObjectFromFile(Context context, String fileName) {
		ObjectInputStream in = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Serializes object into fileName in the app's files directory, replacing what was there.
	 * A null object deletes the file.
	 */
	public static void writeObjectToFile(Context context, String fileName, Object object) {
		if (object == null) {
			context.deleteFile(fileName);
			return;
		}
		ObjectOutputStream out = null;
		try {
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			out.writeObject(object);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Stores an int in the app's default preferences.
	 */
	public static void saveIntData(Context context, String key, int value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * Hides the soft keyboard shown for the activity's focused view.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The app's version name, or "" when it cannot be read.
	 */
	public static String obtainCurrentVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void dialWithView(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * True for one or more digits only; null and "" give false.
	 */
	public static boolean validNum(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
