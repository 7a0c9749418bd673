/*
 * Exercises the account screens (register, login, password reset, logout, feedback, the about and
 * agreement pages, and third-party login) by typing into and clicking their views. Results are
 * read back from toasts, the server records that Host exposes, the account and jpush shared
 * preferences, and the services the app starts or stops. Register and login get a simulated
 * network location fix after the submit click, and its latitude is what the driver's record is
 * checked for. Each click idles the main looper so that posted work runs before the next
 * assertion. Host.await covers work that ends off the main thread.
 */
package com.android.rundriver.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.devlib.util.Utils;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.LoginUtil;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.service.LocalService;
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

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/** The account jobs, each from the screen a user opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * A number with no driver in the seed, used to register and for the unregistered reset case.
	 */
	private static final String NEW_PHONE = "13900000009";

	@Test
	public void registerFromLoginScreen() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.regist);
		// Register is started for a result, so the login screen can finish once registration
		// reports RESULT_OK.
		Intent toRegist = shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
		type(regist, R.id.teledittext, NEW_PHONE);
		click(regist, R.id.getcheckcode_tv);
		TextView codeButton = regist.findViewById(R.id.getcheckcode_tv);
		// After the code request the button is disabled and counts down from 59 seconds.
		Host.await(() -> !codeButton.isEnabled());
		assertEquals("59秒后重新获取", codeButton.getText().toString());
		// At 59 s the button must still be disabled. The next two seconds end the countdown and
		// restore the 获取验证码 label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(codeButton.isEnabled());
		// each tick's redraw moves the host's clock on a little
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(codeButton.isEnabled());
		assertEquals("获取验证码", codeButton.getText().toString());

		// The code is read from the server's record of codes sent to this number.
		type(regist, R.id.checkedittext, Host.server.lastCode(NEW_PHONE));
		type(regist, R.id.passedittext, "654321");
		type(regist, R.id.tuijianet, "RD1001");
		type(regist, R.id.companyname, "顺达物流");
		click(regist, R.id.regist_button);
		// The fix comes after the submit click, and its latitude 31.25 is stored on the new driver
		// record.
		fix(31.25, 121.45);
		Host.await(regist::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		JSONObject driver = Host.server.find("drivers", "phone", NEW_PHONE);
		// The server keeps a 32-character value rather than the typed 654321.
		assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", driver.getString("password"));
		assertEquals("RD1001", driver.getString("referee"));
		assertEquals("顺达物流", driver.getString("company"));
		assertEquals("31.25", driver.getString("latitude"));
		// Registration also logs the driver in: the account preferences get the new userid, the
		// jpush alias becomes the driver's onlysign, and LocalService is started.
		assertEquals(driver.getString("userid"), account("userid"));
		assertEquals(driver.getString("onlysign"), alias());
		assertEquals(LocalService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent()
						.getClassName());

		// Feeding RESULT_OK back to the login screen makes it finish with RESULT_OK too.
		shadowOf(login).receiveResult(toRegist, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void registerRefusals() {
		RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
		// 13800000001 is already registered, so only checkPhoneIsExist is called and no code is
		// issued.
		type(regist, R.id.teledittext, "13800000001");
		click(regist, R.id.getcheckcode_tv);
		Host.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("checkPhoneIsExist", Host.server.lastCmd("checkPhoneIsExist"));
		assertNull(Host.server.lastCode("13800000001"));

		type(regist, R.id.teledittext, NEW_PHONE);
		type(regist, R.id.passedittext, "654321");
		// The app runs its checks in order: an empty code is reported before the password length
		// is looked at.
		click(regist, R.id.regist_button);
		assertEquals(regist.getString(R.string.checkcode_empty), ShadowToast.getTextOfLatestToast());

		type(regist, R.id.checkedittext, "000000");
		// Five characters fail the length rule, and six pass.
		type(regist, R.id.passedittext, "65432");
		click(regist, R.id.regist_button);
		assertEquals(regist.getString(R.string.pass_length), ShadowToast.getTextOfLatestToast());

		type(regist, R.id.passedittext, "654321");
		click(regist, R.id.readcheckbox); // the agreement, ticked in the layout, unticked
		click(regist, R.id.regist_button);
		assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		click(regist, R.id.readcheckbox);
		click(regist, R.id.regist_button);
		fix(31.25, 121.45);
		// A code was typed but none was issued for NEW_PHONE, so the server refuses it with 验证码错误,
		// no driver is created and the screen stays open.
		Host.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Host.server.find("drivers", "phone", NEW_PHONE));
		assertFalse(regist.isFinishing());
	}

	@Test
	public void logIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.teledittext, "13800000001");
		type(login, R.id.passwordedittext, "123456");
		click(login, R.id.login_button);
		fix(31.23, 121.47);
		Host.await(login::isFinishing);

		assertEquals(login.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(NewAutoMainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LocalService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent()
						.getClassName());
		// The session is kept in the static userBean and in the account preferences, which hold
		// the password as typed.
		assertEquals("1001", MyApplication.userBean.userId);
		assertEquals("1001", account("userid"));
		assertEquals("13800000001", account("loginTel"));
		assertEquals("123456", account("loginPass"));
		// the heartbeat's login again reads the password above; the saved user file holds none
		assertNull(((UserBean) Utils.readObjectFromFile(login, "userinfo")).loginPass);
		assertEquals("1", account("value"));
		// The car status 2 and the names and codes below come from the server's record for driver
		// 1001.
		assertEquals("2", account("carstatus"));
		assertEquals("RD1001", account("invitecode"));
		assertEquals("张师傅", account("drivername"));
		assertEquals("rd1001", alias());
		// The fix sent after the click is stored as the driver's latitude.
		assertEquals("31.23", Host.server.find("drivers", "userid", "1001").optString("latitude"));
	}

	@Test
	public void logInRefusals() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Ten digits fail the phone length check before any request is made.
		type(login, R.id.teledittext, "1380000000");
		click(login, R.id.login_button);
		assertEquals(login.getString(R.string.phone_length), ShadowToast.getTextOfLatestToast());

		type(login, R.id.teledittext, "13800000001");
		click(login, R.id.login_button);
		assertEquals(login.getString(R.string.pass_empty), ShadowToast.getTextOfLatestToast());

		type(login, R.id.passwordedittext, "111111");
		click(login, R.id.login_button);
		fix(31.23, 121.47);
		Host.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password clears the field and leaves no session.
		assertEquals("", text(login, R.id.passwordedittext));
		assertNull(MyApplication.userBean);
		assertFalse(login.isFinishing());

		// With the server stopped the request fails, so login_no is shown and the screen stays
		// open.
		Host.server.stop();
		type(login, R.id.passwordedittext, "123456");
		click(login, R.id.login_button);
		fix(31.23, 121.47);
		Host.await(() -> login.getString(R.string.login_no).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void resetPasswordFromLoginScreen() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.forgetpass_textview);
		FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(find, R.id.teledittext, NEW_PHONE);
		click(find, R.id.getcheckcode_tv);
		// The unregistered number gets 该手机号未注册, and no code is issued for it.
		Host.await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Host.server.lastCode(NEW_PHONE));

		type(find, R.id.teledittext, "13800000001");
		click(find, R.id.getcheckcode_tv);
		Host.await(() -> Host.server.lastCode("13800000001") != null);
		type(find, R.id.checkedittext, Host.server.lastCode("13800000001"));
		type(find, R.id.passedittext, "abcdef");
		// The submit button has the id regist_button on this screen too.
		click(find, R.id.regist_button);
		Host.await(find::isFinishing);

		assertEquals(find.getString(R.string.modifypass_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("e80b5017098950fc58aad83c8c14978e",
				Host.server.find("drivers", "phone", "13800000001").getString("password"));
		// The new password is saved as typed under loginPass, so later logins use it.
		assertEquals("abcdef", account("loginPass"));
	}

	@Test
	public void logOut() {
		Host.login("13800000001", "123456");
		Activity main = Robolectric.buildActivity(NewAutoMainActivity.class).setup().get();
		// The main screen is built first so the test can check that logging out finishes it.
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		click(setting, R.id.loginout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the confirm click lets the work it posts run.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(MyApplication.userBean);
		assertFalse(UserinfoBiz.isLogin);
		assertEquals(LocalService.class.getName(), shadowOf(setting).getNextStoppedService()
				.getComponent().getClassName());
		// Logging out empties the account preferences, stops LocalService and opens the login
		// screen.
		assertTrue(prefs("account").getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void feedbackFromSettings() throws Exception {
		Host.login("13800000001", "123456");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		click(setting, R.id.feed_tv);
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		// Text made only of spaces counts as empty.
		type(feed, R.id.feed_edittext, "  ");
		click(feed, R.id.regist_button);
		assertEquals(feed.getString(R.string.empty_feed), ShadowToast.getTextOfLatestToast());

		type(feed, R.id.feed_edittext, "抢单按钮太小");
		click(feed, R.id.regist_button);
		Host.await(feed::isFinishing);
		assertEquals(feed.getString(R.string.commitfeed_ok), ShadowToast.getTextOfLatestToast());
		JSONArray questions = Host.server.state().getJSONArray("questions");
		// The last entry in questions is the one just sent. It carries app version 1.0 and user
		// 1001.
		JSONObject question = questions.getJSONObject(questions.length() - 1);
		assertEquals("抢单按钮太小", question.getString("content"));
		assertEquals("1.0", question.getString("appVersion"));
		assertEquals("1001", question.getString("userId"));
	}

	@Test
	public void aboutUsAndAgreement() {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		click(setting, R.id.aboutus_tv);
		// AboutsUsActivity serves both pages, and the intent from each entry decides its title and
		// text.
		AboutsUsActivity about = Robolectric.buildActivity(AboutsUsActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		assertEquals("关于我们", text(about, R.id.title));
		assertTrue(text(about, R.id.name).startsWith("货易帮是"));

		click(setting, R.id.agreement_tv);
		AboutsUsActivity agreement = Robolectric.buildActivity(AboutsUsActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		assertEquals("用户协议", text(agreement, R.id.title));
		assertTrue(text(agreement, R.id.name).startsWith("使用本软件"));

		// The register screen's agreement link opens the same agreement page.
		RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
		click(regist, R.id.agreement_tv);
		agreement = Robolectric.buildActivity(AboutsUsActivity.class,
				shadowOf(regist).getNextStartedActivity()).setup().get();
		assertEquals("用户协议", text(agreement, R.id.title));
		assertTrue(text(agreement, R.id.name).startsWith("使用本软件"));
	}

	@Test
	public void qqAndWechatLogin() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		button(login.getWindow().getDecorView(), "QQ").performClick();
		// QZone is done once its platform is valid, and Wechat once its stored user id is set.
		Host.await(() -> ShareSDK.getPlatform(QZone.NAME).isValid());
		button(login.getWindow().getDecorView(), "微信").performClick();
		Host.await(() -> ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId() != null);
		// a platform the SDK does not know is passed over
		LoginUtil.getInstance().otherLogin("SinaWeibo", null);
	}

	/** A network fix, as the device's location service would give it. */
	public static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix gets the current time and an accuracy of 30 m. simulateLocation passes it to the
		// listeners the app registered, and the idle lets them run.
		location.setAccuracy(30);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, so no key events or focus changes take place.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Idles after each click so that toasts and posted work are in place for the next assertion.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A depth-first search of the view tree for a Button whose text matches exactly. It returns
	 * the first match in child order, or null.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		// The instanceof test in the loop condition means a view that is not a ViewGroup skips the
		// loop.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String account(String key) {
		// Returns null when the key is absent, so cleared or unset values can be checked with
		// assertNull.
		return prefs("account").getString(key, null);
	}

	private static String alias() {
		return prefs("jpush").getString("alias", null);
	}
}
