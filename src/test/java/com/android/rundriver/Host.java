package com.android.rundriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.UserinfoBiz;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import kpserver.KpServer;

/** Runs the server stand-in for the app and waits for the app's replies. */
public final class Host {
	public static KpServer server;
	private static int port;

	/** (Re)starts the server from a seed, given as JSON text; null takes stubs/seed.json. */
	public static KpServer serve(String seed) {
		try {
			String path = "stubs/seed.json";
			if (seed != null) {
				File file = File.createTempFile("seed", ".json");
				file.deleteOnExit();
				Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
				path = file.getPath();
			}
			if (server != null) {
				server.stop();
			}
			server = KpServer.start(path, port);
			if (port == 0) {
				port = server.port();
				System.setProperty("rundriver.server", server.baseUrl());
			}
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Logs a driver in through the app's own login call. */
	public static void login(String tel, String pass) {
		UserinfoBiz.getIntsance().login(RuntimeEnvironment.getApplication(), tel, pass, "1",
				"31.2", "121.5", null);
		await(() -> MyApplication.userBean != null);
	}

	/** Starts the screen the last click on from opened, which must be screen. */
	public static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
