/*
 * Logs a driver in with an 11-character phone number and a password, and sends the login request
 * only after a one-shot location fix. The login button validates the input, shows a progress
 * dialog and requests network location. The first AMap location callback saves the city, calls the
 * login service with latitude and longitude, and stops the location request. A successful login
 * then registers the returned onlysign value as the push alias, and the main screen opens only
 * after that alias call succeeds. A successful registration in RegistActivity also closes this
 * screen with RESULT_OK.
 */
package com.android.rundriver.activity.userinfo;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.httputils.LoginUtil;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;

import java.util.Set;

/**
 * 描述：登录界面
 */
public class LoginActivity extends BaseAcitivty implements AMapLocationListener {

	private CustomProgressDialog progressDialog = null;
	private EditText teledittext;
	private EditText passwordedittext;
	private TextView forgetpass_textview;
	private Button login_button;
	private TextView title;
	/**
	 * Phone and password are captured on the button click and read later, when the location
	 * callback fires, so the request uses what was entered at click time.
	 */
	private String tel;
	private String pass;
	private TextView regist;
	private ImageView onback;
	
	@Override
	public int getContentView() {
		return R.layout.login_layout;
	}

	@Override
	protected void initViews() {
		title = getView(R.id.title);
		title.setText("登录");
		login_button = getView(R.id.login_button);
		regist = getView(R.id.regist);
		forgetpass_textview = getView(R.id.forgetpass_textview);
		teledittext = getView(R.id.teledittext);
		passwordedittext = getView(R.id.passwordedittext);
		onback = getView(R.id.onback);
		onback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void initListener() {
		regist.setOnClickListener(this);
		forgetpass_textview.setOnClickListener(this);
		login_button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpass_textview:
			startActivity(new Intent(this, FindPassActivity.class));
			break;

		case R.id.login_button:
			tel = teledittext.getText().toString();
			// The phone number must pass the checkStringIsNull check and be exactly 11 characters;
			// anything else only shows the phone_length toast.
			if (JsonUtils.checkStringIsNull(tel) && tel.length() == 11) {
				pass = passwordedittext.getText().toString();
				// A false result from checkStringIsNull is treated as an empty password, and the
				// method returns before any location or network work starts.
				if (!JsonUtils.checkStringIsNull(pass)) {
					Toast.makeText(this, R.string.pass_empty, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Utils.hideSoftKeyboard(this);
				startProgressDialog();
				// No request is sent here: onLocationChanged(AMapLocation) sends it once a network
				// fix arrives, with a 10000 ms interval and a 15 m minimum distance.
				aMapLocManager = LocationManagerProxy.getInstance(this);
				aMapLocManager.requestLocationData(
						LocationProviderProxy.AMapNetwork, 10000, 15, this);
				aMapLocManager.setGpsEnable(true);
			} else {
				Toast.makeText(this, R.string.phone_length, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.regist:
			// Request code 11111 is matched in onActivityResult to close this screen after a
			// successful registration.
			startActivityForResult(new Intent(this, RegistActivity.class), 11111);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		ShareSDK.initSDK(this);
	}

	/**
	 * QQ登录
	 * 
	 * @param view
	 */
	public void onLoginQQ(View view) {
		LoginUtil.getInstance().otherLogin(QZone.NAME,
				new LoginUtil.OnLoginListener() {
					@Override
					public void onLogin(Platform platform, int what) {
						if (platform != null) {
							platform.getDb();
						}
					}
				});
	}

	/**
	 * 微信登录
	 * 
	 * @param view
	 */
	public void onLoginWX(View view) {
		LoginUtil.getInstance().otherLogin(Wechat.NAME,
				new LoginUtil.OnLoginListener() {
					@Override
					public void onLogin(Platform platform, int what) {
						if (platform != null) {
							platform.getDb();
						}
					}
				});

	}

	private void login(String tel, String pass, String type, String la,
			String lb) {
		// Success is judged by a non-null bean, which is cast to UserBean. A null bean shows the
		// server info if it passes checkStringIsNull, otherwise login_no, and clears the password.
		UserinfoBiz.getIntsance().login(this, tel, pass, type, la, lb,
				new OnResultListener() {

					@Override
					public void onResult(int resultcode, String info,
							BaseBean bean) {

						UserBean model = (UserBean) bean;
						if (bean != null) {
							JPushInterface.setAliasAndTags(LoginActivity.this,
									model.onlysign, null,
									new TagAliasCallback() {

										@Override
										public void gotResult(int arg0,
												String arg1,
												Set<String> arg2) {
											// Result code 0 means the push alias was set, and only
											// then does message 1 reach mHandler to open the main
											// screen. Any other code keeps the user here with the
											// password cleared.
											if (arg0 == 0) {
												mHandler.sendEmptyMessage(1);
												stopProgressDialog();
											} else {
												passwordedittext.setText("");
												ToastUtil.show(LoginActivity.this, R.string.login_no);
												stopProgressDialog();
											}

										}
									});
						} else {
							Toast.makeText(
									LoginActivity.this,
									JsonUtils.checkStringIsNull(info) ? info
											: getString(R.string.login_no),
									Toast.LENGTH_SHORT).show();
							passwordedittext.setText("");
							stopProgressDialog();
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11111:
				// Passes the registration result up to whoever started this screen before
				// finishing.
				setResult(RESULT_OK);
				onBackPressed();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs after a successful alias callback and does not check msg.what, so any message opens the
	 * main screen. LocalService is started only when a non-empty userid is stored in the account
	 * store.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(!TextUtils.isEmpty(DataSaveUtil.obtainData(LoginActivity.this,
					"userid", "", "account"))){
				startService(new Intent(LoginActivity.this,LocalService.class));
			}
			startActivity(new Intent(LoginActivity.this,
					NewAutoMainActivity.class));
			onBackPressed();
			Toast.makeText(LoginActivity.this, R.string.login_ok,
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The dialog is created lazily, and stopProgressDialog drops the reference, so each login
	 * attempt builds a fresh dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("登录中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Non-null only between the login click and either the first location callback or onDestroy,
	 * both of which release it.
	 */
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amaplocation) {
		// A non-empty city from each fix is saved under cityname in the account store before
		// login; "0" is passed as the login type.
		String cityName = amaplocation.getCity();
		if (!TextUtils.isEmpty(cityName)) {
			DataSaveUtil.saveData(this, "cityname", cityName, "account");
		}
		login(tel, pass, "0", String.valueOf(amaplocation.getLatitude()),
				String.valueOf(amaplocation.getLongitude()));
		// 停止定位
		if (aMapLocManager != null) {
			// Stopping after the first fix keeps later fixes from sending repeated login requests.
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定位
		if (aMapLocManager != null) {
			// Releases the location request if the screen closes while still waiting for a fix, so
			// updates are not left running.
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
}
