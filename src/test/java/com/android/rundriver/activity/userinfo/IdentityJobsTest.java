/*
 * Drives the driver identity screen under Robolectric: it opens IdentifyActivity from the avatar
 * on the main page's left menu, edits name, plate and car type through ModifyUserInfoActivity,
 * picks photos through a popup that starts camera or gallery intents, and commits. The helpers
 * chain into each other. openIdentify builds the main activity and then builds IdentifyActivity
 * from the intent that main activity started. edit and pick hand a finished request back with
 * receiveResult, and commitToast returns the toast that a commit click leaves. Assertions check
 * both the screen and the server's driver record, which a test fetches once and reads again after
 * later steps.
 */
package com.android.rundriver.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriverss.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** The identity screen: saved info, edits through ModifyUserInfoActivity, six photos, upload. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {
	/**
	 * Bytes that pick writes as the chosen picture, both to the camera's output file and to the
	 * gallery file.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwnnkGAAKbAZnxMlgqAAAAAElFTkSuQmCC");
	/**
	 * Clickable photo slots in commit order. Index i pairs with PHOTO_VIEWS[i] and MISSING[i], so
	 * the three arrays must keep the same length and order.
	 */
	private static final int[] PHOTOS = { R.id.identifylayout_1, R.id.identifylayout_2,
			R.id.identifylayout_3, R.id.identifylayout_4, R.id.identifylayout_5, R.id.identifylayout_6 };
	private static final int[] PHOTO_VIEWS = { R.id.identify_1, R.id.identify_2, R.id.identify_3,
			R.id.identify_4, R.id.identify_5, R.id.identify_6 };
	/**
	 * Toasts a commit is refused with while the photo at the same index is missing: ID card,
	 * driver's licence, vehicle licence, operating permit, vehicle photo, avatar.
	 */
	private static final String[] MISSING = { "请上传身份证", "请上传驾驶证", "请上传行驶证",
			"请上传营运证", "请上传车辆照片", "请上传头像" };

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the main activity on page 0 and clicks the avatar in the fragment tagged
	 * "android:switcher:<pager id>:0". It then builds IdentifyActivity from the intent that click
	 * started. Waiting for the phone field to fill makes sure the saved info has arrived before
	 * callers assert on it.
	 */
	private static IdentifyActivity openIdentify() {
		NewAutoMainActivity main = Robolectric.buildActivity(NewAutoMainActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0").getView()
				.findViewById(R.id.avatar_iv).performClick();
		IdentifyActivity identify = Robolectric.buildActivity(IdentifyActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Host.await(() -> text(identify, R.id.userphone_tv).length() > 0);
		return identify;
	}

	/** Edits one value the way a driver does: the row, the edit screen, save, back. */
	private static void edit(IdentifyActivity identify, int row, String value, int car) {
		identify.findViewById(row).performClick();
		// The row starts ModifyUserInfoActivity for a result. The same request intent is handed to
		// receiveResult afterwards, so the identify screen can match the result to its request
		// code.
		IntentForResult request = shadowOf(identify).getNextStartedActivityForResult();
		ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class,
				request.intent).setup().get();
		// A null value means the car-type row: instead of typing, the grid cell at index car is
		// built from the adapter and clicked. car is ignored when a value is typed.
		if (value != null) {
			((EditText) modify.findViewById(R.id.value_et_modifyuserinfo)).setText(value);
		} else {
			GridView cars = modify.findViewById(R.id.car_gv_modifyuserinfo);
			cars.getAdapter().getView(car, null, cars).performClick();
		}
		modify.findViewById(R.id.save_bt_modifyuserinfo).performClick();
		// Saving may go through the server first, so the result code and intent are read only once
		// the edit screen is finishing.
		Host.await(modify::isFinishing);
		shadowOf(identify).receiveResult(request.intent, shadowOf(modify).getResultCode(),
				shadowOf(modify).getResultIntent());
	}

	/** Picks one photo from the camera or the gallery, the picture being a file the test writes. */
	private static void pick(IdentifyActivity identify, int layout, boolean camera) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		identify.findViewById(layout).performClick();
		// The slot click shows a popup with camera and gallery buttons, and the application
		// shadow's latest popup window is that one.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		popup.findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo).performClick();
		IntentForResult request = shadowOf(identify).getNextStartedActivityForResult();
		Intent result = null;
		// For the camera, the picture is written to the file the capture intent named in
		// EXTRA_OUTPUT, and no result intent is sent, so the activity must read that file itself.
		// For the gallery, the picture goes to a cache file whose file URI is returned as the
		// result's data.
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
			Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.write(new File(output.getPath()).toPath(), PNG);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
			File file = new File(identify.getCacheDir(), "gallery.png");
			Files.write(file.toPath(), PNG);
			result = new Intent().setData(Uri.fromFile(file));
		}
		shadowOf(identify).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	/**
	 * Clears earlier toasts first, so the text returned belongs to this click. A click that raises
	 * no toast returns null.
	 */
	private static String commitToast(IdentifyActivity identify) {
		ShadowToast.reset();
		identify.findViewById(R.id.commit_tv).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void driverEditsInfoPicksSixPhotosAndUploads() throws Exception {
		Host.login("13800000002", "123456");
		IdentifyActivity identify = openIdentify();
		assertEquals("李师傅", text(identify, R.id.username_tv));
		assertEquals("13800000002", text(identify, R.id.userphone_tv));
		assertEquals("沪B54321", text(identify, R.id.usercarcode_tv));
		// The car type shows as a MyApplication.carArr label, and this driver's saved type gives
		// index 1.
		assertEquals(MyApplication.carArr[1], text(identify, R.id.usercartype_tv));
		assertEquals(View.VISIBLE, identify.findViewById(R.id.commit_tv).getVisibility());

		edit(identify, R.id.modifyusername, "王师傅", 0);
		edit(identify, R.id.modifyusercarcode, "沪C88888", 0);
		// Car-type edit through grid cell 2: the server stores models "3" and the screen shows
		// carArr[2], so the stored model is the cell index plus one.
		edit(identify, R.id.modifyusercartype, null, 2);
		// This is the server's record itself, so later assertions on it see the commit's effect
		// without fetching it again.
		JSONObject driver = Host.server.find("drivers", "userid", "1002");
		assertEquals("王师傅", driver.getString("name"));
		assertEquals("沪C88888", driver.getJSONObject("car").getString("plateNum"));
		assertEquals("3", driver.getJSONObject("car").getString("models"));
		assertEquals("王师傅", text(identify, R.id.username_tv));
		assertEquals("沪C88888", text(identify, R.id.usercarcode_tv));
		assertEquals(MyApplication.carArr[2], text(identify, R.id.usercartype_tv));

		// Each round first commits with only photos 0 to i-1 picked, so the toast names photo i,
		// and then picks it. Even slots use the camera and odd ones the gallery, so each path runs
		// three times.
		for (int i = 0; i < PHOTOS.length; i++) {
			assertEquals(MISSING[i], commitToast(identify));
			pick(identify, PHOTOS[i], i % 2 == 0);
			ImageView photo = identify.findViewById(PHOTO_VIEWS[i]);
			assertEquals(View.VISIBLE, photo.getVisibility());
			// A created-from resource id of -1 means the slot's drawable no longer comes from a
			// resource but from the picked file.
			assertEquals(-1, shadowOf(photo.getDrawable()).getCreatedFromResId());
		}
		// Picking photos alone commits nothing, so the status is still 4.
		assertEquals(4, driver.getInt("status"));

		identify.findViewById(R.id.commit_tv).performClick();
		Host.await(() -> "认证资料提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The commit moves the status from 4 to 3, the state in which entries answer "under
		// review". Each image field is stored under a name starting with "up".
		assertEquals(3, driver.getInt("status"));
		for (String image : new String[] { "cardNum", "driversLicenseImg", "drivingLicenseImg",
				"operationsImg", "carImg", "driverinImg" }) {
			assertTrue(image, driver.getString(image).startsWith("up"));
		}
		// After success the screen restarts the main activity. From there the grab entry on page 1
		// must be refused with the under-review toast.
		Intent next = shadowOf(identify).getNextStartedActivity();
		assertEquals(NewAutoMainActivity.class.getName(), next.getComponent().getClassName());

		NewAutoMainActivity main = Robolectric.buildActivity(NewAutoMainActivity.class, next)
				.setup().get();
		ShadowToast.reset();
		main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1").getView()
				.findViewById(R.id.qiangdan).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("认证审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void verifiedDriverSeesSavedPicturesAndCannotCommit() {
		Host.login("13800000001", "123456");
		IdentifyActivity identify = openIdentify();
		assertEquals("张师傅", text(identify, R.id.username_tv));
		assertEquals("沪A12345", text(identify, R.id.usercarcode_tv));
		assertEquals(MyApplication.carArr[0], text(identify, R.id.usercartype_tv));
		// Driver 1001 is already verified, so all six saved pictures load into their views. Each
		// view is awaited, because the pictures arrive after setup.
		for (int id : PHOTO_VIEWS) {
			ImageView photo = identify.findViewById(id);
			Host.await(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
		}
		Host.await(() -> identify.findViewById(R.id.commit_tv).getVisibility() == View.GONE);
		// The verified driver loses the commit button, and the name row is disabled so it cannot
		// open an edit.
		assertTrue(!identify.findViewById(R.id.modifyusername).isEnabled());
	}

	@Test
	public void missingNameOrPlateIsRefused() throws Exception {
		// With name and plate removed before login, commit checks the text fields before any
		// photo. It asks for the name (请填写姓名), then the plate (请填写车牌号), then the first photo, and
		// the status stays 4 throughout.
		JSONObject driver = Host.server.find("drivers", "userid", "1002");
		driver.remove("name");
		driver.getJSONObject("car").remove("plateNum");
		Host.login("13800000002", "123456");
		IdentifyActivity identify = openIdentify();
		assertEquals("", text(identify, R.id.username_tv));
		assertEquals("请填写姓名", commitToast(identify));
		edit(identify, R.id.modifyusername, "王师傅", 0);
		assertEquals("请填写车牌号", commitToast(identify));
		edit(identify, R.id.modifyusercarcode, "沪C88888", 0);
		assertEquals("请上传身份证", commitToast(identify));
		assertEquals(4, driver.getInt("status"));
	}
}
