/*
 * Follows an order the driver has taken through the NewMyOrderListActivity tabs and
 * UnOrderFragmentDetailActivity: shipping from tab 0, then delivery with the receipt code from tab
 * 1. It also covers the current-waybill list reached from the 我的 page. next, page, row and text
 * come from OrderJobsTest. myOrders and open chain a tab's list into a detail screen, and deliver
 * drives the receipt dialog. Orders are read from the server by id, so a change made in one step
 * is visible in the next.
 */
package com.android.rundriver.activity.userinfo;

import static com.android.rundriver.activity.rob.OrderJobsTest.next;
import static com.android.rundriver.activity.rob.OrderJobsTest.page;
import static com.android.rundriver.activity.rob.OrderJobsTest.row;
import static com.android.rundriver.activity.rob.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.rob.NewMyOrderListActivity;
import com.android.rundriver.fragment.NewsFeedTest;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A taken order's way: start shipping, delivery with the receipt code, and the current waybills. */
@RunWith(RobolectricTestRunner.class)
public class WaybillJobsTest {

	/** My orders on a tab, with that tab's list once it holds n rows. */
	private static ListView myOrders(int tab, int n) {
		// The type extra is the tab index as a string, and the list is taken from that tab's
		// ViewPager page. Waiting for n rows ensures the server's orders have arrived before a
		// caller picks a position.
		Activity orders = Robolectric.buildActivity(NewMyOrderListActivity.class,
				new Intent().putExtra("type", String.valueOf(tab))).setup().get();
		ListView list = ((PullToRefreshListView) page((ViewPager) orders.findViewById(R.id.orderlist_viewpager),
				tab).findViewById(R.id.order_listview)).getRefreshableView();
		Host.await(() -> list.getCount() == n);
		return list;
	}

	private static Activity open(ListView list, int position) {
		// Clicking a row must start the detail activity, and that intent is built into a live
		// activity for the caller.
		row(list, position).performClick();
		Intent intent = next();
		assertEquals(UnOrderFragmentDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UnOrderFragmentDetailActivity.class, intent).setup().get();
	}

	/**
	 * The receipt button shows an input dialog. The code goes into its edit field, and the
	 * positive button submits it.
	 */
	private static void deliver(Activity detail, String code) {
		detail.findViewById(R.id.orderreceipt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edtInput)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void shipThenDeliverWithTheReceiptCode() throws Exception {
		Host.login("13800000001", "123456");
		// A car type past the app's known ones shows no label.
		Host.server.find("orders", "orderId", "2016090800005").put("carModels", "5");
		// At this point tab 0 holds only the order that is shipped here.
		Activity detail = open(myOrders(0, 1), 0);
		assertEquals("待接货...", text(detail.getWindow().getDecorView(), R.id.text_state));
		View begin = detail.findViewById(R.id.orderbegin);
		assertTrue(begin.isEnabled());
		begin.performClick();
		// Once shipping succeeds the start button is disabled. The server has set orderStatus 3
		// and sent the consignee's phone a code, which it also stored as the order's randomNumber.
		Host.await(() -> !begin.isEnabled());
		assertEquals("已经起运", ShadowToast.getTextOfLatestToast());
		JSONObject order = Host.server.find("orders", "orderId", "2016090800005");
		assertEquals(3, order.getInt("orderStatus"));
		String code = Host.server.lastCode("13700000005");
		assertEquals(code, order.getString("randomNumber"));

		// The order has moved on to 待送达, where the consignee's code confirms the delivery.
		detail = open(myOrders(1, 2), 0);
		assertEquals("上海市长宁区虹桥路400号", text(detail.getWindow().getDecorView(), R.id.endaddress));
		deliver(detail, "12345");
		// A wrong code is refused and leaves orderStatus at 3. The right code moves it to 4 and
		// restarts the main activity with type 1.
		Host.await(() -> "订单收货验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, order.getInt("orderStatus"));
		deliver(detail, code);
		Host.await(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, order.getInt("orderStatus"));
		Intent main = next();
		assertEquals(NewAutoMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("type", -1));
	}

	@Test
	public void loadMoreWithoutAListKeepsEachTabsRows() throws Exception {
		Host.login("13800000001", "123456");
		// Each tab first loads one row. The server is then told to answer queryOrderList with
		// result 1 and no list, and a pull of -300 starts a refresh that must end without dropping
		// the row already shown.
		for (int tab = 0; tab < 3; tab++) {
			ListView list = myOrders(tab, 1);
			PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
			// The replies entry overrides the server's answer for the named call. It is removed
			// after each tab, so the next tab's first load gets its row normally.
			Host.server.state().put("replies", new JSONObject().put("queryOrderList",
					new JSONObject().put("result", 1).put("note", "").put("detail", "")));
			NewsFeedTest.pull(pull, -300);
			assertTrue(pull.isRefreshing());
			Host.await(() -> !pull.isRefreshing());
			assertEquals(1, list.getCount());
			Host.server.state().remove("replies");
		}
	}

	@Test
	public void currentWaybillsFromTheMyPage() throws Exception {
		Host.login("13800000001", "123456");
		Activity main = Robolectric.buildActivity(NewAutoMainActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		GridView grid = main.findViewById(R.id.me_gv);
		// Position 1 of the 我的 grid opens NowOrderListActiviy.
		grid.performItemClick(null, 1, 1);
		Intent intent = next();
		assertEquals(NowOrderListActiviy.class.getName(), intent.getComponent().getClassName());
		Activity waybills = Robolectric.buildActivity(NowOrderListActiviy.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) waybills.findViewById(R.id.order_listview)).getRefreshableView();
		// Two orders are on the way, and their end addresses are compared after trimming.
		Host.await(() -> list.getCount() == 2);
		assertEquals("上海市长宁区虹桥路400号", text(row(list, 0), R.id.end_textview).trim());
		assertEquals("上海市黄浦区外滩", text(row(list, 1), R.id.end_textview).trim());

		// With nothing on the way the list says so.
		Host.server.find("orders", "orderId", "2016090800005").put("orderStatus", 9);
		// Status 9 on one order and 4 on the other leave no current waybill, so a new screen
		// toasts 暂无数据 (no data).
		Host.server.find("orders", "orderId", "2016090700004").put("orderStatus", 4);
		Robolectric.buildActivity(NowOrderListActiviy.class, intent).setup();
		Host.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		// With the server out of reach the list is answered too.
		ShadowToast.reset();
		// The toast was reset just before, so the await cannot pass on the identical toast from
		// the previous step.
		Host.server.stop();
		Robolectric.buildActivity(NowOrderListActiviy.class, intent).setup();
		Host.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
