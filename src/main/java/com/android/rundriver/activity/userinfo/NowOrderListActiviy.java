/*
 * Shows current orders in a pull-to-refresh list, fetched from OrderBiz four per request.
 * refreshData picks the page number and marks a load as running. Its callback hands the page to
 * initData, which updates the adapter or shows a no-data toast, then clears the running flag.
 */
package com.android.rundriver.activity.userinfo;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.adapter.DoonOrderAdapter16;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class NowOrderListActiviy extends BaseAcitivty {
	private LinearLayout ll;
	private RelativeLayout top;
	private PullToRefreshListView order_listview;
	private ArrayList<BaseBean> mlist;
	private DoonOrderAdapter16 adapter;
	/**
	 * Name of the pull-from-end mode; refreshData compares the refresh mode string with it to
	 * choose between the next page and page 1.
	 */
	private final static String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
			.toString();
	/**
	 * False while a request is out; a refresh arriving then only hides the header and sends
	 * nothing.
	 */
	private boolean isLoadComplate = true;
	private int pageNo = 1;

	@Override
	public int getContentView() {
		return R.layout.orderlist_layout;
	}

	@Override
	protected void initViews() {
		order_listview = getView(R.id.order_listview);
		// Pulling is disabled, so the first load comes from the direct refreshData(null) call at
		// the end of initViews.
		order_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		order_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (isLoadComplate) {
							refreshData(refreshView.getCurrentMode().toString());
						} else {
							order_listview.showHeader(false);
						}
					}
				});
		top = getView(R.id.top);
		top.setVisibility(View.VISIBLE);
		ll = getView(R.id.ll);
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new DoonOrderAdapter16(this);
		order_listview.setAdapter(adapter);
		refreshData(null);
	}

	private void refreshData(final String refreshMode) {
		// Any other mode, including null, resets to page 1; two pull-from-end loads after the
		// first would ask for pages 2 then 3.
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}
		isLoadComplate = false;
		OrderBiz.getInstance().queryOrderList(this, pageNo, 4,
				new OnResultListlietener() {
					@Override
					public void onResult(int resultcode, String info,
							ArrayList<BaseBean> list) {
						initData(refreshMode, list);
					}
				});
	}

	private void initData(final String refreshMode, ArrayList<BaseBean> list) {
		order_listview.onRefreshComplete();
		order_listview.showHeader(false);
		if (list != null && !list.isEmpty()) {
			// The fetched page replaces the adapter's list. An empty or null result leaves the
			// shown list as it was.
			adapter.list = list;
			adapter.isnow = true;
			adapter.notifyDataSetChanged();
		} else {

			Toast.makeText(
					NowOrderListActiviy.this,
					R.string.nodata,
					Toast.LENGTH_SHORT).show();
		}
		isLoadComplate = true;
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

}
