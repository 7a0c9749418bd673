/*
 * Lists coupons in a ListView. The host calls sendTag before the view is created. onCreateView
 * then clears the list, builds the adapter and calls queryYouhuiquan, which posts to
 * Urls.QUERYEFFECTIVECOUPONS when the flag is 0 and to Urls.QUERYUNEFFECTIVECOUPONS otherwise.
 * Both requests use the same parameters. Each element of detail.couponList becomes a CouponBean
 * appended to the shared list, which is passed to the adapter before the adapter is attached.
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.rundriver.adapter.MyyouhuiquanAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.CouponBean;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyyouhuiquanFragment extends Fragment {
	private List<CouponBean> couponList = new ArrayList<>();
	private MyyouhuiquanAdapter myyouhuiquanAdapter;
	private ListView listView;
	private String url;
	private int mflag;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myyouhuiquan_fragment, null);
		// The list field outlives the view, and onCreateView can run again, so without this clear
		// the coupons would be appended a second time.
		couponList.clear();
		listView = (ListView)view.findViewById(R.id.lv_youhuiquan);
		myyouhuiquanAdapter =new MyyouhuiquanAdapter(getActivity());
		queryYouhuiquan();
		return view;
	}

	private void queryYouhuiquan() {

		HttpRequestUtilTlc http = new HttpRequestUtilTlc(getActivity());
		// The flag defaults to 0, so a fragment whose sendTag was never called queries
		// Urls.QUERYEFFECTIVECOUPONS.
		if (mflag == 0) {
			url = Urls.QUERYEFFECTIVECOUPONS;

		} else {

			url = Urls.QUERYUNEFFECTIVECOUPONS;

		}

		// The request always asks for page 1 with a page size of 10, so entries beyond the first
		// ten are never shown.
		http.post(url, new RequestParamtlc().queryEffectiveCoupons(1, 10,
								DataSaveUtil.obtainData(getActivity(), "userid", "", "account"))
								.toString(), new HttpRequestUtilTlc.OnRequestListener() {

							public void onSuccess(int status, String result) {
								// The toast appears on every successful response, before parsing,
								// so it shows even when the JSON then fails to parse.
								Toast.makeText(getActivity(), "chenggong", Toast.LENGTH_LONG).show();

								try {

									JSONObject jsonobject = new JSONObject(result);
									JSONObject JSObject = jsonobject
											.getJSONObject("detail");
									JSONArray jsonarray = JSObject.getJSONArray("couponList");
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject jSONObject = jsonarray
												.getJSONObject(i);
										CouponBean bean = new CouponBean();
										bean.setId(jSONObject.getInt("id"));
										bean.setUserid(jSONObject.getString("userid"));
										bean.setStartTime(jSONObject.getString("startTime"));
										bean.setEndTime(jSONObject.getString("endTime"));
										bean.setCoupons(jSONObject.getString("coupons"));
										bean.setRemark(jSONObject.getString("remark"));
										bean.setBalance(jSONObject.getString("balance"));
										bean.setStatus(jSONObject.getString("status"));
										couponList.add(bean);

									}
									myyouhuiquanAdapter.sendData(couponList);
									listView.setAdapter(myyouhuiquanAdapter);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							public void onFailure(int status, String error,
												  Throwable errorObj) {

							}

						});

	}

	/**
	 * The flag is read only when queryYouhuiquan picks the URL, so this call must come before
	 * onCreateView.
	 */
	public void sendTag(int tag) {
		mflag = tag;

	}

}
