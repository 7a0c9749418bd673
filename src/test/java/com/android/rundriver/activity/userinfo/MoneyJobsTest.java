/*
 * Checks the balance and points pages reached from the main page's wallet entry, and the daily
 * sign-in screen QiandaoActivity2, against data on the test server. Both tests call
 * WalletJobsTest's static helpers. start runs first with a balance, open builds each screen, and
 * next reads the intent a screen started. pages gathers one view per pager page, and rows gives
 * one text per list or grid row; the assertions compare these as strings.
 */
package com.android.rundriver.activity.userinfo;

import static com.android.rundriver.activity.other.WalletJobsTest.awaitToast;
import static com.android.rundriver.activity.other.WalletJobsTest.next;
import static com.android.rundriver.activity.other.WalletJobsTest.open;
import static com.android.rundriver.activity.other.WalletJobsTest.pages;
import static com.android.rundriver.activity.other.WalletJobsTest.rows;
import static com.android.rundriver.activity.other.WalletJobsTest.start;
import static com.android.rundriver.activity.other.WalletJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriverss.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

	@Test
	public void balanceAndPointsFromTheMainPageWallet() throws Exception {
		start(1250.5, true);
		NewAutoMainActivity main = open(NewAutoMainActivity.class, null);
		main.findViewById(R.id.mywallet).performClick();
		Intent intent = next(main);
		assertEquals(MyMoneyActivity.class.getName(), intent.getComponent().getClassName());

		MyMoneyActivity money = open(MyMoneyActivity.class, intent);
		ViewPager pager = (ViewPager) money.findViewById(R.id.viewpager);
		assertEquals("余额", pager.getAdapter().getPageTitle(0));
		assertEquals("积分", pager.getAdapter().getPageTitle(1));
		// Each pager page has its own tv view, so a count of two means both pages are built. The
		// records list then comes from page 0 and the points list from page 1.
		Host.await(() -> pages(pager, R.id.tv).size() == 2);
		ListView records = (ListView) pages(pager, R.id.listview).get(0);
		ListView points = (ListView) pages(pager, R.id.listview3).get(1);
		Host.await(() -> records.getAdapter() != null && points.getAdapter() != null);
		List<View> tv = pages(pager, R.id.tv);
		// The balance 1250.5 passed to start is shown with two decimals, as 1250.50.
		assertEquals("余额：1250.50元", ((TextView) tv.get(0)).getText().toString());
		// Rows are compared as one joined string, so their order and exact spacing matter,
		// including the space before the full-width colon in the second row.
		assertEquals("[提现：-200.00元, 余额 ：+300.00元]", rows(records, R.id.count).toString());
		assertEquals("积分：80", ((TextView) tv.get(1)).getText().toString());
		assertEquals("[兑换, 完成订单, 注册]", rows(points, R.id.name).toString());
	}

	@Test
	public void signInOnceADay() throws Exception {
		start(1250.5, true);
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		JSONArray signs = Host.server.state().getJSONArray("signs");
		// Seeds sign-ins for yesterday and the day before, plus one a month back that must not
		// count. The streak therefore reads 2 until today's sign-in makes it 3.
		for (int i = 0; i < 2; i++) {
			day.add(Calendar.DAY_OF_MONTH, -1);
			signs.put(new JSONObject().put("userid", "1001").put("date", format.format(day.getTime())));
		}
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		signs.put(new JSONObject().put("userid", "1001").put("date", format.format(monthAgo.getTime())));
		Calendar today = Calendar.getInstance();
		String[] week = { "天", "一", "二", "三", "四", "五", "六" };

		QiandaoActivity2 sign = open(QiandaoActivity2.class, null);
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"
				+ today.get(Calendar.DAY_OF_MONTH) + "日", text(sign, R.id.time));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes week. On
		// a Wednesday, 4 gives week[3], "三".
		assertEquals("星期" + week[today.get(Calendar.DAY_OF_WEEK) - 1], text(sign, R.id.time2));
		Host.await(() -> text(sign, R.id.jitian).equals("已连续签到2天"));
		assertTrue(sign.findViewById(R.id.loginbtn).isEnabled());
		GridView grid = (GridView) sign.findViewById(R.id.gridview);
		int last = grid.getAdapter().getCount() - 1;
		// The grid's last cell must not read 已签 (signed) before the button is pressed, and must
		// read it after.
		assertFalse("已签".equals(rows(grid, R.id.item_date).get(last)));

		sign.findViewById(R.id.loginbtn).performClick();
		awaitToast("签到成功");
		assertFalse(sign.findViewById(R.id.loginbtn).isEnabled());
		Host.await(() -> text(sign, R.id.jitian).equals("已连续签到3天"));
		// Signing in appends to the server's signs array, so its last entry carries today's date
		// in the same yyyy-MM-dd format.
		assertEquals(format.format(today.getTime()), signs.getJSONObject(signs.length() - 1).getString("date"));
		List<String> cells = rows((GridView) sign.findViewById(R.id.gridview), R.id.item_date);
		assertEquals("已签", cells.get(cells.size() - 1));
		assertEquals("已签", cells.get(0));
		// A signed cell reused for a day not signed shows that day plainly.
		GridView days = (GridView) sign.findViewById(R.id.gridview);
		// Finds the first cell that does not show 已签. Its view is built once fresh and once
		// recycled from cell 0's signed view. Both must end with the same text colour and a
		// transparent background, so the adapter has to undo what it set for signed cells.
		int plain = cells.indexOf(cells.stream().filter(c -> !"已签".equals(c)).findFirst().get());
		TextView fresh = days.getAdapter().getView(plain, null, days).findViewById(R.id.item_date);
		View reused = days.getAdapter().getView(plain, days.getAdapter().getView(0, null, days), days);
		assertEquals(fresh.getCurrentTextColor(),
				((TextView) reused.findViewById(R.id.item_date)).getCurrentTextColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) reused.getBackground()).getColor());

		// A new screen reads today's sign-in back from the server, so the streak stays 3 and the
		// button stays disabled.
		QiandaoActivity2 again = open(QiandaoActivity2.class, null);
		Host.await(() -> text(again, R.id.jitian).equals("已连续签到3天"));
		assertFalse(again.findViewById(R.id.loginbtn).isEnabled());
	}
}
