/*
 * Runs driver sign-up: validates the phone number, SMS code, password and agreement box, gets one
 * location fix, then registers, logs in with the same credentials and binds the push alias before
 * closing with RESULT_OK. Requesting a code goes through two chained server calls,
 * checkPhoneIsExist then getVerCode, and then a 60-second countdown is driven by runnable and
 * handler. Pressing register only starts location updates, and onLocationChanged(AMapLocation)
 * calls regist with the tel and pass captured at the press. handler, runnable, time and
 * progressDialog are shared across these callbacks, and onDestroy stops both the countdown and any
 * pending location request.
 */
package com.android.rundriver.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;

import java.util.Set;

public class RegistActivity extends BaseAcitivty implements AMapLocationListener {

	private TextView title;
	private ImageView onback;
	private TextView agreement_tv;
	private EditText teledittext;
	private EditText passedittext;
	private TextView getcheckcode_tv;
	private EditText checkedittext;
	private EditText tuijianet;
	private CheckBox readcheckbox;
	private Button regist_button;
	private String noWcheckCode;
	private EditText companyname;
	private CustomProgressDialog progressDialog = null;
	/**
	 * tel and pass are saved when register is pressed and read later when the fix arrives;
	 * latitude and longitude are filled from that fix and sent with the login request.
	 */
	private String tel, pass, latitude, longitude;
	/**
	 * Stays null until register is first pressed, so onDestroy and onLocationChanged check it
	 * before removing updates.
	 */
	private LocationManagerProxy aMapLocManager = null;

	/**
	 * Message 0 re-enables the code label once the countdown ends; message 1 closes the screen
	 * after registration, login and alias binding have all succeeded.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getcheckcode_tv.setEnabled(true);
				getcheckcode_tv.setText(R.string.getcheckcode);
				break;
			case 1:
				// LocalService is started only when a non-empty userid is stored in the account
				// data.
				if (!TextUtils.isEmpty(DataSaveUtil.obtainData(
						RegistActivity.this, "userid", "", "account"))) {
					startService(new Intent(RegistActivity.this,
							LocalService.class));

				}
				stopProgressDialog();
				// The result is set before leaving so the calling screen receives RESULT_OK.
				setResult(Activity.RESULT_OK);
				onBackPressed();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int getContentView() {

		return R.layout.regist_layout;
	}

	@Override
	protected void initViews() {

		title = (TextView) getView(R.id.title);
		onback = (ImageView) getView(R.id.onback);
		agreement_tv = (TextView) getView(R.id.agreement_tv);
		teledittext = (EditText) getView(R.id.teledittext);
		passedittext = (EditText) getView(R.id.passedittext);
		getcheckcode_tv = (TextView) getView(R.id.getcheckcode_tv);
		checkedittext = (EditText) getView(R.id.checkedittext);
		tuijianet = (EditText) getView(R.id.tuijianet);
		readcheckbox = (CheckBox) getView(R.id.readcheckbox);
		regist_button = (Button) getView(R.id.regist_button);
		companyname = (EditText) getView(R.id.companyname);
	}

	@Override
	protected void initListener() {
		getcheckcode_tv.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
		onback.setOnClickListener(this);
		regist_button.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("注册");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.onback:
			finish();
			break;
		case R.id.regist_button:
			tel = teledittext.getText().toString();
			// The phone number must be exactly 11 characters. The code, the password and the
			// agreement box are checked next, in that order, and the first failure shows a toast
			// and stops.
			if (!JsonUtils.checkStringIsNull(tel) || tel.length() != 11) {
				Toast.makeText(this, R.string.phone_length, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String checkCode = checkedittext.getText().toString();
			if (!JsonUtils.checkStringIsNull(checkCode)) {
				Toast.makeText(this, R.string.checkcode_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			pass = passedittext.getText().toString();
			// A password of 12345 is rejected (length 5 < 6), while 123456 passes.
			if (!JsonUtils.checkStringIsNull(pass) || pass.length() < 6) {
				Toast.makeText(this, R.string.pass_length, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!readcheckbox.isChecked()) {
				Toast.makeText(this, "请阅读并同意用户协议", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Utils.hideSoftKeyboard(this);
			startProgressDialog();
			// registration continues in onLocationChanged once a position is known
			aMapLocManager = LocationManagerProxy.getInstance(this);
			// Updates use the AMap network provider, at least 10000 ms and 10 m apart. They are
			// removed after the first fix.
			aMapLocManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 10000, 10, this);
			break;
		case R.id.getcheckcode_tv:
			String telnum = teledittext.getText().toString();
			// The same 11-character check as for register, done before any server call.
			if (!JsonUtils.checkStringIsNull(telnum) || telnum.length() != 11) {
				Toast.makeText(this, R.string.phone_length, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			checkPhoneIsExist();
			break;
		case R.id.agreement_tv:
			startActivity(new Intent(RegistActivity.this, AboutsUsActivity.class).putExtra(
					"isguanyu", true).putExtra("title",
					agreement_tv.getText().toString()));
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the referral code (trimmed), SMS code and company name with tel and pass; status 0
	 * chains into login and then the push alias, and every failure branch dismisses the progress
	 * dialog and shows a message.
	 */
	public void regist(String tel, final String pass) {
		UserinfoBiz.getIntsance().regist(this, tel, pass, tuijianet.getText().toString().trim(),
				checkedittext.getText().toString(), companyname.getText().toString(), new OnResultListener() {

					@Override
					public void onResult(int status, String text,
							BaseBean bean) {
						if (status == 0) {
							// Logs in with the newly registered credentials plus the coordinates
							// saved by onLocationChanged.
							UserinfoBiz.getIntsance().login(RegistActivity.this, tel, pass,
									"0", latitude,longitude, new OnResultListener() {

										@Override
										public void onResult(int status,
												String text,
												final BaseBean bean) {
											UserBean model = (UserBean) bean;
											if (bean != null) {
												// The alias is first cleared with an empty string,
												// then set to the account's onlysign; only a
												// callback result of 0 counts as success and posts
												// message 1.
												JPushInterface.setAliasAndTags(
														RegistActivity.this,
														"", null, null);
												JPushInterface.setAliasAndTags(
														RegistActivity.this,
														model.onlysign, null,
														new TagAliasCallback() {

															@Override
															public void gotResult(
																	int arg0,
																	String arg1,
																	Set<String> arg2) {

																if (arg0 == 0) {
																	handler.sendEmptyMessage(1);
																} else {
																	stopProgressDialog();
																	ToastUtil.show(
																			RegistActivity.this,
																			"注册失败");
																}
															}
														});
											} else {
												stopProgressDialog();
												ToastUtil.show(
														RegistActivity.this,
														"注册失败");
											}
										}
									});
						} else {
							stopProgressDialog();
							Toast.makeText(RegistActivity.this, text,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so runnable no longer updates the label after the screen is
		// gone.
		handler.removeCallbacks(runnable);
		// Cancels a location request still waiting when the screen closes before a fix arrives.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		super.onDestroy();
	}

	// 判断手机号是否被注册
	public void checkPhoneIsExist() {
		// The dialog shown here stays up through getVerCode, whose callback dismisses it; only a
		// failed phone check dismisses it here.
		startProgressDialog();
		UserinfoBiz.getIntsance().checkPhoneIsExist(this,
				teledittext.getText().toString().trim(), "", "0",
				new OnResultListener() {
					@Override
					public void onResult(int status, String text, BaseBean bean) {
						if (status == 0) {
							getVerCode();
						} else {
							Toast.makeText(RegistActivity.this, text,
									Toast.LENGTH_SHORT).show();
							stopProgressDialog();
						}
					}
				});
	}

	// 获取验证码
	public void getVerCode() {
		UserinfoBiz.getIntsance().getVerCode(this,
				teledittext.getText().toString().trim(), "0",
				new OnResultListener() {
					@Override
					public void onResult(int status, String text, BaseBean bean) {
						stopProgressDialog();
						if (status == 0) {
							// Resetting to 60 means the first run shows 59, and after 60 more
							// one-second steps time reaches 0 and message 0 re-enables the label.
							time = 60;
							getcheckcode_tv.setEnabled(false);
							handler.post(runnable);
							// Cleared on every successful send.
							noWcheckCode = null;
							Toast.makeText(RegistActivity.this, "验证码发送成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RegistActivity.this, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	int time = 60;
	/**
	 * Each run lowers time by one, shows the remaining seconds, and reposts itself after 1000 ms;
	 * at 0 it stops reposting and hands the label back through message 0.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (time > 0) {
				time--;
				getcheckcode_tv.setText(time + getString(R.string.regetcheckcode));
				handler.postDelayed(runnable, 1000);
			} else {
				noWcheckCode = null;
				handler.sendEmptyMessage(0);
			}

		}
	};

	private void startProgressDialog() {
		// Built lazily; stopProgressDialog sets the field to null, so each start after a stop
		// creates a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(RegistActivity.this);
			progressDialog.setMessage("加载中...");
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
	 * Required by the listener interface; registration is driven only by the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		String city = amapLocation.getCity();
		// The city is saved only when the fix includes one, so an empty result does not overwrite
		// a stored city.
		if (!TextUtils.isEmpty(city)) {
			DataSaveUtil.saveData(this, "cityname", city, "account");
		}
		latitude = String.valueOf(amapLocation.getLatitude());
		longitude = String.valueOf(amapLocation.getLongitude());
		regist(tel, pass);
		// Updates are removed after the first fix, so each press of register leads to one regist
		// call.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
	}
}
