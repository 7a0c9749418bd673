package com.android.rundriver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.android.rundriver.application.MyApplication;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's set-up before the app starts: what a device user grants at install, the length of
 * each sound the app plays, and the server the app talks to.
 */
public class HostApplication extends MyApplication {
	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		userBean = null;
		Host.serve(null);
		super.onCreate();
	}
}
