/*
 * Stand-in for the ShareSDK social sign-in/share SDK (cn.sharesdk.framework.PlatformActionListener):
 * the answer to a platform action (Platform.ACTION_*).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
