package com.android.rundriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on the Robolectric host: the server stand-in with stubs/seed.json, a driver
 * logged in, and the launcher screen, whose texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		System.out.println("server stand-in at " + Host.server.baseUrl());
		Host.login(System.getProperty("tel", "13800000001"), System.getProperty("pass", "123456"));
		Activity main = Robolectric.buildActivity(NewAutoMainActivity.class).setup().get();
		// A condition that is already true still idles the main looper once, so posted work runs
		// before printing.
		Host.await(() -> true);
		print(main.getWindow().getDecorView());
		System.out.println("started " + main.getClass().getSimpleName() + ", next screen: "
				+ shadowOf(main).getNextStartedActivity());
	}

	private static void print(View view) {
		// Walks the tree depth first, printing TextViews that are shown and recursing into groups;
		// other views are skipped.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
