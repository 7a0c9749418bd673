/*
 * Loads a points history into a ListView and shows the current total in a text view. onCreateView
 * finds the views and calls initdata, which runs queryIntegration. That method shows a progress
 * dialog, posts the request and, on a response, parses detail.integrationList into IntegrationList
 * objects for a new adapter. The dialog is dismissed on failure, and after the success handler
 * too, because the JSONException is caught before stopProgressDialog runs.
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.adapter.YouhuiquanAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.IntegrationList;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouhuiquanFragment extends com.android.devlib.base.BaseFragment {
	private ListView listview;
	private TextView tv;
	private YouhuiquanAdapter adapterl;
	private boolean isYouhui = true;
	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.youhuiquanfragment,container,false);
		listview = (ListView)getView(view, R.id.listview3);
		tv = (TextView)getView(view, R.id.tv);
		initdata();
		return view;
	}

	void initdata() {
		queryIntegration();// 获取积分的信息
	}

	/**
	 * 得到积分
	 */
	private void queryIntegration() {
		startProgressDialog();

		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		httppost.post(Urls.QUERYINTEGRATION,
				new RequestParamtlc().queryIntegration(getActivity())
						.toString(), new HttpRequestUtilTlc.OnRequestListener() {

					@Override
					public void onSuccess(int status, String result) {

						try {
							JSONObject jsonobject = new JSONObject(result);
							// detail is read before result is checked, so a response without
							// detail throws JSONException and skips the list even when result is
							// "0".
							JSONObject JSObject = jsonobject
									.getJSONObject("detail");
							// Only a result of "0" fills the list; any other value leaves the
							// previous adapter and text unchanged.
							if (jsonobject.getString("result").equals("0")) {
								// 解析返回的json字符串
								JSONArray jsonarray = JSObject
										.getJSONArray("integrationList");
								List<IntegrationList> list = new ArrayList<IntegrationList>();
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jSONObject = jsonarray
											.getJSONObject(i);
									IntegrationList integrationList = new IntegrationList();
									integrationList.setAction(jSONObject
											.getString("action"));
									integrationList.setId(jSONObject
											.getString("id"));
									integrationList
											.setIntegration(jSONObject
													.getString("integration"));
									integrationList
											.setTriggertime(jSONObject
													.getString("triggertime"));
									integrationList
											.setAlljifen(jSONObject
													.getString("currentIntegration"));
									list.add(integrationList);

								}
								// The total comes from the first entry's currentIntegration value.
								// An empty list or an empty value leaves the text view as it was.
								if (list.size() > 0
										&& !TextUtils.isEmpty(list.get(0)
												.getAlljifen())) {
									tv.setText("积分："
											+ list.get(0).getAlljifen());
								}

								// A new adapter is built for each response, so a reload replaces
								// the shown entries rather than adding to them.
								adapterl = new YouhuiquanAdapter(getActivity(),
										list);
								listview.setAdapter(adapterl);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						stopProgressDialog();

					}

					@Override
					public void onFailure(int status, String error,
							Throwable errorObj) {
						stopProgressDialog();
					}
				});

	}

	private void startProgressDialog() {
		// The dialog is created here only when the field is null. Because stopProgressDialog nulls
		// it, each load builds a fresh dialog with the loading message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(getActivity());
			progressDialog.setMessage("加载中...");

		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets the next start create a new dialog and makes a second stop do
			// nothing.
			progressDialog = null;
		}
	}

}
