/*
 * Daily sign-in screen showing today's date and weekday, the current streak, and a grid of days
 * from this day last month to today with signed days marked. initData builds the day list and
 * calls isUserSing, which loads the sign-in history, rebuilds the grid and disables the button if
 * today is already signed. The button calls userSing; on success it disables the button and calls
 * isUserSing again to refresh the grid and streak.
 */
package com.android.rundriver.activity.userinfo;

import com.android.rundriver.urls.Urls;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.rundriver.adapter.DateAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.Date2;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiandaoActivity2 extends BaseAcitivty{
	private TextView time;
	private TextView time2;
	/**
	 * Snapshot of the current time, taken in initData. It supplies the header text, the end of the
	 * date range, and the current day and 1-based month given to DateAdapter.
	 */
	Calendar c;
	/** Days shown, from this day last month to today. */
	private String[] date;
	private ImageView back;
	private TextView loginbtn;
	
	private GridView gridview;
	private DateAdapter adapter;
	private TextView jitian;
	
	private CustomProgressDialog progressDialogs = null;//等待
	private List<Date2> datelist;
	@Override
	public int getContentView() {
		return R.layout.qiandaoactivity2;
	}

	@Override
	protected void initViews() {
		back = getView(R.id.back);
		time = getView(R.id.time);
		time2 = getView(R.id.time2);
		loginbtn = getView(R.id.loginbtn);
		jitian = getView(R.id.jitian);
		gridview = getView(R.id.gridview);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		datelist = new ArrayList<Date2>();
		c = Calendar.getInstance();
		// Steps a copy forward one day at a time from one month back up to c inclusive; both share
		// c's time of day, so today is the last entry. If today is the 15th and the previous month
		// has 28 days, the list runs 15 to 28, then 1 to 15: 29 entries.
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.MONTH, -1);
		List<String> days = new ArrayList<String>();
		for (; !d.after(c); d.add(Calendar.DAY_OF_MONTH, 1)) {
			days.add(String.valueOf(d.get(Calendar.DAY_OF_MONTH)));
		}
		date = days.toArray(new String[days.size()]);
		// Calendar.MONTH is zero-based, hence the +1.
		time.setText(c.get(Calendar.YEAR)+"年"+(c.get(Calendar.MONTH)+1)+"月"+c.get(Calendar.DAY_OF_MONTH)+"日");
		/* 1=Sunday,2=Monday, 3=Tuesday,4=Wednesday,5=Thursday,6=Friday,
		7=Saturday */
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if("1".equals(mWay)){
			mWay ="天";
		}else if("2".equals(mWay)){
			mWay ="一";
		}else if("3".equals(mWay)){
			mWay ="二";
		}else if("4".equals(mWay)){
			mWay ="三";
		}else if("5".equals(mWay)){
			mWay ="四";
		}else if("6".equals(mWay)){
			mWay ="五";
		}else if("7".equals(mWay)){
			mWay ="六";
		}
		time2.setText("星期"+mWay);
		isUserSing();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.loginbtn:
			userSing();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 签到接口
	 */
	public void userSing() {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		httppost.post(Urls.USERSING, new RequestParamtlc().userSing(this)
				.toString(), new HttpRequestUtilTlc.OnRequestListener() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				stopProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg1);
					// Only result "0" counts as success. Any other result, a body that fails to
					// parse or a transport failure just closes the dialog without a message.
					if (jsonObject.getString("result").equals("0")) {
						ToastUtil.show(QiandaoActivity2.this, "签到成功");
						loginbtn.setEnabled(false);
						loginbtn.setBackgroundResource(R.drawable.graycorner);
						// Queries the status again so the grid and streak show the new sign-in.
						isUserSing();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}

			@Override
			public void onFailure(int code, String arg1, Throwable arg2) {
				stopProgressDialog();
			}
		});
	}
	
	/**
	 * 判断当前用户今天是否已签到,返回连续签到天数
	 */
	public void isUserSing() {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		httppost.post(Urls.ISUSERSING, new RequestParamtlc().isUserSing(this)
				.toString(), new HttpRequestUtilTlc.OnRequestListener() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				stopProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg1);
					if (jsonObject.getString("result").equals("0")) {
						// A missing detail or singList throws JSONException, which is caught below
						// and leaves the screen unchanged.
						JSONObject object = jsonObject.getJSONObject("detail");
						JSONArray sings=object.getJSONArray("singList");
						// Clearing first keeps repeated calls, such as the one after signing in,
						// from duplicating days.
						datelist.clear();
						if (null!=sings&&sings.length()>0) {
							for (int i = 0; i < sings.length(); i++) {
								Date2 date2 = new Date2();
								date2.setDate(sings.getJSONObject(i).getString("day"));
								date2.setMonth(sings.getJSONObject(i).getString("month"));
								datelist.add(date2);
							}
						}
						// A new adapter is built on every call from the full date range, today's
						// day, the 1-based month and the signed days.
						adapter = new DateAdapter(QiandaoActivity2.this, date, QiandaoActivity2.this, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH)+1,datelist);
						gridview.setAdapter(adapter);
						jitian.setText("已连续签到"+jsonObject.getJSONObject("detail").getString("singCount")+"天");
						// singCount is compared as a string, so the message appears only when it
						// is exactly "30".
						if ("30".equals(jsonObject.getJSONObject("detail").getString("singCount"))) {
							ToastUtil.show(QiandaoActivity2.this, "恭喜你,连续签到30天成功,赠送您的100元已打入您的余额账户");
						}
						// isSing of "1" marks today as signed, so the button is disabled on the
						// first load as well as right after signing.
						if ("1".equals(jsonObject.getJSONObject("detail").getString("isSing"))) {
							loginbtn.setEnabled(false);
							loginbtn.setBackgroundResource(R.drawable.graycorner);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}

			@Override
			public void onFailure(int code, String arg1, Throwable arg2) {
				stopProgressDialog();
			}
		});
	}
	
	
	/**
	 * Created lazily and dropped on dismiss, so each request shows a fresh dialog. userSing's
	 * success path dismisses its dialog before isUserSing opens another.
	 */
	private void startProgressDialog() {
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage("加载中...");
		}
		progressDialogs.show();
	}

	private void stopProgressDialog() {
		if (progressDialogs != null) {
			progressDialogs.dismiss();
			progressDialogs = null;
		}
	}
}
