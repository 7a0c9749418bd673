/*
 * Shows the driver's return-trip routes as a paged pull-to-refresh list fetched from the server,
 * where a full page has ten items. Refresh resets the page number and the accumulated list,
 * load-more increments the page, and each successful reply is appended to allList, which the
 * adapter then shares. Load-more stays enabled only while the latest page came back full, and it
 * fires automatically when an idle list rests on its last row. Coming back from any screen started
 * here reloads the list from page 1.
 */
package com.android.rundriver.activity.back;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.adapter.ReturnBackAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.JsonParseUtil;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.BackCarModle;
import com.android.rundriver.view.deletelistview.XListView;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @params：回程列表
 */
public class ReturnBackActivity extends BaseAcitivty {
	private TextView title;
	private ImageView onback;
	private XListView listview;
	private ReturnBackAdapter adapter;
	private Button addback;
	private TextView nodata;
	/**
	 * allList accumulates every loaded page and is handed to the adapter, while orderList holds
	 * only the latest page and drives the paging checks.
	 */
	private List<BackCarModle> allList;
	private List<BackCarModle> orderList;
	/**
	 * One-based page number sent with each request.
	 */
	private int num=1;
	private boolean isrefreash = true;
	@Override
	public int getContentView() {
		return R.layout.returnbackactivity;
	}

	@Override
	protected void initViews() {
		this.onback = (ImageView) getView(R.id.onback);
		this.title = (TextView) getView(R.id.title);
		this.listview = (XListView) getView(R.id.listview);
		this.addback = (Button) getView(R.id.addback);
		this.nodata = (TextView) getView(R.id.nodata);
	}

	@Override
	protected void initListener() {
		this.onback.setOnClickListener(this);
		this.addback.setOnClickListener(this);
		this.listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				allList = new ArrayList<BackCarModle>();
				isrefreash = true;
				num=1;
				queryBackList();
			}

			@Override
			public void onLoadMore() {
				isrefreash = false;
				num++;
				queryBackList();
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Automatic load-more needs the latest page to have at least 10 items and the list
				// to be idle with its last row visible.
				if (orderList != null && orderList.size() > 9) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (listview.getLastVisiblePosition() == (listview.getCount() - 1)) {
							listview.startLoadMore();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});
	}

	@Override
	protected void initData() {
		allList = new ArrayList<BackCarModle>();
		title.setText("回程列表");
		adapter = new ReturnBackAdapter(this, mHandler);
		listview.setAdapter(adapter);
		queryBackList();

	}
	/**
	 * Passed to the adapter; any message it receives gets only the default handling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.onback:
			finish();
			break;
		case R.id.addback:
			Intent intent = new Intent(this,AddBackRoadActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}
	public void queryBackList() {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		String url = Urls.QUERYDRIVERRETURNVEHICLELIST;
		RequestParamtlc params = new RequestParamtlc();
		JSONObject param = params.queryDriverReturnVehicleList(this, num);
		httppost.post(url, param.toString(), new HttpRequestUtilTlc.OnRequestListener() {

			@Override
			public void onSuccess(int statusCode, String res) {
				JsonParseUtil jsonParseUtil = new JsonParseUtil();
				orderList = jsonParseUtil.getBackCarModle(res);
				// A null parse result leaves the list and the adapter untouched, and load-more is
				// switched off below.
				if(orderList != null){
					allList.addAll(orderList);
					adapter.backCarModleList = allList;
					if(adapter.getCount() == 0){
						nodata.setVisibility(View.VISIBLE);
					}else{
						nodata.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
				listview.stopRefresh();
				listview.stopLoadMore();
				stopProgressDialog();
				// A page with fewer than 10 items, or none at all, counts as the last one: 7 items
				// turn load-more off, while exactly 10 keep it on.
				if (orderList == null || orderList.size() < 10) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}

			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				// the failed page is asked for again on the next load-more
				if (num > 1) {
					num--;
				}
				listview.stopRefresh();
				listview.stopLoadMore();
				stopProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Runs for any request code or result, including a cancelled add, so the list always
		// restarts at page 1.
		allList = new ArrayList<BackCarModle>();
		num=1;
		queryBackList();
	}
}
