/*
 * Robolectric tests drive the return-trip list, the add and edit screen and row deletion against
 * the server that Host runs from a JSON seed, then check both the views and that server's state.
 * serveTrips must run first in each test because it serves the seed and logs in; the other helpers
 * read and change the same Host.server state. Screens started by a click are fetched with
 * Host.opened, and a finished child's result is handed back by hand through back. Host.await lets
 * queued replies land before each assertion.
 */
package com.android.rundriver.activity.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.other.SelectXiangxiActivity;
import com.android.rundriver.view.deletelistview.SwipeLayout;
import com.android.rundriverss.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/** The return-trip jobs: the list, adding, editing and deleting a trip, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReturnTripJobsTest {

	/** Driver 1001 logged in with trips 1..count (oldest first); every third one is past. */
	private static void serveTrips(int count) throws Exception {
		// The path is relative to the working directory the tests run in, and the built trips
		// replace whatever returnTrips the seed holds.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
				StandardCharsets.UTF_8));
		JSONArray trips = new JSONArray();
		// Ids run from 1 to count, and each i divisible by 3 gets a 2016 return time while the
		// rest get 2099; with count 12 the past trips are 3, 6, 9 and 12.
		for (int i = 1; i <= count; i++) {
			trips.put(new JSONObject().put("id", i).put("userid", "1001").put("startAddress", "起点" + i)
					.put("endAddress", "终点" + i).put("startDistric", "黄浦区").put("endDistric", "嘉定区")
					.put("returnTime", i % 3 == 0 ? "2016-09-01 18:00:00" : "2099-01-01 18:00:00"));
		}
		// Login comes after serve so that it reaches the server holding this seed.
		Host.serve(seed.put("returnTrips", trips).toString());
		Host.login("13800000001", "123456");
	}

	/**
	 * This is the live array in the server state, so removing an entry from it changes what the
	 * server answers next.
	 */
	private static JSONArray trips() {
		return Host.server.state().optJSONArray("returnTrips");
	}

	/**
	 * The result is null when no trip matches, which the delete test relies on. A string id still
	 * finds the numeric ids serveTrips stores, as trip("3") in the republish test shows.
	 */
	private static JSONObject trip(String id) throws Exception {
		return Host.server.find("returnTrips", "id", id);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	private static Activity openList() {
		// setup takes the screen through create, start and resume, which sends the first list
		// request.
		Activity a = Robolectric.buildActivity(ReturnBackActivity.class).setup().get();
		// Tests wait here for at least one trip row before they look up rows by address.
		Host.await(() -> rows(a) > 0);
		return a;
	}

	private static int rows(Activity a) {
		// Two adapter positions are not trips, so an empty list gives 0 and a first page of ten
		// trips gives 10.
		return list(a).getCount() - 2;
	}

	/** The shown row whose start address is start, or null. */
	private static View row(Activity a, String start) {
		// Only the attached child views are searched, so a trip scrolled out of view counts as
		// absent.
		ListView lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView s = (TextView) lv.getChildAt(i).findViewById(R.id.start_textview);
			if (s != null && start.contentEquals(s.getText())) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	private static void scrollToEnd(ListView lv) {
		// Two seconds of main-looper time let the smooth scroll finish and set off any paging it
		// triggers.
		lv.smoothScrollToPosition(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void touch(View v, int action, float x, float y, long t) {
		// Every event of a gesture shares down time 0, so the list reads them as one gesture; t
		// only orders them.
		MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the row to the left with a finger on the list, then taps the menu it uncovers. */
	private static void swipeAndDelete(Activity a, View row) {
		// x is mid-list and y is the row's centre, in list coordinates, because the events go to
		// the list rather than the row.
		ListView lv = list(a);
		float x = lv.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		touch(lv, MotionEvent.ACTION_DOWN, x, y, 0);
		// Five moves of 30 px over 20 ms steps, then an up 150 px left of the start at 120 ms;
		// with a 480 px list the finger travels from 240 to 90.
		for (int i = 1; i <= 5; i++) {
			touch(lv, MotionEvent.ACTION_MOVE, x - 30 * i, y, 20 * i);
		}
		touch(lv, MotionEvent.ACTION_UP, x - 150, y, 120);
		// 300 ms lets the row's open animation settle before its state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// A swipe that failed stops the test here, before the menu click.
		assertTrue(((SwipeLayout) row).isOpen());
		row.findViewById(R.id.ll_menu).performClick();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void back(Activity from, Activity child) {
		// A result is handed back only from a screen that has already finished.
		assertTrue(child.isFinishing());
		// The child's result code and data go to the parent's onActivityResult, as the system
		// would deliver them.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void pickAddress(Activity add, int field, String city, String district, String street) {
		add.findViewById(field).performClick();
		// The address screen is the one the field click started from the add screen.
		Activity select = Host.opened(add, SelectXiangxiActivity.class);
		((EditText) select.findViewById(R.id.city_et_selectxiangxi)).setText(city);
		((EditText) select.findViewById(R.id.district_et_selectxiangxi)).setText(district);
		((EditText) select.findViewById(R.id.address_et_selectxiangxi)).setText(street);
		// Confirming finishes the address screen with its result, which back then hands over.
		select.findViewById(R.id.sure_bt_selectxiangxi).performClick();
		back(add, select);
		// Awaiting a condition that is already true still lets queued work run once, such as work
		// the chosen address starts.
		Host.await(() -> true);
	}

	/** Opens the time window, turns its wheels and confirms. */
	private static void pickTime(Activity add, int day, int hour, int tenMinutes) {
		add.findViewById(R.id.time_rl).performClick();
		// The latest popup of the application is the time window that time_rl just opened.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = window.getContentView();
		((NumberPicker) v.findViewById(R.id.date_day)).setValue(day);
		((NumberPicker) v.findViewById(R.id.date_hour)).setValue(hour);
		((NumberPicker) v.findViewById(R.id.date_minute)).setValue(tenMinutes);
		v.findViewById(R.id.date_ok).performClick();
	}

	/** The places the device's geocoder finds for the start address. */
	private static void geocodes(Activity add, double lat, double lon) {
		// Latitude and longitude end up on the published trip as the strings "31.2" and "121.6".
		Address place = new Address(Locale.CHINA);
		place.setLatitude(lat);
		place.setLongitude(lon);
		// The geocoder is read from the screen's geocoderSearch field by reflection, so these
		// field names must keep matching that class.
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(add, "geocoderSearch"), "geocoder");
		// Every geocoder lookup then returns this one place, so this call has to come before the
		// start address is picked.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(place));
	}

	private static String daysOn(int days, String hhmm) {
		// The date is counted from the local clock, the same way the time wheels count days, so
		// day 1 is tomorrow.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Locale.ROOT keeps the digits ASCII. The form matches the server's returnTime, for
		// example daysOn(2, "09:00:00") gives tomorrow's tomorrow at 09:00:00.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime()) + " " + hhmm;
	}

	@Test
	public void listOpensFromMainAndMenuPagedWithCountdownOrState() throws Exception {
		// With 12 trips, trip 12 is past (12 % 3 == 0) and trip 11 is future.
		serveTrips(12);
		Activity main = Robolectric.buildActivity(NewAutoMainActivity.class).setup().get();
		Host.await(() -> true);
		main.findViewById(R.id.huiceng).performClick();
		// getNextStartedActivity consumes the intent, so only the upload click's start is left for
		// Host.opened.
		assertEquals(ReturnBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.upload).performClick();
		Activity a = Host.opened(main, ReturnBackActivity.class);
		Host.await(() -> rows(a) > 0);
		// The first page holds ten of the twelve trips, newest id first, so trips 12 and 11 are on
		// screen.
		assertEquals(10, rows(a));
		View past = row(a, "起点12");
		View future = row(a, "起点11");
		assertEquals(View.VISIBLE, past.findViewById(R.id.orderstate_pic).getVisibility());
		assertEquals("重新发布", ((TextView) past.findViewById(R.id.orderstate_pic)).getText().toString());
		assertEquals(View.GONE, past.findViewById(R.id.timetick).getVisibility());
		assertEquals(View.GONE, future.findViewById(R.id.orderstate_pic).getVisibility());
		// A future trip shows a countdown of days, hours, minutes and seconds in place of the
		// state badge.
		assertTrue(((TextView) future.findViewById(R.id.timetick)).getText().toString().matches("\\d+天\\d+时\\d+分\\d+秒"));

		// Reaching the end fetches the last two trips; the second scroll brings trip 1 into an
		// attached view so that row can find it.
		scrollToEnd(list(a));
		Host.await(() -> rows(a) == 12);
		scrollToEnd(list(a));
		assertTrue(row(a, "起点1") != null);
	}

	/** Drags a finger over the list from y by dy and lets go; pulling down from the top reloads it. */
	private static void drag(ListView lv, float y, float dy) {
		// The drag runs down the list's middle in five equal steps of dy / 5, all timed as one
		// gesture.
		float x = lv.getWidth() / 2f;
		touch(lv, MotionEvent.ACTION_DOWN, x, y, 0);
		for (int i = 1; i <= 5; i++) {
			touch(lv, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 20 * i);
		}
		touch(lv, MotionEvent.ACTION_UP, x, y + dy, 120);
	}

	@Test
	public void listOutlivesFailedRequestsAndEmptiesWhenTheTripsAreGone() throws Exception {
		serveTrips(12);
		// Setting this command's reply to JSON null makes each list request fail until the entry
		// is removed.
		JSONObject down = new JSONObject().put("queryDriverReturnVehicleList", JSONObject.NULL);
		Host.server.state().put("replies", down);
		Activity a = Robolectric.buildActivity(ReturnBackActivity.class).setup().get();
		// The loading dialog has to close even when the request fails.
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		drag(list(a), 1, -60); // scrolls the still empty list
		// With normal replies back, a pull down from the top reloads the first page of ten.
		Host.server.state().remove("replies");
		drag(list(a), 0, 300);
		Host.await(() -> rows(a) == 10);

		// The footer click asks for the next page. The first try fails and must leave the ten
		// rows; the retry brings the count to 12.
		View more = a.findViewById(R.id.xlistview_footer_content);
		Host.server.state().put("replies", down);
		more.performClick();
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		Host.server.state().remove("replies");
		more.performClick();
		Host.await(() -> rows(a) == 12);

		// An empty server list makes the next refresh replace the rows rather than add to them,
		// down to 0, and the no-data view appears.
		Host.server.state().put("returnTrips", new JSONArray());
		drag(list(a), 0, 300);
		Host.await(() -> rows(a) == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void addPublishesTheTripAndTheListShowsIt() throws Exception {
		// With trips 1 and 2 on the server, the new trip gets id 3.
		serveTrips(2);
		Activity a = openList();
		a.findViewById(R.id.addback).performClick();
		Activity add = Host.opened(a, AddBackRoadActivity.class);
		// Geocoder results are set before the start address so its lookup yields 31.2 and 121.6.
		geocodes(add, 31.2, 121.6);
		pickAddress(add, R.id.startaddress, "上海市", "浦东新区", "张江路1号");
		pickAddress(add, R.id.end_address, "上海市", "松江区", "新桥镇");
		pickTime(add, 1, 8, 3);
		add.findViewById(R.id.fanwei_rl).performClick();
		Activity km = Host.opened(add, SelectKmActivity.class);
		// The five_km choice is stored as range "5".
		km.findViewById(R.id.five_km).performClick();
		back(add, km);
		assertTrue(add.findViewById(R.id.publicinfo).isEnabled());
		add.findViewById(R.id.publicinfo).performClick();
		// The add screen finishes only after the server accepts the trip.
		Host.await(add::isFinishing);

		JSONObject t = trip("3");
		// Each stored address joins city, district and street, and the district is also kept on
		// its own.
		assertEquals("上海市浦东新区张江路1号", t.getString("startAddress"));
		assertEquals("上海市松江区新桥镇", t.getString("endAddress"));
		assertEquals("浦东新区", t.getString("startDistric"));
		assertEquals("松江区", t.getString("endDistric"));
		assertEquals(daysOn(1, "08:30:00"), t.getString("returnTime"));
		assertEquals("31.2", t.getString("lat"));
		assertEquals("121.6", t.getString("lon"));
		assertEquals("5", t.getString("range"));
		// Handing back the add screen's result reloads the list, so the new trip shows and the
		// count becomes 3.
		back(a, add);
		Host.await(() -> row(a, "上海市浦东新区张江路1号") != null);
		assertEquals(3, rows(a));
	}

	@Test
	public void republishingAPastTripUpdatesIt() throws Exception {
		// Trip 3 is the only past trip, so it is the only row with the republish badge.
		serveTrips(3);
		Activity a = openList();
		// The badge opens the add screen filled with that trip, as the start address check shows.
		row(a, "起点3").findViewById(R.id.orderstate_pic).performClick();
		Activity edit = Host.opened(a, AddBackRoadActivity.class);
		assertEquals("起点3", ((TextView) edit.findViewById(R.id.startaddress)).getText().toString());
		pickTime(edit, 2, 9, 0);
		edit.findViewById(R.id.publicinfo).performClick();
		Host.await(edit::isFinishing);

		// The count stays at 3 because republishing updates trip 3 instead of adding one.
		assertEquals(3, trips().length());
		assertEquals(daysOn(2, "09:00:00"), trip("3").getString("returnTime"));
		// Fields left alone in the edit keep their old values.
		assertEquals("终点3", trip("3").getString("endAddress"));
		back(a, edit);
		// After the reload the trip's time lies ahead, so the row swaps the badge for a countdown.
		Host.await(() -> row(a, "起点3") != null
				&& row(a, "起点3").findViewById(R.id.timetick).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(a, "起点3").findViewById(R.id.orderstate_pic).getVisibility());
	}

	@Test
	public void publishingSaysSoWhenTheReplyHasNoResult() throws Exception {
		serveTrips(3);
		Activity a = openList();
		row(a, "起点3").findViewById(R.id.orderstate_pic).performClick();
		Activity edit = Host.opened(a, AddBackRoadActivity.class);
		pickTime(edit, 2, 9, 0);
		// A second add screen, built directly rather than from the list, publishes a new trip, so
		// both commands can be checked in one test.
		Activity add = Robolectric.buildActivity(AddBackRoadActivity.class).setup().get();
		pickAddress(add, R.id.startaddress, "上海市", "浦东新区", "张江路1号");
		pickAddress(add, R.id.end_address, "上海市", "松江区", "新桥镇");
		pickTime(add, 1, 8, 3);

		// Replies without a result field.
		Host.server.state().put("replies", new JSONObject().put("updateReturnVehicle", new JSONObject())
				.put("addReturnVehicle", new JSONObject()));
		edit.findViewById(R.id.publicinfo).performClick();
		Host.await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// On a failed reply the dialog still closes, and neither screen finishes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		add.findViewById(R.id.publicinfo).performClick();
		Host.await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing() || add.isFinishing());
	}

	@Test
	public void deletingASwipedRowRemovesThatTrip() throws Exception {
		serveTrips(12);
		Activity a = openList();
		// Trip 12 is the top row of the first page.
		swipeAndDelete(a, row(a, "起点12"));
		Host.await(() -> row(a, "起点12") == null);
		assertNull(trip("12"));
		// Ten rows less the deleted one leaves 9.
		assertEquals(9, rows(a));

		// the rest still pages in on scrolling, and a row shown in a reused view deletes its own trip
		scrollToEnd(list(a));
		// The next page brings the shown count back to 10.
		Host.await(() -> rows(a) == 10);
		scrollToEnd(list(a));
		// The deleted trip does not come back with the next page.
		assertFalse(row(a, "起点12") != null);
		swipeAndDelete(a, row(a, "起点1"));
		Host.await(() -> row(a, "起点1") == null);
		assertNull(trip("1"));
		// Twelve trips less the two deleted leaves 10 on the server.
		assertEquals(10, trips().length());

		// a trip the server refuses to delete (gone there already) stays listed
		for (int i = 0; i < trips().length(); i++) {
			// Trip 3 is removed from the live server array only, so the list still shows it while
			// the server no longer has it.
			if (trips().getJSONObject(i).getInt("id") == 3) {
				trips().remove(i);
			}
		}
		swipeAndDelete(a, row(a, "起点3"));
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The server's refusal leaves the row in place.
		assertTrue(row(a, "起点3") != null);
	}

	@Test
	public void publishRefusesMissingAddressOrTimeAndPastTimes() throws Exception {
		// The single seeded trip must still be the only one at the end, which shows that no
		// refused publish reached the server.
		serveTrips(1);
		Activity add = Robolectric.buildActivity(AddBackRoadActivity.class).setup().get();
		View publish = add.findViewById(R.id.publicinfo);
		TextView time = (TextView) add.findViewById(R.id.deliverytime);

		// Index 0 on each wheel is today at 00:00, already past, so the choice is refused and the
		// label keeps its default text.
		pickTime(add, 0, 0, 0);
		assertEquals("选择时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("请选择", time.getText().toString());

		geocodes(add, 31.2, 121.6);
		pickAddress(add, R.id.startaddress, "上海市", "浦东新区", "张江路1号");
		pickAddress(add, R.id.end_address, "上海市", "松江区", "新桥镇");
		// The button stays disabled without a time even with both addresses set.
		assertFalse(publish.isEnabled());
		// performClick runs the listener even on a disabled view, which lets the missing-time
		// message be checked.
		publish.performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

		Activity noEnd = Robolectric.buildActivity(AddBackRoadActivity.class).setup().get();
		geocodes(noEnd, 31.2, 121.6);
		pickAddress(noEnd, R.id.startaddress, "上海市", "浦东新区", "张江路1号");
		pickTime(noEnd, 1, 8, 0);
		// Once a time is picked the button is enabled even with one address missing; that address
		// is checked on click.
		assertTrue(noEnd.findViewById(R.id.publicinfo).isEnabled());
		noEnd.findViewById(R.id.publicinfo).performClick();
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());

		Activity noStart = Robolectric.buildActivity(AddBackRoadActivity.class).setup().get();
		pickTime(noStart, 1, 8, 0);
		pickAddress(noStart, R.id.end_address, "上海市", "松江区", "新桥镇");
		assertTrue(noStart.findViewById(R.id.publicinfo).isEnabled());
		noStart.findViewById(R.id.publicinfo).performClick();
		assertEquals("请输入发货地址", ShadowToast.getTextOfLatestToast());
		// A final pass lets any request that was started reach the server before the count is
		// read.
		Host.await(() -> true);
		assertEquals(1, trips().length());
	}
}
