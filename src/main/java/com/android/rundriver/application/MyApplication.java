/*
 * Keeps process-wide state in static fields so any screen can reach it. onCreate stores the
 * instance, starts JPush, reads the device id and line number, loads two string arrays once, and
 * restores a saved UserBean. The static helpers read that state: the listen helpers draw a button
 * from isOpenListen, setCarStatus labels a button from userBean.models, and the activity list lets
 * exitApp finish every registered screen. setListen saves through instance, so onCreate must have
 * run first.
 */
package com.android.rundriver.application;

import android.app.Activity;
import android.app.Service;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageButton;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.util.Utils;
import com.android.rundriver.model.UserBean;
import com.android.rundriverss.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口.
 */
public class MyApplication extends BaseApplication {
	private static MyApplication instance;

	public static boolean isOpenPush = true;
	public static boolean isOpenListen = false;
	public static UserBean userBean;
	public static String phoneNum;
	public static String imei;
	public static String[] carArr;

	public static String[] orderTypes;

	@Override
	public void onCreate() {
		super.onCreate();

		// Gives the static setListen a Context to save with.
		instance = this;

		JPushInterface.init(getApplicationContext());
		JPushInterface.getRegistrationID(getApplicationContext());

		TelephonyManager tm = (TelephonyManager) MyApplication.this
				.getSystemService(Service.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		phoneNum = tm.getLine1Number();
		// Filled only while null, so a later onCreate in the same process keeps the array already
		// loaded.
		if (carArr == null) {
			carArr = this.getResources().getStringArray(R.array.car_arrs);
		}

		Object object = Utils.readObjectFromFile(
				getApplicationContext(), "userinfo");
		// If nothing is read back, userBean keeps its previous value, which is null on a fresh
		// start.
		if (object != null) {
			userBean = (UserBean) object;
		}

		if (orderTypes == null) {
			orderTypes = this.getResources().getStringArray(R.array.ordertypes);
		}
	}

	/**
	 * 点击按钮转换听取状态.
	 * 
	 * @param listenset_btn
	 */
	public static void setListen(ImageButton listenset_btn) {
		isOpenListen = !isOpenListen;
		listenset_btn
				.setBackgroundResource(isOpenListen ? R.drawable.btn_closelisten
						: R.drawable.btn_openlisten);
		// Stored inverted: 0 means listening is now on and 1 means off, so anything reading
		// "isOpenListen" must use the same mapping.
		Utils.saveIntData(instance, "isOpenListen", isOpenListen ? 0 : 1);

	}

	/**
	 * 按钮显示.
	 * 
	 * @param listenset_btn
	 */
	public static void showListen(ImageButton listenset_btn) {
		listenset_btn
				.setBackgroundResource(isOpenListen ? R.drawable.btn_closelisten
						: R.drawable.btn_openlisten);
	}

	public static final int CAR_IMGS[] = { R.drawable.xmbc, R.drawable.zmbc,
			R.drawable.wxhc, R.drawable.wxhc };

	/**
	 * 设置车辆状态.
	 */
	public static void setCarStatus(Button car_type_btn) {
		if (userBean != null) {
			// Only 2 and 4 have their own labels; any other value, such as 3 or 0, gets
			// car_status_3, and with no userBean the text is left unchanged.
			if (2 == userBean.models) {
				car_type_btn.setText(R.string.car_status_2);
			}else if(4 == userBean.models){
				car_type_btn.setText(R.string.car_status_4);
			}else {
				car_type_btn.setText(R.string.car_status_3);
			}
		}
	}

	private static List<Activity> list = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		list.add(activity);
	}

	/** Called when an added activity is destroyed, so the list holds only open screens. */
	public static void removeActivity(Activity activity) {
		list.remove(activity);
	}

	public static void exitApp() {
		// Finishes every open activity passed to addActivity, in the order they were added.
		for (Activity activity : list) {
			activity.finish();
		}
	}
}
