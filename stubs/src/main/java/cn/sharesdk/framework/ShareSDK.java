/*
 * Stand-in for the ShareSDK social sign-in/share SDK (cn.sharesdk.framework.ShareSDK): the entry
 * point that hands out the platforms (QZone, Wechat) after initSDK.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {
	private static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (app != context) {
			context = app;
			platforms.clear();
		}
	}

	/** The platform of that name, or null before initSDK or for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		if (context == null) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (QZone.NAME.equals(name)) {
				platform = new QZone(context);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(context);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

	public static synchronized Platform getPlatform(Context ctx, String name) {
		initSDK(ctx);
		return getPlatform(name);
	}
}
