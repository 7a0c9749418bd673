/*
 * Shows the account balance and a list of payment records. onCreateView wires the views and calls
 * getUserAccount. That method posts the request and, when result is "0", turns each
 * detail.paymentRecordList entry into a YueBean for a new adapter and writes detail.account into
 * the balance text.
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.adapter.YueAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.YueBean;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuEFragment extends com.android.devlib.base.BaseFragment {

	private Button tixian;
	private ListView listview;
	private YueAdapter adapter;
	private TextView tv;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yuefragment,container,false);
		listview = (ListView)getView(view, R.id.listview);
		tv = (TextView)getView(view, R.id.tv);
		tixian = (Button)getView(view, R.id.tixian);
		tixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar.getInstance();
			}
		});
		getUserAccount();
		return view;
	}
	private void getUserAccount() {
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		httppost.post(Urls.GETUSERACCOUNT,
				new RequestParamtlc().getUserAccount(getActivity())
						.toString(), new HttpRequestUtilTlc.OnRequestListener() {

					@Override
					public void onSuccess(int status, String result) {

						try {
							JSONObject jsonobject = new JSONObject(result);
							JSONObject JSObject = jsonobject
									.getJSONObject("detail");
							// Any result other than "0" leaves the text and the list as they were.
							// detail must be present in either case, or parsing fails before this
							// check.
							if (jsonobject.getString("result").equals("0")) {
								// 解析返回的json字符串
								JSONArray jsonarray = JSObject
										.getJSONArray("paymentRecordList");
								List<YueBean> list = new ArrayList<YueBean>();
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jSONObject = jsonarray
											.getJSONObject(i);
									YueBean yueBean = new YueBean();
									yueBean.setAmount(jSONObject
											.getString("amount"));
									yueBean.setOperateTime(jSONObject
											.getString("operateTime"));
									yueBean.setTypeJINE(jSONObject
											.getString("type"));
									list.add(yueBean);

								}

								// The balance is written only after every record has parsed; one
								// entry missing amount, operateTime or type throws and leaves both
								// the text and the list unchanged. Example: an account of "35.00"
								// shows as 余额：35.00元.
								tv.setText("余额：" + JSObject.getString("account")
										+ "元");
								// A new adapter is built for each response, so a reload shows only
								// the latest records.
								adapter = new YueAdapter(getActivity(), list);
								listview.setAdapter(adapter);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int status, String error,
							Throwable errorObj) {

					}
				});

	}

}
