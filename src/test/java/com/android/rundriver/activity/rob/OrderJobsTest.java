/*
 * Drives the driver app's order screens under Robolectric against the server that Host runs. Each
 * test logs in through Host, builds each activity from the intent the previous screen started, and
 * asserts on list rows, toasts, server records and which raw sound clips were created. A create
 * listener registered before each test collects every ShadowMediaPlayer, so played can search them
 * by resource id. Pushes are sent as JPush notification broadcasts. Helpers idle the paused main
 * looper, take the next started intent and scroll lists so that a row exists before it is read.
 */
package com.android.rundriver.activity.rob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Grabbing orders: the grab list, robbing, pushed orders, my orders and a grabbed order's details. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Shadows of the MediaPlayers created during one test, in creation order. JUnit builds a new
	 * instance per test, so the list starts empty each time. Tests clear it when only clips played
	 * after that point should count.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		// The create listener is static on ShadowMediaPlayer, so each test re-registers it against
		// this instance's list. Without it played would never find a clip.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Screens left open by earlier tests in this JVM must not take the pushes.
		OrderSourceActivity.isLaunching = false;
		OrderPushActivity.isLaunching = false;
		RobOrderActivity.isLaunching = false;
		NewAutoMainActivity.isLaunch = false;
	}

	/** stubs/seed.json with n more waiting orders W01..Wnn (car type 1, goods type 设备). */
	static String seedWith(int n) throws Exception {
		// The path is relative, so it resolves against the working directory, which must be the
		// project root.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
				StandardCharsets.UTF_8));
		JSONArray orders = seed.getJSONArray("orders");
		// W%02d pads to two digits, so i=1 gives W01 and i=11 gives W11. Every added order is
		// waiting (status 1) and is put after the seed's own orders.
		for (int i = 1; i <= n; i++) {
			orders.put(new JSONObject().put("orderId", String.format("W%02d", i)).put("orderStatus", 1)
					.put("startAddress", "起点" + i).put("endAddress", "终点" + i).put("carModels", "1")
					.put("carLength", 1).put("price", "100").put("consigneetel", "1370000100" + i));
		}
		// Returned as a string so callers can pass it to Host.serve or parse and edit it first, as
		// the car status test does.
		return seed.toString();
	}

	/**
	 * True when any player created so far was given this raw resource as its source. It does not
	 * look at the player's state.
	 */
	private boolean played(int raw) {
		for (ShadowMediaPlayer player : players) {
			if (player.getSourceResId() == raw) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the paused main looper's clock on by millis and runs every task due by then. idle(0)
	 * runs only what is already due.
	 */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Takes the next recorded activity start from the application shadow, or null if none is
	 * pending. Each call consumes one start, so a test expecting two starts calls it twice.
	 */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static View row(ListView list, int position) {
		// A ListView only has children for visible positions, so it scrolls first and gives layout
		// 50 ms. For example, position 12 with first visible position 10 is child 2.
		list.setSelection(position);
		idle(50);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void pull(PullToRefreshListView view, boolean fromEnd) {
		ListView list = view.getRefreshableView();
		// The list must sit at its last row for an upward drag to load more, and at row 0 for a
		// downward drag to refresh.
		list.setSelection(fromEnd ? list.getCount() - 1 : 0);
		idle(50);
		long t = SystemClock.uptimeMillis();
		// The drag is 200 px from the view's centre. It goes up (y1 = y0 - 200) from the end and
		// down from the top, as the paging test's row counts show.
		float x = view.getWidth() / 2f, y0 = view.getHeight() / 2f, y1 = fromEnd ? y0 - 200 : y0 + 200;
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y0 },
				{ MotionEvent.ACTION_MOVE, (y0 + y1) / 2 }, { MotionEvent.ACTION_MOVE, y1 },
				{ MotionEvent.ACTION_UP, y1 } }) {
			// All four events share one timestamp and are dispatched to the PullToRefreshListView
			// itself, not through the window.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0));
		}
	}

	/** The grab list of a logged-in driver, opened from the main page's 抢单 or the right menu's. */
	private static OrderSourceActivity openGrabList(int entry, int rows) {
		// Logs in before the main screen is built, so that screen opens as a logged-in driver.
		// entry is the id of the 抢单 button that is clicked.
		Host.login("13800000001", "123456");
		Activity main = Robolectric.buildActivity(NewAutoMainActivity.class).setup().get();
		main.findViewById(entry).performClick();
		Intent intent = next();
		assertEquals(OrderSourceActivity.class.getName(), intent.getComponent().getClassName());
		OrderSourceActivity source = Robolectric.buildActivity(OrderSourceActivity.class, intent)
				.setup().get();
		ListView list = ((PullToRefreshListView) source.findViewById(R.id.listview)).getRefreshableView();
		// Waits for exactly rows entries, so the caller must know how many waiting orders its seed
		// shows on the first page.
		Host.await(() -> list.getCount() == rows);
		return source;
	}

	private static void push(String extras) {
		// The intent is limited to this app's package and carries the push's JSON in EXTRA_EXTRA,
		// where the receiver reads it. The idle(0) after it delivers the broadcast on the main
		// looper.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
						.setPackage(RuntimeEnvironment.getApplication().getPackageName())
						.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
						.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		idle(0);
	}

	@Test
	public void grabListPagesRefreshesAndListens() throws Exception {
		Host.serve(seedWith(11));
		// seedWith(11) adds 11 orders to the seed's 2 waiting ones, but only 10 rows show on the
		// first page.
		OrderSourceActivity source = openGrabList(R.id.qiangdan, 10);
		PullToRefreshListView view = source.findViewById(R.id.listview);
		ListView list = view.getRefreshableView();
		// Row 0 holds the last appended order, not the first in the seed.
		assertEquals("起点11", text(row(list, 0), R.id.start_textview));
		assertEquals("等待抢单", text(row(list, 0), R.id.tet_state));

		// Pulling up from the end adds the remaining 3 rows (10 + 3 = 13), and the last of them is
		// a seed order.
		pull(view, true);
		Host.await(() -> list.getCount() == 13);
		assertEquals("上海市宝山区友谊路", text(row(list, 12), R.id.start_textview));
		// Pulling down from the top reloads only the first page, so the count falls back to 10.
		pull(view, false);
		Host.await(() -> list.getCount() == 10);

		// isOpenListen is static on MyApplication and may carry over between tests, so the test
		// reads it before the click instead of assuming a start value.
		boolean listening = MyApplication.isOpenListen;
		View listen = source.findViewById(R.id.listenset_btn);
		listen.performClick();
		assertEquals(!listening, MyApplication.isOpenListen);
		// After the click, the background offers the opposite switch: when listening was on, the
		// button then shows btn_openlisten.
		assertEquals(listening ? R.drawable.btn_openlisten : R.drawable.btn_closelisten,
				shadowOf(listen.getBackground()).getCreatedFromResId());
	}

	@Test
	public void carStatusIsSavedOnlyOnceTheServerAcceptsIt() throws Exception {
		// No serve call is made, so the list is expected to show the seed's own two waiting
		// orders.
		OrderSourceActivity source = openGrabList(R.id.rob_order, 2);
		TextView status = source.findViewById(R.id.status_button);
		assertEquals("营运", status.getText().toString());
		// onClick is called directly with the status view, and this opens the popup that the next
		// line reads.
		source.onClick(status);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.rl_huicheng).performClick();
		Host.await(() -> "回程".equals(status.getText().toString()));
		assertFalse(popup.isShowing());
		// Choosing 回程 is stored as car status 1, both on driver 1001's server record and in the
		// account preferences.
		assertEquals(1, Host.server.find("drivers", "userid", "1001").getJSONObject("car").getInt("status"));
		assertEquals("1", DataSaveUtil.obtainData(source, "carstatus", "", "account"));

		// A server that no longer knows the driver refuses the change.
		JSONObject seed = new JSONObject(seedWith(0));
		seed.getJSONArray("drivers").remove(0);
		// The whole seed is served again with its first driver removed, while the session from
		// openGrabList stays logged in.
		Host.serve(seed.toString());
		source.onClick(status);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rl_stoprun).performClick();
		// A refusal changes nothing visible to await, so the test sleeps a second for the request
		// and then runs the posted tasks before it checks that nothing changed.
		Thread.sleep(1000);
		idle(0);
		assertEquals("回程", status.getText().toString());
		assertEquals("1", DataSaveUtil.obtainData(source, "carstatus", "", "account"));
	}

	@Test
	public void robFromTheList() throws Exception {
		Host.serve(seedWith(1));
		OrderSourceActivity source = openGrabList(R.id.qiangdan, 3);
		ListView list = ((PullToRefreshListView) source.findViewById(R.id.listview)).getRefreshableView();
		// The row's status picture, not the row itself, starts the rob screen.
		row(list, 0).findViewById(R.id.orderstate_pic).performClick();
		Intent intent = next();
		assertEquals(RobOrderActivity.class.getName(), intent.getComponent().getClassName());
		// Building RobOrderActivity sends the rob request by itself, and no further click is made.
		Activity rob = Robolectric.buildActivity(RobOrderActivity.class, intent).setup().get();
		assertTrue(text(rob.getWindow().getDecorView(), R.id.goodtype).startsWith("设备"));
		// On success W01 moves to status 2 under driver 1001, and the robsuccess clip is created.
		Host.await(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = Host.server.find("orders", "orderId", "W01");
		assertEquals(2, order.getInt("orderStatus"));
		assertEquals("1001", order.getString("driverId"));
		assertTrue(played(R.raw.robsuccess));
		// After half a second the rob screen opens my orders with type "0" and finishes itself.
		idle(500);
		intent = next();
		assertEquals(NewMyOrderListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("type"));
		assertTrue(rob.isFinishing());
	}

	@Test
	public void robRefusalsAndTakenRows() throws Exception {
		Host.serve(seedWith(1));
		// 00006 was taken by another driver; the list shows it as taken. Its car type 5 has no label.
		Host.server.find("orders", "orderId", "2016090800006").put("orderStatus", 2).put("driverId", "1002")
				.put("carModels", "5");
		OrderSourceActivity source = openGrabList(R.id.qiangdan, 3);
		ListView list = ((PullToRefreshListView) source.findViewById(R.id.listview)).getRefreshableView();

		// 00007 wants car type 2; the driver's is 1.
		row(list, 1).findViewById(R.id.orderstate_pic).performClick();
		// The car type is checked in the app, so only a toast appears and no screen is started.
		assertEquals("与所需车型不匹配哦！", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		// Row 2 is 00006, which the server now marks as taken by 1002. Its status picture starts
		// nothing, while tapping the row opens its details.
		View taken = row(list, 2);
		assertEquals("被师傅抢走了", text(taken, R.id.tet_state));
		taken.findViewById(R.id.orderstate_pic).performClick();
		assertNull(next());
		taken.performClick();
		Intent intent = next();
		assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		assertEquals("上海市宝山区友谊路", text(detail.getWindow().getDecorView(), R.id.startaddress));

		// Another driver takes W01 after the list was loaded.
		Host.server.find("orders", "orderId", "W01").put("orderStatus", 2).put("driverId", "1002");
		// The loaded list still shows W01 as waiting, so the rob screen opens. The server's
		// refusal is heard as the robfail clip, and driver 1002 keeps the order.
		row(list, 0).findViewById(R.id.orderstate_pic).performClick();
		Robolectric.buildActivity(RobOrderActivity.class, next()).setup();
		Host.await(() -> played(R.raw.robfail));
		assertFalse(played(R.raw.robsuccess));
		assertEquals("1002", Host.server.find("orders", "orderId", "W01").getString("driverId"));
	}

	@Test
	public void pushWhileTheMainScreenRuns() throws Exception {
		Host.serve(seedWith(2));
		Host.login("13800000001", "123456");
		// With the main screen running, a pushed order first opens the grab list titled 推送订单, and
		// that list then starts the pushed order's own screen.
		Robolectric.buildActivity(NewAutoMainActivity.class).setup();
		// An empty voiceName and addPrice lead to the neworderz clip.
		push("{\"orderId\":\"W01\",\"voiceName\":\"\",\"addPrice\":\"\"}");
		Intent intent = next();
		assertEquals(OrderSourceActivity.class.getName(), intent.getComponent().getClassName());
		OrderSourceActivity source = Robolectric.buildActivity(OrderSourceActivity.class, intent)
				.setup().get();
		assertEquals("推送订单", text(source.getWindow().getDecorView(), R.id.title_tv));
		assertTrue(played(R.raw.neworderz));
		intent = next();
		assertEquals("W01", intent.getStringExtra("orderid"));
		Activity pushed = Robolectric.buildActivity(OrderPushActivity.class, intent).setup().get();
		Host.await(() -> "起点1".equals(text(pushed.getWindow().getDecorView(), R.id.startaddress)));

		// With the list open, a new order comes by message and shows first.
		ListView list = ((PullToRefreshListView) source.findViewById(R.id.listview)).getRefreshableView();
		// The seed's 2 waiting orders plus W01 and W02 make 4 rows.
		Host.await(() -> list.getCount() == 4);
		// W03 is written straight into the server's state before the push, so the reload that the
		// push triggers finds it.
		Host.server.state().getJSONArray("orders").put(new JSONObject().put("orderId", "W03")
				.put("orderStatus", 1).put("startAddress", "起点3").put("carModels", "1"));
		// addPrice 10 leads to the z10 clip being created as well.
		push("{\"orderId\":\"W03\",\"addPrice\":\"10\"}");
		// The list is reloaded, so each order shows once.
		Host.await(() -> list.getCount() == 5 && "起点3".equals(text(row(list, 0), R.id.start_textview)));
		assertEquals("W03", next().getStringExtra("orderid"));
		idle(500);
		assertTrue(played(R.raw.z10));
		// Every player created so far must have reached END, so each clip's player is released
		// once it has played.
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}

		// Clearing the list makes players.get(0) the clip of the direct push that follows.
		players.clear();
		push("{\"OrderDirectPush\":\"0\"}");
		assertEquals(NewMyOrderListActivity.class.getName(), next().getComponent().getClassName());
		idle(500);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void pushWithoutTheMainScreenOpensTheOrderToRob() throws Exception {
		// Without a main screen, the push leads straight to OrderPushActivity after the neworder
		// clip, and no grab list is opened.
		Host.login("13800000001", "123456");
		push("{\"orderId\":\"2016090800006\",\"addPrice\":\"\"}");
		Host.await(() -> played(R.raw.neworder));
		idle(500);
		Intent intent = next();
		assertEquals(OrderPushActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<OrderPushActivity> pushed = Robolectric.buildActivity(OrderPushActivity.class,
				intent).setup();
		View screen = pushed.get().getWindow().getDecorView();
		assertEquals("上海市宝山区友谊路", text(screen, R.id.startaddress));
		// An order with no remark shows 暂无备注.
		assertEquals("暂无备注", text(screen, R.id.remark));
		screen.findViewById(R.id.rob_order).performClick();
		Host.await(() -> played(R.raw.robsuccess));
		assertEquals("1001", Host.server.find("orders", "orderId", "2016090800006").getString("driverId"));
		idle(500);
		assertEquals(NewMyOrderListActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(pushed.get().isFinishing());
		pushed.pause().stop().destroy();

		// An added price is announced before the order opens.
		players.clear();
		push("{\"orderId\":\"2016090800007\",\"addPrice\":\"10\"}");
		Host.await(() -> played(R.raw.neworder));
		idle(500);
		assertTrue(played(R.raw.z10));
		assertEquals("2016090800007", next().getStringExtra("orderid"));

		// A price with no clip of its own opens the order, or refreshes the open one, without it.
		players.clear();
		push("{\"orderId\":\"2016090800007\",\"addPrice\":\"20\"}");
		Host.await(() -> played(R.raw.neworder));
		idle(500);
		View open = Robolectric.buildActivity(OrderPushActivity.class, next()).setup().get().getWindow()
				.getDecorView();
		assertEquals("上海市松江区新桥镇", text(open, R.id.startaddress));
		// The 20 push for 00007 started a screen showing 松江区. A second 20 push for 00006 is then
		// awaited on that same open screen's address.
		push("{\"orderId\":\"2016090800006\",\"addPrice\":\"20\"}");
		idle(500);
		Host.await(() -> "上海市宝山区友谊路".equals(text(open, R.id.startaddress)));
	}

	@Test
	public void pushedOrderWithoutCarTypeOrGone() throws Exception {
		Host.serve(seedWith(1));
		// Car type 0 must not stop the pushed screen from showing the order.
		Host.server.find("orders", "orderId", "W01").put("carModels", "0");
		View screen = Robolectric.buildActivity(OrderPushActivity.class,
				new Intent().putExtra("orderid", "W01")).setup().get().getWindow().getDecorView();
		Host.await(() -> "起点1".equals(text(screen, R.id.startaddress)));

		View gone = Robolectric.buildActivity(OrderPushActivity.class,
				new Intent().putExtra("orderid", "W99")).setup().get().getWindow().getDecorView();
		// W99 is in no seed, so there is no result to await. The sleep gives the request time, the
		// idle runs its posted tasks, and the address stays empty.
		Thread.sleep(1000);
		idle(0);
		assertEquals("", text(gone, R.id.startaddress));
	}

	@Test
	public void directAndCashPushes() throws Exception {
		// A customerRegCash push only toasts its msg and starts nothing, even half a second later.
		push("{\"type\":\"customerRegCash\",\"msg\":\"邀请奖励20元已到账\"}");
		assertEquals("邀请奖励20元已到账", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertNull(next());

		// No login or main screen is needed for OrderDirectPush to open my orders with type "0".
		push("{\"OrderDirectPush\":\"0\"}");
		idle(500);
		Intent intent = next();
		assertEquals(NewMyOrderListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("type"));
	}

	/** The page of the pager at a position, found by where it is laid out. */
	public static View page(ViewPager pager, int position) {
		idle(50);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit one pager width apart, so page 2 of a 1080-wide pager has left 2160. Child
			// order need not follow page order, so the index alone cannot be trusted.
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	private static String firstEnd(ViewPager pager, int position) {
		ListView list = ((PullToRefreshListView) page(pager, position).findViewById(R.id.order_listview))
				.getRefreshableView();
		// Each tab's list is expected to hold exactly one order.
		Host.await(() -> list.getCount() == 1);
		return text(row(list, 0), R.id.end_textview).trim();
	}

	@Test
	public void myOrdersTabs() throws Exception {
		Host.login("13800000001", "123456");
		Activity main = Robolectric.buildActivity(NewAutoMainActivity.class).setup().get();
		// wait_arrive opens my orders with type "1", and this selects tab 1.
		main.findViewById(R.id.wait_arrive).performClick();
		Intent intent = next();
		assertEquals("1", intent.getStringExtra("type"));
		Activity orders = Robolectric.buildActivity(NewMyOrderListActivity.class, intent).setup().get();
		ViewPager pager = orders.findViewById(R.id.orderlist_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// All three pages show their order even though only tab 1 was selected, so the pages next
		// to the current one are loaded too.
		assertEquals("上海市长宁区虹桥路400号", firstEnd(pager, 0));
		assertEquals("上海市黄浦区外滩", firstEnd(pager, 1));
		assertEquals("上海市杨浦区五角场", firstEnd(pager, 2));
		// The tab strip wraps its tabs in one child ViewGroup. Its third child is the 待支付 tab, and
		// clicking it moves the pager to item 2.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.orderlist_tabs)).getChildAt(0);
		assertEquals("待支付", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void grabbedOrderDetailsById() {
		Host.login("13800000001", "123456");
		Robolectric.buildActivity(NewAutoMainActivity.class).setup();
		// A RobResult push while the main screen runs opens RobSuccessActivity for the pushed
		// orderId.
		push("{\"RobResult\":\"0\",\"orderId\":\"2016090500003\"}");
		Intent intent = next();
		assertEquals(RobSuccessActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(RobSuccessActivity.class, intent).setup().get();
		View screen = detail.getWindow().getDecorView();
		// The price 450 is awaited as the sign that the details have loaded before the other
		// fields are read.
		Host.await(() -> "450".equals(text(screen, R.id.goodprice)));
		assertEquals("设备", text(screen, R.id.goodtype));
		assertEquals("小面包车(车长<=2.5米,载重<=1吨)", text(screen, R.id.cartype));
		assertEquals("上海市杨浦区五角场", text(screen, R.id.endstart));
	}
}
