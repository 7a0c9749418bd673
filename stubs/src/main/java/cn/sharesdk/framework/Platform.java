/*
 * Stand-in for the ShareSDK social sign-in/share SDK (cn.sharesdk.framework.Platform). There is no
 * platform app or server to talk to: signing in creates a local account for the platform (kept in
 * its PlatformDb) and a share is accepted as given. Every action answers its
 * PlatformActionListener later on the main thread, as the platform's reply would.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	private final PlatformDb db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * true: sign in without handing over to the platform's own app. There is no such app here, so
	 * both ways sign in alike and the setting changes nothing.
	 */
	public void SSOSetting(boolean disable) {
	}

	/** Signs in: the platform account gets a token and a user id. */
	public void authorize() {
		signIn();
		complete(ACTION_AUTHORIZING, null);
	}

	/** Reads the signed-in user (signing in first when needed). */
	public void showUser(String account) {
		if (!isValid()) {
			signIn();
		}
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("userID", db.getUserId());
		complete(ACTION_USER_INFOR, user);
	}

	/** Shares the content; the listener gets the shared fields back. */
	public void share(ShareParams params) {
		complete(ACTION_SHARE, params.toMap());
	}

	private void signIn() {
		db.put("token", UUID.randomUUID().toString());
		db.put("userID", UUID.randomUUID().toString().replace("-", ""));
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	/** What to share. */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(params);
		}
	}
}
