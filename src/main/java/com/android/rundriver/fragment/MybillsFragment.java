/*
 * Shows billing records in a ListView, fetched from one of two endpoints chosen by a flag. The
 * host calls send before the view is created, because onCreateView builds the adapter with that
 * flag and then runs getdata. Flag 1 posts to Urls.queryDriverTX and flag 2 to Urls.queryDriverSR;
 * any other value sends nothing. On success, each element of the response's "detail" array becomes
 * a RecordBean appended to the shared list. That list is handed to the adapter before the adapter
 * is attached.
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

import com.android.rundriver.adapter.MybillsAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.RecordBean;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MybillsFragment extends Fragment {
	private ListView lView;
	private MybillsAdapter mybillsAdapter;
	private List<RecordBean> recordBeans_list = new ArrayList<>();
	private String url;
	private int mflag;
	/**
	 * Stores the mode read by onCreateView and getdata. It defaults to 0, which makes getdata send
	 * no request.
	 */
	public void send(int flag) {

		mflag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mybills_fragment, null);
		// The list field lives as long as the fragment, while onCreateView can run again for a new
		// view, so clearing it keeps a recreated view from showing the records twice.
		recordBeans_list.clear();
		lView = (ListView)view.findViewById(R.id.lv_mybill_fragment);
		// The adapter receives the flag here, so send must already have been called.
		mybillsAdapter = new MybillsAdapter(getActivity(),mflag);

		getdata();

		return view;
	}

	private void getdata() {


		HttpRequestUtilTlc http = new HttpRequestUtilTlc(getActivity());

		switch (mflag) {

			case 1:
				http.post(Urls.queryDriverTX, new RequestParamtlc().queryDriverTX(getActivity())
								.toString(),
						new HttpRequestUtilTlc.OnRequestListener() {

							public void onSuccess(int status, String result) {
								try {
									System.out.println(result);
									JSONObject jsonObject1 = new JSONObject(result);
									JSONArray jsonArray = jsonObject1.getJSONArray("detail");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										RecordBean bean = new RecordBean();
										// The amount arrives as a string and is parsed, so "12.50"
										// becomes 12.5f.
										bean.setAmount(Float.valueOf(jsonObject.getString("amount")));
										bean.setStatus(jsonObject.getString("status"));
										recordBeans_list.add(bean);
									}

									mybillsAdapter.sendData(recordBeans_list);
									// The adapter is attached only after sendData, so the list
									// stays blank until a response has been parsed.
									lView.setAdapter(mybillsAdapter);

									System.out.println("......."
											+ recordBeans_list);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							public void onFailure(int status, String error,
												  Throwable errorObj) {

							}

						});
				break;

			case 2:
				http.post(Urls.queryDriverSR, new RequestParamtlc().queryDriverSR(getActivity())
								.toString(),
						new HttpRequestUtilTlc.OnRequestListener() {

							public void onSuccess(int status, String result) {

								try {

									JSONObject jsonObject2 = new JSONObject(result);
									JSONArray jsonArray2 = jsonObject2.getJSONArray("detail");
									for (int i = 0; i < jsonArray2.length(); i++) {
										JSONObject jsonObject = jsonArray2
												.getJSONObject(i);
										RecordBean recordBean = new RecordBean();
										// Records from this endpoint carry an id, order id, type
										// and operate time besides the amount; status is not read
										// here, unlike in the flag 1 branch.
										recordBean.setId(jsonObject.getInt("id"));
										recordBean.setOrderId(jsonObject.getString("orderId"));
										recordBean.setAmount(Float.valueOf(jsonObject.getString("amount")));
										recordBean.setType(jsonObject.getString("type"));
										recordBean.setOperateTime(jsonObject.getString("operateTime"));
										recordBeans_list.add(recordBean);
									}
									System.out.print("......."
											+ recordBeans_list);
									mybillsAdapter.sendData(recordBeans_list);
									lView.setAdapter(mybillsAdapter);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							public void onFailure(int status, String error,
												  Throwable errorObj) {

							}

						});
				break;
			default:
				break;
		}

	}
}
