/*
 * Checks that the location service, started after login, writes each position fix to the Host
 * server's driver record. It keeps doing so after the server forgets the session, and asks for no
 * fixes once destroyed. The main looper is driven by hand, so each step's posted work runs only
 * when the test idles it.
 */
package com.android.rundriver.service;

import static com.android.rundriver.activity.userinfo.AccountJobsTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.android.rundriver.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** LocalService after login: each fix is reported with userHeart; a refused heartbeat logs in again. */
@RunWith(RobolectricTestRunner.class)
public class LocationHeartbeatTest {

	@Test
	public void heartbeatReportsFixesAndLogsInAgain() {
		Host.login("13800000001", "123456");
		ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create()
				.startCommand(0, 1);
		// This runs the work the start posted, so the location requests are in place before the
		// first fix.
		shadowOf(Looper.getMainLooper()).idle();
		fix(31.3, 121.6);
		// The server holds coordinates as text, so the wait compares strings.
		Host.await(() -> "31.3".equals(driver().optString("latitude")));
		assertEquals("121.6", driver().optString("longitude"));

		// a restarted server knows no one online: its heartbeat answers 1
		Host.serve(null);
		// Five minutes of looper time let the next heartbeat run and meet the refusal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		fix(31.4, 121.7);
		Host.await(() -> "31.4".equals(driver().optString("latitude")));
		assertEquals("121.7", driver().optString("longitude"));

		// once the service is gone, nothing asks for fixes again
		service.destroy();
		// After destroy, five more minutes must not bring a request back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
	}

	/**
	 * This is the driver record the test server holds for userid 1001.
	 */
	private static JSONObject driver() {
		return Host.server.find("drivers", "userid", "1001");
	}
}
