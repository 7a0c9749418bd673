/*
 * Robolectric tests cover the wallet screens: the hub's links, withdrawing from the balance, bank
 * cards, bills and coupons, checking both screens and the server Host runs. start rebuilds the
 * server from stubs/seed.json with the chosen balance and card set, then logs in; every test calls
 * it before opening any screen. Screens are built straight from the intents that next takes from
 * the screen before, and the test then asserts on the server records the screens changed. rows and
 * pages read list and pager contents without scrolling. addCard fills the card form and is shared
 * by two tests.
 */
package com.android.rundriver.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.userinfo.QiandaoActivity2;
import com.android.rundriverss.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/** Serves stubs/seed.json with driver 1001's balance and cards replaced, then logs 1001 in. */
	public static void start(double balance, boolean cards) throws Exception {
		// The seed is parsed again on each call, so a second start in one test begins from the
		// seed with new values.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
				StandardCharsets.UTF_8));
		// The first driver in the seed is the one logged in as 1001, whose balance the tests later
		// read through find.
		seed.getJSONArray("drivers").getJSONObject(0).put("balance", balance);
		if (!cards) {
			// Without cards, the card list is replaced by an empty array so that withdrawing has
			// to go through adding a card.
			seed.put("cards", new JSONArray());
		}
		Host.serve(seed.toString());
		Host.login("13800000001", "123456");
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the screen to resumed, so its first requests are sent. A null intent is used
		// for screens opened directly.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static Intent next(Activity from) {
		// Each call consumes the next started intent, so a null result means no further screen was
		// started.
		return shadowOf(from).getNextStartedActivity();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of one view of each row a list shows. */
	public static List<String> rows(AbsListView list, int id) {
		// Every position is built fresh through the adapter, not read from attached views, so rows
		// off screen count too. A missing adapter gives an empty list.
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	public static void awaitToast(String text) {
		// Waits until the latest toast has this exact text.
		Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void walletHubOpensEachScreen() throws Exception {
		start(1250.5, true);
		NewAutoMainActivity main = open(NewAutoMainActivity.class, null);
		// The main screen's money entry starts the wallet hub.
		main.findViewById(R.id.mymoney).performClick();
		Intent hub = next(main);
		assertEquals(MyWalletActivity.class.getName(), hub.getComponent().getClassName());

		MyWalletActivity wallet = open(MyWalletActivity.class, hub);
		assertEquals("我的钱包", text(wallet, R.id.title));
		// The ids and the screens are paired by index, so both arrays must keep the same length
		// and order.
		int[] rowIds = { R.id.yue_tv_mywallet, R.id.bills_tv_mywallet, R.id.youhuiquan_tv_mywallet,
				R.id.cards_tv_mywallet, R.id.qiandao_tv_mywallet };
		Class<?>[] screens = { MyYuerActivity.class, MybillsActivity.class, MyyouhuiquanActivity.class,
				MyCardsActivity.class, QiandaoActivity2.class };
		for (int i = 0; i < rowIds.length; i++) {
			// Reading next after each click takes only the intent that click started.
			wallet.findViewById(rowIds[i]).performClick();
			assertEquals(screens[i].getName(), next(wallet).getComponent().getClassName());
		}
	}

	@Test
	public void withdrawFromBalanceToAPickedCard() throws Exception {
		start(1250.5, true);
		// the balance loads on a connection that takes more than a second to answer
		Host.server.state().put("replyDelay", 1500);
		MyYuerActivity yuer = open(MyYuerActivity.class, null);
		// The balance is shown with two decimals: 1250.5 becomes "¥1250.50".
		Host.await(() -> text(yuer, R.id.account_tv_myyueractivity).equals("¥1250.50"));
		// Removing the delay keeps later requests fast.
		Host.server.state().remove("replyDelay");
		// The notice view is hidden at this balance; at 60 it shows, as the next test checks.
		assertFalse(yuer.findViewById(R.id.tv_myyueractivity).isShown());
		yuer.findViewById(R.id.tixian_bt_myyuer).performClick();
		// A one-slot array lets the lambda keep the intent it polled, because next consumes it and
		// a second call would give null.
		Intent[] started = new Intent[1];
		Host.await(() -> (started[0] = next(yuer)) != null);
		assertEquals(TiXianActivity.class.getName(), started[0].getComponent().getClassName());

		TiXianActivity tixian = open(TiXianActivity.class, started[0]);
		// The amount field's hint repeats the balance with two decimals.
		assertEquals("当前余额1250.50元", ((EditText) tixian.findViewById(R.id.money_et_tixianactivity))
				.getHint().toString());
		tixian.findViewById(R.id.card_rl_tixianactivity).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cards = (ListView) popup.getContentView().findViewById(R.id.lv_tixian_popwindow);
		// Cards load into the popup's list after it opens.
		Host.await(() -> cards.getAdapter().getCount() > 0);
		assertEquals("[中国工商银行 (1234)]", rows(cards, R.id.card_tixian_popwindow_item).toString());
		// Picking row 0 and confirming closes the popup and shows the bank name with the card's
		// last four digits.
		cards.performItemClick(null, 0, 0);
		popup.getContentView().findViewById(R.id.choose_tixian_popwindow).performClick();
		assertFalse(popup.isShowing());
		assertEquals("中国工商银行 (1234)", text(tixian, R.id.card_tv_tixianactivity));

		((EditText) tixian.findViewById(R.id.money_et_tixianactivity)).setText("300");
		tixian.findViewById(R.id.next_bt_tixian).performClick();
		// Withdrawing 300 leaves 1250.5 − 300 = 950.5 on the server and records withdrawal 2 with
		// the full card number.
		awaitToast("提现申请提交成功");
		Intent detail = next(tixian);
		assertEquals(TiXianXiangqingActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject driver = Host.server.find("drivers", "userid", "1001");
		assertEquals(950.5, driver.getDouble("balance"), 0.001);
		JSONObject withdrawal = Host.server.find("withdrawals", "id", 2);
		// The amount is stored with two decimals.
		assertEquals("300.00", withdrawal.getString("amount"));
		assertEquals("6222020000001234", withdrawal.getString("bankNo"));

		TiXianXiangqingActivity done = open(TiXianXiangqingActivity.class, detail);
		// The detail screen shows the amount as typed.
		assertEquals("300", text(done, R.id.money_tixianxiangqing));
		assertEquals("中国工商银行 (1234)", text(done, R.id.card_tixianxiangqing));
		// Confirming returns to the balance screen, and a new one shows the reduced balance of
		// ¥950.50.
		done.findViewById(R.id.queding_bt_tixianxiangqing).performClick();
		assertEquals(MyYuerActivity.class.getName(), next(done).getComponent().getClassName());
		MyYuerActivity after = open(MyYuerActivity.class, null);
		Host.await(() -> text(after, R.id.account_tv_myyueractivity).equals("¥950.50"));

		// The rules link still works on the withdrawal screen after it has started the detail
		// screen.
		tixian.findViewById(R.id.guize_tv_tixian).performClick();
		ShiYongGuiZeActivity rules = open(ShiYongGuiZeActivity.class, next(tixian));
		assertEquals("提现规则", text(rules, R.id.title));
		// The rules text names the same 100 to 5000 limits that the amount checks apply.
		assertTrue(text(rules, R.id.guize_tv_shiyongguize).contains("100元至5000元"));
	}

	@Test
	public void withdrawalRefusalsAndTheNewCardRoute() throws Exception {
		// A balance of 60 is below the 100 needed, so the button shows a toast and starts nothing.
		start(60, true);
		MyYuerActivity poor = open(MyYuerActivity.class, null);
		Host.await(() -> poor.findViewById(R.id.tv_myyueractivity).isShown());
		poor.findViewById(R.id.tixian_bt_myyuer).performClick();
		assertEquals("余额满100才能提现", ShadowToast.getTextOfLatestToast());
		assertNull(next(poor));

		// The server is rebuilt with 6000 and no cards, so the same button leads to the card
		// screen.
		start(6000, false);
		MyYuerActivity yuer = open(MyYuerActivity.class, null);
		Host.await(() -> text(yuer, R.id.account_tv_myyueractivity).equals("¥6000.00"));
		yuer.findViewById(R.id.tixian_bt_myyuer).performClick();
		Intent[] started = new Intent[1];
		Host.await(() -> (started[0] = next(yuer)) != null);
		assertEquals(MyCardsActivity.class.getName(), started[0].getComponent().getClassName());
		// Flag 2 marks that the card screen was opened to continue a withdrawal.
		assertEquals(2, started[0].getIntExtra("flag", 0));

		MyCardsActivity cards = open(MyCardsActivity.class, started[0]);
		// With flag 2, adding a card finishes the card screen and starts the withdrawal with the
		// new card already chosen.
		addCard(cards, "招商银行", "6225880000005678");
		Host.await(() -> (started[0] = next(cards)) != null);
		assertTrue(cards.isFinishing());
		assertEquals(TiXianActivity.class.getName(), started[0].getComponent().getClassName());

		TiXianActivity tixian = open(TiXianActivity.class, started[0]);
		assertEquals("招商银行 (5678)", text(tixian, R.id.card_tv_tixianactivity));
		EditText money = (EditText) tixian.findViewById(R.id.money_et_tixianactivity);
		View submit = tixian.findViewById(R.id.next_bt_tixian);
		money.setText("7000");
		// Clicking inside the wait repeats the submit until the over-balance toast appears, which
		// lets any pending load finish first: 7000 exceeds 6000.
		Host.await(() -> {
			submit.performClick();
			return "超出余额".equals(ShadowToast.getTextOfLatestToast());
		});
		// 5500 is within the balance but over 5000, and 99 is under 100, so both give the range
		// message.
		for (String amount : new String[] { "5500", "99" }) {
			money.setText(amount);
			submit.performClick();
			assertEquals("提现金额要在100和5000之间", ShadowToast.getTextOfLatestToast());
		}
		// None of the refused amounts starts a screen.
		assertNull(next(tixian));
		// 5000 is accepted at the top of the range, leaving 6000 − 5000 = 1000.
		money.setText("5000");
		submit.performClick();
		awaitToast("提现申请提交成功");
		assertEquals("6225880000005678", Host.server.find("withdrawals", "id", 2).getString("bankNo"));
		assertEquals(1000, Host.server.find("drivers", "userid", "1001").getDouble("balance"), 0.001);

		tixian.findViewById(R.id.card_rl_tixianactivity).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's new-card entry opens the card screen with flag 2, as the empty-card route
		// does.
		popup.getContentView().findViewById(R.id.xinka_tv_tixianpopwindow).performClick();
		Intent add = next(tixian);
		assertEquals(MyCardsActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(2, add.getIntExtra("flag", 0));
	}

	@Test
	public void blankBalanceAndAnAmountWithoutDigits() throws Exception {
		start(1250.5, true);
		// The screen is opened directly with flag 1 and the balance as an extra.
		TiXianActivity tixian = open(TiXianActivity.class, new Intent().putExtra("flag", 1).putExtra("account", "1250.50"));
		((EditText) tixian.findViewById(R.id.money_et_tixianactivity)).setText(".");
		tixian.findViewById(R.id.next_bt_tixian).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

		// This getUserAccount reply carries an empty account string, so the balance shows as a
		// bare "¥".
		Host.server.state().put("replies", new JSONObject().put("getUserAccount", new JSONObject()
				.put("result", 0).put("note", "").put("detail", new JSONObject().put("account", "")
						.put("paymentRecordList", new JSONArray()))));
		MyYuerActivity yuer = open(MyYuerActivity.class, null);
		Host.await(() -> text(yuer, R.id.account_tv_myyueractivity).equals("¥"));
		yuer.findViewById(R.id.tixian_bt_myyuer).performClick();
		// With a blank balance the withdraw button starts nothing.
		assertNull(next(yuer));
	}

	/**
	 * The cardholder and bank city are fixed; the bank and card number come from the caller.
	 */
	static void addCard(MyCardsActivity cards, String bank, String banknum) {
		((EditText) cards.findViewById(R.id.cardholder_et_mycards)).setText("张师傅");
		((EditText) cards.findViewById(R.id.bank_et_mycards)).setText(bank);
		((EditText) cards.findViewById(R.id.bankcity_et_mycards)).setText("上海");
		((EditText) cards.findViewById(R.id.banknum_et_mycards)).setText(banknum);
		cards.findViewById(R.id.addcard_bt_mycards).performClick();
	}

	@Test
	public void bankCardsListAddDelete() throws Exception {
		start(1250.5, true);
		MyCardsActivity cards = open(MyCardsActivity.class, null);
		ListView list = (ListView) cards.findViewById(R.id.cards_lv_mycards);
		// The seed holds a single card.
		Host.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("[6222020000001234]", rows(list, R.id.banknum_card_item).toString());

		// Submitting the empty form is refused.
		cards.findViewById(R.id.addcard_bt_mycards).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		addCard(cards, "招商银行", "6225880000005678");
		awaitToast("添加成功");
		// The new card is listed after the seeded one.
		Host.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("[中国工商银行, 招商银行]", rows(list, R.id.banktype_card_item).toString());
		assertEquals("招商银行", Host.server.find("cards", "banknum", "6225880000005678").getString("bank"));
		// Opened without a flag, adding a card starts no other screen.
		assertNull(next(cards));

		// The long-click listener is called directly for position 0, the seeded card with id 1; it
		// does not use the view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button of the confirm dialog sends the delete.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除成功");
		Host.await(() -> list.getAdapter().getCount() == 1);
		assertNull(Host.server.find("cards", "id", 1));
		// Only the added card is left.
		assertEquals("[6225880000005678]", rows(list, R.id.banknum_card_item).toString());
	}

	/** The views with this id inside a pager, in page order. */
	public static List<View> pages(ViewPager pager, int id) {
		List<View> views = new ArrayList<View>();
		// Only pages the pager has already created are its children, so callers wait until both
		// exist.
		for (int i = 0; i < pager.getChildCount(); i++) {
			views.add(pager.getChildAt(i).findViewById(id));
		}
		return views;
	}

	@Test
	public void billsWithdrawalsAndIncomeTabs() throws Exception {
		start(1250.5, true);
		// Income record 2 is changed before the screen opens, so its new amount shows.
		Host.server.find("income", "id", 2).put("amount", "50.5");
		MybillsActivity bills = open(MybillsActivity.class, null);
		ViewPager pager = (ViewPager) bills.findViewById(R.id.vp_mybills);
		// Both pages must exist, and each list must have its adapter, before rows are read.
		Host.await(() -> pages(pager, R.id.lv_mybill_fragment).size() == 2);
		ListView withdrawals = (ListView) pages(pager, R.id.lv_mybill_fragment).get(0);
		ListView income = (ListView) pages(pager, R.id.lv_mybill_fragment).get(1);
		Host.await(() -> withdrawals.getAdapter() != null && income.getAdapter() != null);
		assertEquals("queryDriverTX", Host.server.lastCmd("queryDriverTX"));
		// Withdrawals show as negative amounts and income as positive, each with at least one
		// decimal: "50.5" shows as +50.5.
		assertEquals("[-200.0]", rows(withdrawals, R.id.amount_tv_chongzhirecord).toString());
		assertEquals("[已支付]", rows(withdrawals, R.id.fujia_chongzhi_item).toString());
		assertEquals("[+50.5, +300.0]", rows(income, R.id.amount_shouru_item).toString());
		assertEquals("[邀请好友, 微信支付]", rows(income, R.id.type).toString());

		int blue = bills.getResources().getColor(R.color.blue);
		int grey = bills.getResources().getColor(R.color.tetxview_color);
		TextView tixian = (TextView) bills.findViewById(R.id.tixian_tv_mybills);
		TextView shouru = (TextView) bills.findViewById(R.id.shouru_tv_mybills);
		// The tab colours follow the pager's page, whether the page changes by a tab click or by
		// setCurrentItem.
		shouru.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(blue, shouru.getCurrentTextColor());
		assertEquals(grey, tixian.getCurrentTextColor());
		pager.setCurrentItem(0);
		assertEquals(blue, tixian.getCurrentTextColor());
		assertEquals(grey, shouru.getCurrentTextColor());
	}

	@Test
	public void couponsValidAndExpiredTabs() throws Exception {
		start(1250.5, true);
		MyyouhuiquanActivity coupons = open(MyyouhuiquanActivity.class, null);
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.vp_myyouhuiquan);
		Host.await(() -> pages(pager, R.id.lv_youhuiquan).size() == 2);
		ListView valid = (ListView) pages(pager, R.id.lv_youhuiquan).get(0);
		ListView expired = (ListView) pages(pager, R.id.lv_youhuiquan).get(1);
		Host.await(() -> valid.getAdapter() != null && expired.getAdapter() != null);
		// The valid and expired coupons land in separate tab lists.
		assertEquals("[新司机油费券]", rows(valid, R.id.remark_myyouhuiquan_item).toString());
		assertEquals("[已使用, 春节红包]", rows(expired, R.id.remark_myyouhuiquan_item).toString());
		// Each tab click moves the pager to its page.
		coupons.findViewById(R.id.guoqi_tv).performClick();
		assertEquals(1, pager.getCurrentItem());
		coupons.findViewById(R.id.keyong_tv).performClick();
		assertEquals(0, pager.getCurrentItem());

		// Shown again on a new view, the tab lists each coupon once.
		FragmentManager fm = coupons.getSupportFragmentManager();
		// The tag follows the "android:switcher:<pager id>:<position>" form that
		// FragmentPagerAdapter gives its fragments.
		Fragment first = fm.findFragmentByTag("android:switcher:" + R.id.vp_myyouhuiquan + ":0");
		// Detaching and attaching destroy and rebuild the fragment's view;
		// executePendingTransactions applies each step at once.
		fm.beginTransaction().detach(first).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(first).commit();
		fm.executePendingTransactions();
		ListView again = (ListView) first.getView().findViewById(R.id.lv_youhuiquan);
		Host.await(() -> again.getAdapter() != null);
		// The rebuilt list shows one entry, not the coupon twice.
		assertEquals("[新司机油费券]", rows(again, R.id.remark_myyouhuiquan_item).toString());
	}
}
