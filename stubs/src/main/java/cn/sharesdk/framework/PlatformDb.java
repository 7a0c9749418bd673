/*
 * Stand-in for the ShareSDK social sign-in/share SDK (cn.sharesdk.framework.PlatformDb): the
 * signed-in account of one platform, kept in the app's preferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("sharesdk_" + platformName,
				Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userID");
	}

	/** True once an account has signed in. */
	public boolean isValid() {
		return getToken() != null;
	}
}
