/*
 * Driver dashboard panel that fills its counters, earnings, sign time and avatar from a
 * driver-info post sent on every resume, and opens order screens from tile clicks. A click first
 * checks for a saved userid (otherwise it opens login). The target screen opens directly when the
 * cached MyApplication.userBean.status is 1. Otherwise getUserStatus asks the server, writes the
 * returned status back into userBean, and routes on it. The sign-time row uses two posts to one
 * endpoint: flag "1" sets whether the row is enabled, and flag "2" is sent on tap and, on success,
 * re-sends flag "1".
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.util.JsonUtils;
import com.android.rundriver.activity.back.ReturnBackActivity;
import com.android.rundriver.activity.rob.NewMyOrderListActivity;
import com.android.rundriver.activity.rob.OrderSourceActivity;
import com.android.rundriver.activity.userinfo.IdentifyActivity;
import com.android.rundriver.activity.userinfo.LoginActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CircularImage;
import com.android.rundriverss.R;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuRightFragment extends BaseFragment {

	private TextView orderlistcounts_tv;
	private TextView price_tv;
	private CircularImage avatar_iv;
	/**
	 * Formatter with no fraction digits, used for every money figure shown; with DecimalFormat's
	 * default half-even rounding, 12.6 prints as "13" and 12.5 as "12".
	 */
	DecimalFormat df;
	private FinalBitmap fb;
	private String driverinImg;
	private TextView time_tv;
	private String cardTime;
	private Integer counts;
	private String price;
	private TextView unprice_tv;
	private LinearLayout rob_order;

	private LinearLayout wait_order;

	private LinearLayout wait_arrive;

	private LinearLayout wait_access;

	private TextView countDay_tv;
	private Integer countDay;
	private TextView priceDay_tv;
	private Double priceDay;
	private TextView receiptNum_tv;
	private TextView sendNum_tv;
	private TextView assessNum_tv;
	private Integer receiptNum;
	private Integer sendNum;
	private Integer assessNum;
	private TextView robNum_tv;
	private Button upload;

	private String status;
	private String carStatus;
	private LinearLayout time_ll;
	private RelativeLayout rl_all;
	@Override
	public void initView(View view) {
		unprice_tv = getView(view, R.id.unprice_tv);
		rob_order = getView(view, R.id.rob_order);
		wait_order = getView(view, R.id.wait_order);
		wait_arrive = getView(view, R.id.wait_arrive);
		wait_access = getView(view, R.id.wait_access);
		avatar_iv = getView(view, R.id.avatar_iv);
		avatar_iv.setOnClickListener(this);
		orderlistcounts_tv = getView(view, R.id.orderlistcounts_tv);
		price_tv = getView(view, R.id.price_tv);
		time_tv = getView(view, R.id.time_tv);
		countDay_tv = getView(view, R.id.countDay_tv);
		priceDay_tv = getView(view, R.id.priceDay_tv);
		receiptNum_tv = getView(view, R.id.receiptNum_tv);
		sendNum_tv = getView(view, R.id.sendNum_tv);
		assessNum_tv = getView(view, R.id.assessNum_tv);
		robNum_tv = getView(view,R.id.robNum_tv);
		upload = getView(view,R.id.upload);
		time_ll = getView(view, R.id.time_ll);
		rl_all = getView(view, R.id.rl_all);
		// The image loader is created once per view and reused by each driver-info reply for the
		// avatar.
		fb = FinalBitmap.create(getActivity());
		initListener();
		df =new DecimalFormat("######0");
	}

	void initListener() {
		// The flag-"1" post goes out on every view creation; its reply alone decides whether
		// time_ll stays enabled.
		setUserSignTime("1");
		wait_order.setOnClickListener(this);
		wait_arrive.setOnClickListener(this);
		wait_access.setOnClickListener(this);
		rob_order.setOnClickListener(this);
		upload.setOnClickListener(this);
		time_ll.setOnClickListener(this);
		// When the saved "issetusersigntime" value is not "1", the row is enabled up front and the
		// flag-"1" post is sent a second time; either reply can still disable it.
		if (!"1".equals(DataSaveUtil.obtainData(getActivity(), "issetusersigntime", "", "account"))){
			time_ll.setEnabled(true);
			setUserSignTime("1");
		}
		rl_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// swallows clicks on the panel background
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any click, whatever its view, goes to LoginActivity while the saved userid is absent or
		// empty, so the routing below only runs for a signed-in driver.
		if (DataSaveUtil.obtainData(getActivity(), "userid", null,
				"account") == null
				|| DataSaveUtil.obtainData(getActivity(), "userid", null,
						"account").equals("")) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			
			switch (v.getId()) {
			case R.id.time_ll:
				setUserSignTime2("2");
				break;
			case R.id.avatar_iv://认证信息
				Intent intent = new Intent(getActivity(), IdentifyActivity.class);
				startActivity(intent);
				break;
			case R.id.rob_order://抢单
				// Only a cached status of 1 skips the network; every other value, including a
				// stale one, is rechecked by getUserStatus, whose reply updates the cache for the
				// next click.
				if (1 == MyApplication.userBean.status) {
					startActivity(new Intent(getActivity(),
							OrderSourceActivity.class));
				}else {
					// The position 5 is never read for non-list screens; getUserStatus only uses
					// it as the "type" extra for NewMyOrderListActivity.
					getUserStatus(OrderSourceActivity.class, 5);
				}
				break;
			case R.id.wait_order://待接
				if (1 == MyApplication.userBean.status) {
					startActivity(new Intent(getActivity(),
							NewMyOrderListActivity.class).putExtra("type", "0"));
				}else {
					// Passing 0 here, 1 and 2 below keeps the server-routed path opening the same
					// "type" as the direct path for each tile.
					getUserStatus(NewMyOrderListActivity.class, 0);
				}
				break;
			case R.id.wait_arrive://待到
				if (1==MyApplication.userBean.status) {
					startActivity(new Intent(getActivity(),NewMyOrderListActivity.class) .putExtra("type", "1"));
				}else {
					getUserStatus(NewMyOrderListActivity.class, 1);
				}
				
				break;
			case R.id.wait_access://待取
				if (1==MyApplication.userBean.status) {
					startActivity(new Intent(getActivity(),NewMyOrderListActivity.class) .putExtra("type", "2"));
				}else {
					getUserStatus(NewMyOrderListActivity.class, 2);
				}
				break;
			case R.id.upload://回传
				if (1==MyApplication.userBean.status) {
					startActivity(new Intent(getActivity(), ReturnBackActivity.class));
				}else {
					getUserStatus(ReturnBackActivity.class, 5);
				}
				break;

			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.menurightfragment;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Data is refetched on each resume, so numbers changed on another screen show up when
		// returning here.
		queryMyDriverInfo();
	}


	public void queryMyDriverInfo() {
		// The dialog is stopped on the failure callback, on a non-"0" result, on a JSONException
		// and after a successful fill.
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		httppost.post(Urls.QUERYDRIVERBASEINFO,
				new RequestParamtlc().queryDriverBaseInfo(getActivity()).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject jsonObject=new JSONObject(value);
							String result =jsonObject.getString("result");
							if (result.equals("0")) {
								JSONObject jsonObject1 = jsonObject
										.getJSONObject("detail");
								// getString throws JSONException when a key is absent, which jumps
								// to the catch; any fields after the missing key then keep their
								// old text.
								if(!TextUtils.isEmpty(jsonObject1.getString("driverinImg"))){
									fb.configLoadfailImage(R.drawable.pic_icon_default);
									fb.configLoadingImage(R.drawable.pic_icon_default);
									fb.display(avatar_iv,Urls.SERVERIMG+
													jsonObject1.getString("driverinImg"));
								}
								// The literal "null" is rejected too, because org.json returns the
								// text "null" for a JSON null value.
								if (!TextUtils.isEmpty(jsonObject1
										.getString("cardTime")) && !"null".equals(jsonObject1.getString("cardTime"))) {
									time_tv.setText(jsonObject1.getString("cardTime"));
								}
								if (!TextUtils.isEmpty(jsonObject1.getString("counts"))) {
									orderlistcounts_tv.setText(jsonObject1.getString("counts"));
								}
								// The total is priceNew plus priceOld as floats, set only when
								// both strings pass JsonUtils.checkStringIsNull; for example
								// "10.4" and "5.3" give 15.7, shown as "16".
								if (JsonUtils.checkStringIsNull(jsonObject1.getString("priceOld"))
										&& JsonUtils.checkStringIsNull(jsonObject1.getString("priceNew"))){
									price_tv.setText(df.format(Float.valueOf(jsonObject1.getString("priceNew"))
											+Float.valueOf(jsonObject1.getString("priceOld"))));
								}
								if (!TextUtils.isEmpty(jsonObject1.getString("countDay"))) {
									countDay_tv.setText(jsonObject1.getString("countDay"));
								}
								if (JsonUtils.checkStringIsNull(jsonObject1.getString("priceDayNew"))){
									priceDay_tv.setText(df.format(
											Float.valueOf(jsonObject1.getString("priceDayNew"))));
								}
								if (!TextUtils.isEmpty(jsonObject1.getString("receiptNum"))) {
									receiptNum_tv.setText(jsonObject1.getString("receiptNum"));
								}
								if (!TextUtils.isEmpty(jsonObject1.getString("sendNum"))) {
									sendNum_tv.setText(jsonObject1.getString("sendNum"));
								}
								// The server's waitNum fills the assessNum view.
								if (!TextUtils.isEmpty(jsonObject1.getString("waitNum"))) {
									assessNum_tv.setText(jsonObject1.getString("waitNum"));
								}
								// A signDriver of "0" shows the rob-order tile; any other value,
								// including an empty string, hides it.
								if ("0".equals(jsonObject1.getString("signDriver"))) {
									rob_order.setVisibility(View.VISIBLE);
								}else {
									rob_order.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(jsonObject1.getString("grabNum"))) {
									robNum_tv.setText(jsonObject1.getString("grabNum"));
								}
								if (JsonUtils.checkStringIsNull(jsonObject1.getString("priceNew"))){
									unprice_tv.setText(
											df.format(Float.valueOf(jsonObject1.getString("priceNew"))));
								}
								jsonObject1.getString("status");
								jsonObject1.getString("carStatus");
								stopProgressDialog();
							} else {
								stopProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							stopProgressDialog();
						}

					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {
						stopProgressDialog();
					}
				});
	}

	/**
	 * Stores the server's status into the shared userBean before routing: 1 opens the requested
	 * screen, 2 and 4 open IdentifyActivity, 3 shows a toast, and any other value does nothing.
	 * Network failures are ignored.
	 */
	private void getUserStatus(final Class<?> clazz, final int position) {
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		httppost.post(Urls.GETUSERSTATUS,
				new RequestParamtlc().getUserStatus(getActivity()).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject maJsonObject = new JSONObject(value);
							// "detail" is read before the result check, so a reply without it
							// lands in the catch and no screen opens.
							JSONObject jsonObject1 = maJsonObject.getJSONObject("detail");
							if (maJsonObject.getString("result").equals("0")) {
								int status = JsonUtils.validIntIsNull(jsonObject1, "status");
								MyApplication.userBean.status = status;
								switch (MyApplication.userBean.status) {
								case 1:
									// The order list needs its tab as a string extra, e.g. the
									// wait_arrive tile passes 1 and opens with type "1"; other
									// screens take no extra.
									if (clazz == NewMyOrderListActivity.class) {
										startActivity(new Intent(
												getActivity(),NewMyOrderListActivity.class).putExtra("type", String.valueOf(position)));
									}else {
										startActivity(new Intent(getActivity(),clazz));
									}
									break;
								case 2: //未通过
									startActivity(new Intent(getActivity(), IdentifyActivity.class));
									break;
								case 3:
									ToastUtil.show(getActivity(), R.string.onidentify);
									//审核中
									break;
								case 4: //未认证
									startActivity(new Intent(getActivity(), IdentifyActivity.class));
									break;
								default:
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {

					}
				});

	}
	
	/**
	 * A result of "0" enables the row; any other result disables it and shows the reply's "detail"
	 * in time_tv. This text and the cardTime fill in queryMyDriverInfo both write time_tv, and the
	 * later reply wins.
	 */
	private void setUserSignTime(String flags) {
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		httppost.post(Urls.setUserSignTime,
				new RequestParamtlc().setUserSignTime(getActivity(),flags).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject maJsonObject = new JSONObject(value);
							if (maJsonObject.getString("result").equals("0")) {
								time_ll.setEnabled(true);
								
							}else {
								time_ll.setEnabled(false);
								time_tv.setText(maJsonObject.getString("detail"));
								// The reply can arrive after the fragment is detached, when
								// getActivity() is null and its resources are unreachable.
								if (getActivity() != null) {
									time_tv.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
									time_tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {

					}
				});

	}
	
	/**
	 * Sends the given flag (the time row passes "2"); on a "0" result it re-runs
	 * setUserSignTime("1") so the row's enabled state and text follow the new server state.
	 */
	private void setUserSignTime2(String flags) {
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		httppost.post(Urls.setUserSignTime,
				new RequestParamtlc().setUserSignTime(getActivity(),flags).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject maJsonObject = new JSONObject(value);
							if (maJsonObject.getString("result").equals("0")) {
								 setUserSignTime("1");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {

					}
				});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the dialog here as well, so one left open by a pending request does not outlive
		// the fragment.
		stopProgressDialog();
	}

}
