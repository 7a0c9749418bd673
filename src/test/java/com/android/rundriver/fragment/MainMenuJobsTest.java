/*
 * Walks the four pages of NewAutoMainActivity and the screens their entries start: left menu 0,
 * home 1, right menu 2 and 我的 3. Pages are looked up by the tags the pager's adapter gives its
 * fragments, entries are clicked, and next returns the intent that was started. checkGates runs
 * one list of entries through each login and verification state by changing driver 1002's status
 * on the server between rounds. The other tests check the figures and texts each page fills in
 * from the server, as well as city choice, clock-in, car status, customer service and the invite
 * code.
 */
package com.android.rundriver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.back.ReturnBackActivity;
import com.android.rundriver.activity.other.ChooseCustomeServiceActivity;
import com.android.rundriver.activity.other.CityActivity;
import com.android.rundriver.activity.other.InviteActivity;
import com.android.rundriver.activity.other.MyWalletActivity;
import com.android.rundriver.activity.other.TouGaoActivity;
import com.android.rundriver.activity.rob.NewMyOrderListActivity;
import com.android.rundriver.adapter.OrderSourceAdapter2;
import com.android.rundriver.activity.rob.OrderSourceActivity;
import com.android.rundriver.activity.userinfo.HelpActivity;
import com.android.rundriver.activity.userinfo.IdentifyActivity;
import com.android.rundriver.activity.userinfo.LoginActivity;
import com.android.rundriver.activity.userinfo.MyMoneyActivity;
import com.android.rundriver.activity.userinfo.NowOrderListActiviy;
import com.android.rundriver.activity.userinfo.SettingActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The main screen's pages: home, left menu, right menu and 我的, and what they open. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {
	/**
	 * Home entries, and at the same index the screen each opens for a verified driver; checkGates
	 * pairs the two arrays by index.
	 */
	private static final int[] MAIN_ENTRIES = { R.id.qiangdan, R.id.huiceng, R.id.mywallet,
			R.id.help_img, R.id.city };
	private static final Class<?>[] MAIN_SCREENS = { OrderSourceActivity.class,
			ReturnBackActivity.class, MyMoneyActivity.class, HelpActivity.class, CityActivity.class };
	/**
	 * Left-menu entries, paired by index with LEFT_SCREENS in the same way.
	 */
	private static final int[] LEFT_ENTRIES = { R.id.mymoney, R.id.myorderlist, R.id.friend,
			R.id.tougao, R.id.setting, R.id.custom_service };
	private static final Class<?>[] LEFT_SCREENS = { MyWalletActivity.class,
			NewMyOrderListActivity.class, InviteActivity.class, TouGaoActivity.class,
			SettingActivity.class, ChooseCustomeServiceActivity.class };

	private static NewAutoMainActivity main(Intent intent) {
		NewAutoMainActivity main = Robolectric.buildActivity(NewAutoMainActivity.class, intent)
				.setup().get();
		// The always-true condition gives the new activity one pass through Host.await before a
		// caller reads any page.
		Host.await(() -> true);
		return main;
	}

	/**
	 * The pager adapter tags each page "android:switcher:<pager id>:<position>", so only pages it
	 * has already created are found this way.
	 */
	private static View page(NewAutoMainActivity main, int page) {
		return main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + page).getView();
	}

	/**
	 * The one-element array lets the lambda keep the intent it polled. Calling
	 * getNextStartedActivity again would take the following intent instead.
	 */
	private static Intent next(Activity activity) {
		Intent[] next = new Intent[1];
		Host.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static Intent open(NewAutoMainActivity main, int page, int id) {
		page(main, page).findViewById(id).performClick();
		return next(main);
	}

	private static String click(NewAutoMainActivity main, int page, int id) {
		return open(main, page, id).getComponent().getClassName();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks each entry while logged out, verified, refused, not verified and under review. */
	private static Intent[] checkGates(NewAutoMainActivity main, int page, int[] ids,
			Class<?>[] screens) throws Exception {
		for (int id : ids) {
			// Logged out, every entry goes to LoginActivity.
			assertEquals(LoginActivity.class.getName(), click(main, page, id));
		}
		Host.login("13800000002", "123456");
		for (int status : new int[] { 4, 2 }) {
			// The status changes on the server between rounds without a relaunch, so each click
			// has to read the status anew for the rounds to differ. Status 4 and status 2 both
			// send every entry to IdentifyActivity.
			Host.server.find("drivers", "userid", "1002").put("status", status);
			for (int id : ids) {
				assertEquals(IdentifyActivity.class.getName(), click(main, page, id));
			}
		}
		// Status 3 gets the under-review toast and starts nothing. The toast is reset per entry,
		// so each click must raise its own.
		Host.server.find("drivers", "userid", "1002").put("status", 3);
		for (int id : ids) {
			ShadowToast.reset();
			page(main, page).findViewById(id).performClick();
			Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("认证审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// Status 1 opens each paired screen, and the client's user bean takes that status too. The
		// intents are returned so callers can build the screens they name.
		Host.server.find("drivers", "userid", "1002").put("status", 1);
		Intent[] opened = new Intent[ids.length];
		for (int i = 0; i < ids.length; i++) {
			opened[i] = open(main, page, ids[i]);
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
			assertEquals(1, MyApplication.userBean.status);
		}
		return opened;
	}

	/**
	 * Returns the pager tab the order list opened on, showing which tab the intent asked for.
	 */
	private static int orderTab(Intent intent) {
		NewMyOrderListActivity orders = Robolectric.buildActivity(NewMyOrderListActivity.class,
				intent).setup().get();
		return ((ViewPager) orders.findViewById(R.id.orderlist_viewpager)).getCurrentItem();
	}

	@Test
	public void mainPageEntriesAreGated() throws Exception {
		// Home is page 1 of the main pager.
		checkGates(main(new Intent()), 1, MAIN_ENTRIES, MAIN_SCREENS);
	}

	@Test
	public void cityIsSavedAndShownWithoutShi() {
		Host.login("13800000001", "123456");
		NewAutoMainActivity main = main(new Intent());
		CityActivity city = Robolectric.buildActivity(CityActivity.class, open(main, 1, R.id.city))
				.setup().get();
		ListView list = city.findViewById(R.id.city_lv);
		// Clicking the second city saves 上海市 under cityname in the account store, then finishes
		// and starts the main activity again. That activity's home page shows the name with the
		// trailing 市 dropped.
		list.performItemClick(null, 1, 1);
		assertEquals("上海市", DataSaveUtil.obtainData(city, "cityname", "", "account"));
		assertTrue(city.isFinishing());
		NewAutoMainActivity again = main(next(city));
		assertEquals("上海", text(page(again, 1), R.id.city));
	}

	@Test
	public void leftMenuShowsDriverNameAndAvatar() {
		Host.login("13800000001", "123456");
		NewAutoMainActivity main = main(new Intent().putExtra("type", 0));
		View left = page(main, 0);
		Host.await(() -> text(left, R.id.username).length() > 0);
		assertEquals("张师傅", text(left, R.id.username));
		ImageView avatar = left.findViewById(R.id.avatar_iv);
		// The avatar counts as loaded once it is a bitmap drawable of width 1 rather than a
		// resource drawable.
		Host.await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 1);
		assertEquals(IdentifyActivity.class.getName(), click(main, 0, R.id.avatar_iv));
	}

	@Test
	public void leftMenuAsksForANameAndGatesEntries() throws Exception {
		// With driver 1002's name removed, the left menu built after the gates shows the prompt
		// 请设置姓名 (set your name) instead of a name.
		Host.server.find("drivers", "userid", "1002").remove("name");
		NewAutoMainActivity main = main(new Intent().putExtra("type", 0));
		checkGates(main, 0, LEFT_ENTRIES, LEFT_SCREENS);
		View left = page(main(new Intent().putExtra("type", 0)), 0);
		Host.await(() -> text(left, R.id.username).length() > 0);
		assertEquals("请设置姓名", text(left, R.id.username));
	}

	@Test
	public void rightMenuShowsFiguresClocksInOnceAndOpensOrderTabs() throws Exception {
		Host.login("13800000001", "123456");
		NewAutoMainActivity main = main(new Intent().putExtra("type", 2));
		View right = page(main, 2);
		// Figures come from the server for driver 1001, and price_tv reading 800 marks that they
		// have arrived.
		Host.await(() -> text(right, R.id.price_tv).equals("800"));
		assertEquals("2", text(right, R.id.orderlistcounts_tv));
		assertEquals("450", text(right, R.id.unprice_tv));
		assertEquals("0", text(right, R.id.countDay_tv));
		assertEquals("0", text(right, R.id.priceDay_tv));
		assertEquals("2", text(right, R.id.robNum_tv));
		assertEquals("1", text(right, R.id.receiptNum_tv));
		assertEquals("1", text(right, R.id.sendNum_tv));
		assertEquals("1", text(right, R.id.assessNum_tv));
		assertEquals("签到", text(right, R.id.time_tv));

		View time = right.findViewById(R.id.time_ll);
		assertTrue(time.isEnabled());
		time.performClick();
		Host.await(() -> !time.isEnabled());
		// clockIn starts with today's yyyy-MM-dd, and substring(11) skips those ten characters
		// plus the separator, leaving the time that replaces 签到 on the disabled control.
		String clockIn = Host.server.find("drivers", "userid", "1001").getString("clockIn");
		assertTrue(clockIn.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals(clockIn.substring(11), text(right, R.id.time_tv));
		// A new main activity reads the clock-in back, still disabled and showing the same time.
		View again = page(main(new Intent().putExtra("type", 2)), 2);
		Host.await(() -> !again.findViewById(R.id.time_ll).isEnabled());
		assertEquals(clockIn.substring(11), text(again, R.id.time_tv));

		int[] tabs = { R.id.wait_order, R.id.wait_arrive, R.id.wait_access };
		// The three tab entries open the order list on pager tabs 0, 1 and 2, in order.
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(i, orderTab(open(main, 2, tabs[i])));
		}
	}

	@Test
	public void rightMenuGatesEntriesAndRefreshedOpensTheSameTabs() throws Exception {
		// Runs all five right-menu entries through the gates. Entries 1 to 3 open
		// NewMyOrderListActivity, and their returned intents must still land on tabs 0 to 2.
		Intent[] opened = checkGates(main(new Intent().putExtra("type", 2)), 2,
				new int[] { R.id.rob_order, R.id.wait_order, R.id.wait_arrive, R.id.wait_access,
						R.id.upload },
				new Class<?>[] { OrderSourceActivity.class, NewMyOrderListActivity.class,
						NewMyOrderListActivity.class, NewMyOrderListActivity.class,
						ReturnBackActivity.class });
		for (int i = 0; i < 3; i++) {
			assertEquals(i, orderTab(opened[i + 1]));
		}
	}

	@Test
	public void menusCloseTheirDialogOnARefusalAndSkipMissingPrices() throws Exception {
		Host.login("13800000001", "123456");
		// Result 1 with a note makes queryDriverBaseInfo a refusal. Pages 0 and 2 both load it,
		// and each must close any dialog it showed.
		JSONObject replies = new JSONObject().put("queryDriverBaseInfo",
				new JSONObject().put("result", 1).put("note", "司机不存在").put("detail", ""));
		Host.server.state().put("replies", replies);
		for (int page : new int[] { 0, 2 }) {
			main(new Intent().putExtra("type", page));
			Host.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		}

		// No new or daily price: those figures stay blank, the others show.
		replies.put("queryDriverBaseInfo", new JSONObject().put("result", 0).put("note", "").put("detail",
				new JSONObject().put("driverinImg", "").put("cardTime", JSONObject.NULL).put("counts", 2)
						.put("priceOld", "350.00").put("priceNew", "").put("countDay", 0)
						.put("priceDayNew", JSONObject.NULL).put("receiptNum", 1).put("sendNum", 1)
						.put("waitNum", 1).put("signDriver", "0").put("grabNum", 3).put("status", 1)
						.put("carStatus", 3)));
		View right = page(main(new Intent().putExtra("type", 2)), 2);
		// grabNum 3 shows in robNum_tv, so waiting for 3 confirms this reply was used. unprice_tv
		// is blank as well, even though priceOld is set.
		Host.await(() -> text(right, R.id.robNum_tv).equals("3"));
		assertEquals("2", text(right, R.id.orderlistcounts_tv));
		assertEquals("", text(right, R.id.price_tv));
		assertEquals("", text(right, R.id.unprice_tv));
		assertEquals("", text(right, R.id.priceDay_tv));
	}

	@Test
	public void grabListShowsAnOrderWithCarModelZero() throws Exception {
		Host.login("13800000001", "123456");
		// carModels "0" must give empty description and car-type texts. Setting orderId after the
		// first pass makes the second getView for row 1 build the grab card.
		Host.server.find("orders", "orderId", "2016090800006").put("carModels", "0");
		ActivityController<OrderSourceActivity> source = Robolectric.buildActivity(OrderSourceActivity.class)
				.setup();
		ListView list = ((PullToRefreshListView) source.get().findViewById(R.id.listview)).getRefreshableView();
		Host.await(() -> list.getCount() == 2);
		OrderSourceAdapter2 adapter = (OrderSourceAdapter2) list.getAdapter();
		// The list row, then the grab card the row turns into once an order is grabbed.
		for (int id : new int[] { R.id.desc_textview, R.id.cartype }) {
			assertEquals("", text(adapter.getView(1, null, list), id));
			adapter.orderId = "2016090800007";
		}
		source.pause().stop().destroy();
	}

	@Test
	public void myPageShowsStatusFiguresGridAndChangesCarStatus() throws Exception {
		Host.login("13800000001", "123456");
		NewAutoMainActivity main = main(new Intent().putExtra("type", 3));
		View my = page(main, 3);
		// Both the status and the name are awaited before asserting on the page.
		Host.await(() -> text(my, R.id.driverstatu).length() > 0 && text(my, R.id.name_tv).length() > 0);
		assertEquals("我的", text(my, R.id.title));
		assertEquals("已认证", text(my, R.id.driverstatu));
		assertEquals("张师傅", text(my, R.id.name_tv));
		assertEquals("13800000001", text(my, R.id.cellnumber_tv));

		GridView grid = my.findViewById(R.id.me_gv);
		Class<?>[] screens = { IdentifyActivity.class, NowOrderListActiviy.class, SettingActivity.class };
		// Grid cells 0 to 2 carry these labels and open identification, current waybills and
		// settings, in that order.
		for (int i = 0; i < screens.length; i++) {
			assertEquals(new String[] { "认证", "我的运单", "我的设置" }[i],
					text(grid.getAdapter().getView(i, null, grid), R.id.me_item_name_tv));
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}

		TextView stop = my.findViewById(R.id.status_stop);
		// Stopping work sets car status 4 on the server and models 4 in the client's user bean. It
		// then swaps the colours, so the stop button turns blue and the on-work button white.
		stop.performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("状态已改为停工", ShadowToast.getTextOfLatestToast());
		assertEquals(4, Host.server.find("drivers", "userid", "1001").getJSONObject("car").getInt("status"));
		assertEquals(4, MyApplication.userBean.models);
		int blue = main.getResources().getColor(R.color.blue);
		int white = main.getResources().getColor(R.color.white);
		assertEquals(blue, ((ColorDrawable) stop.getBackground()).getColor());
		assertEquals(white,
				((ColorDrawable) my.findViewById(R.id.status_onwork).getBackground()).getColor());
	}

	@Test
	public void customerServiceShowsThreeAgentsAndCallsTheServiceNumber() {
		Host.login("13800000001", "123456");
		NewAutoMainActivity main = main(new Intent().putExtra("type", 0));
		ChooseCustomeServiceActivity service = Robolectric.buildActivity(
				ChooseCustomeServiceActivity.class, open(main, 0, R.id.custom_service)).setup().get();
		ViewPager pager = service.findViewById(R.id.vp_choosecustomeservice);
		String[] names = { "小谢", "小夏", "小丽" };
		for (int i = 0; i < names.length; i++) {
			// Moving without animation lets each agent's page fragment be created before it is
			// looked up by its switcher tag.
			pager.setCurrentItem(i, false);
			View agent = service.getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.vp_choosecustomeservice + ":" + i).getView();
			assertEquals(names[i], text(agent, R.id.name_tv_choosecutomservicefragment));
		}
		service.findViewById(R.id.call_bt_choosecustomeservice).performClick();
		Intent call = shadowOf(service).getNextStartedActivity();
		// The call button opens the dialer for the service number rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void inviteShowsTheDriversCode() {
		Host.login("13800000001", "123456");
		NewAutoMainActivity main = main(new Intent().putExtra("type", 0));
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
				open(main, 0, R.id.friend)).setup().get();
		// The invite code is "RD" followed by the logged-in driver's user id, 1001.
		assertEquals("RD1001", ((TextView) invite.findViewById(R.id.invitecode_tv)).getText().toString());
		assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.title)).getText().toString());
	}
}
