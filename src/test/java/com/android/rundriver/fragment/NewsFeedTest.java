/*
 * Runs the help screen's news list against the Host test server. It serves the seed data plus ten
 * generated rows, logs in, opens the main activity and clicks its help icon. The started intent
 * then builds the list activity. One test walks a single list through paging, refresh, a detail
 * click and a failed refresh, and each step relies on the server state and list rows left by the
 * one before.
 */
package com.android.rundriver.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.other.NewDetailActivity;
import com.android.rundriver.activity.userinfo.HelpActivity;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The drivers' news feed: 帮助 on the main page, pages, refresh, and a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

	@Test
	public void feedLoadsPagesRefreshesAndOpensDetail() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
				StandardCharsets.UTF_8));
		// Ids 4 to 13 are appended to the seed's "news" array, so the first page is expected to
		// run from 资讯13 down to 资讯4.
		for (int i = 4; i <= 13; i++) {
			seed.getJSONArray("news").put(news(i, "资讯" + i));
		}
		Host.serve(seed.toString());
		Host.login("13800000001", "123456");
		NewAutoMainActivity main = Robolectric.buildActivity(NewAutoMainActivity.class).setup().get();
		main.findViewById(R.id.help_img).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		// The help activity is built from the exact intent the click started, so it gets whatever
		// extras the main page put in.
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// Loading is asynchronous, so the test waits for the ten rows of the first page instead of
		// asserting at once.
		Host.await(() -> list.getCount() == 10);
		assertEquals("资讯13", title(list, 0));

		// Scrolled to the end, a pull up brings the next page after the first.
		list.setSelection(9);
		// The pull up only asks for more once the last row is really on screen.
		Host.await(() -> list.getLastVisiblePosition() == 9);
		// A negative dy drags the finger upward, which is a pull up at the bottom.
		pull(pull, -300);
		// 10 + 2: the second page is appended after 资讯4 rather than replacing the first.
		Host.await(() -> list.getCount() == 12);
		assertEquals("资讯4", title(list, 9));
		assertEquals("中秋节高速免费通行", title(list, 11));

		// Back at the start, a pull down starts again from the first page.
		Host.server.state().getJSONArray("news").put(news(14, "新的资讯"));
		list.setSelection(0);
		Host.await(() -> list.getFirstVisiblePosition() == 0);
		// A positive dy drags downward at the top.
		pull(pull, 300);
		// The feed is scrolled before the reply comes.
		list.scrollListBy(list.getHeight() / 2);
		// The reply replaces the rows instead of appending them: back to 10, with the new id 14
		// row first even though the list was scrolled.
		Host.await(() -> list.getCount() == 10 && "新的资讯".equals(title(list, 0)));

		// Row 0 is now 新的资讯 (id 14), so row 1 is id 13, and the id travels as a string extra.
		list.getAdapter().getView(1, null, list).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13", detail.getStringExtra("id"));
		assertEquals("资讯13", detail.getStringExtra("title"));

		// A failed refresh ends the pull and says so.
		Host.server.state().put("replies", new JSONObject().put("queryNewsList", JSONObject.NULL));
		pull(pull, 300);
		// The pull's refreshing state must clear before the toast is read.
		Host.await(() -> !pull.isRefreshing());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * readCount is set to the id so that each row carries different values.
	 */
	private static JSONObject news(int id, String title) throws Exception {
		return new JSONObject().put("id", id).put("title", title).put("content", "内容" + id)
				.put("imgUrl", "").put("type", "3").put("status", "2").put("niceCount", 0)
				.put("readCount", id);
	}

	/**
	 * A fresh view is taken from the adapter rather than a visible child, so rows scrolled out of
	 * sight can still be read.
	 */
	private static String title(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	/** A finger drag by dy pixels over the list, then let go. */
	public static void pull(View view, float dy) {
		// The drag starts at the centre. For dy = -300 the finger goes from y to y-100 to y-300
		// and lifts there.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All four events share down time t and are 10 ms apart, so they read as one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 3, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
