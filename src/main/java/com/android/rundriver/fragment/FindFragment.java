/*
 * Shows the news list under the title "发现", one page at a time, in a pull-to-refresh list.
 * initView wires the back button, title and list, then initData creates the lists and adapter and
 * asks for page 1. Each response is appended to allaNewsModel, which the adapter shares; a pull
 * from the top clears it and resets the page, and a pull from the bottom moves on one page. A
 * failed request moves pageNo back one page.
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.adapter.FindAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.JsonParseUtil;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.ANewsModel;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

	private PullToRefreshListView listview;
	private FindAdapter adapter;
	private TextView nodata;
	private List<ANewsModel> aNewsModel;
	/**
	 * 1-based page sent with each request.
	 */
	private int pageNo = 1;
	/**
	 * The same list object is given to the adapter, so clearing or appending here changes what the
	 * adapter shows.
	 */
	private List<ANewsModel> allaNewsModel;
	private TextView title;
	private ImageView onback;

	@Override
	public void initView(View view) {
		onback = (ImageView) getView(view,R.id.onback);
		onback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		title = (TextView) getView(view,R.id.title);
		title.setText("发现");
		listview = (PullToRefreshListView) getView(view,R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(refreshView.getCurrentMode().toString());
			}
		});
		initData();
	}
	
	public void getData(String mode){
		// The mode constants come from BaseFragment; a mode matching neither leaves pageNo as it
		// is and asks for the same page again.
		if (PULL_TO_REFRESH.equals(mode)) {
			pageNo = 1;
			// Cleared before the request is sent, so the list stays empty if the request fails.
			allaNewsModel.clear();
			adapter.notifyDataSetChanged();
		}else if(PULL_TO_LOADMORE.equals(mode)){
			pageNo++;
			// The spinner stops as soon as load-more starts rather than when the response arrives;
			// onSuccess stops it again.
			listview.showHeader(false);
			listview.onRefreshComplete();
		}
		queryNewsList();
		
	}

	@Override
	public int getContentView() {
		return R.layout.findfragment;
	}
	
	/**
	 * Must run after listview is assigned, because the adapter is attached to it here.
	 */
	void initData(){
		aNewsModel = new ArrayList<ANewsModel>();
		allaNewsModel = new ArrayList<ANewsModel>();
		adapter = new FindAdapter(getActivity());
		listview.setAdapter(adapter);
		queryNewsList();
	}
	/**
	 * 获取新闻列表接口
	 */
	public void queryNewsList() {
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		String url = Urls.queryNewsList;
		String param = new RequestParamtlc().queryNewsList(getActivity(),
				pageNo).toString();
		httppost.post(url, param, new HttpRequestUtilTlc.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Holds only the page just parsed; the running total lives in allaNewsModel.
				aNewsModel = new JsonParseUtil().getANewsModel(content);
				allaNewsModel.addAll(aNewsModel);
				// Assigns the same list reference each time, so notifyDataSetChanged is what
				// redraws it.
				adapter.aNewsModel=allaNewsModel;
				adapter.notifyDataSetChanged();
				listview.showHeader(false);
				listview.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed page is asked for again by the next pull.
				if (pageNo > 1) {
					// Example: if page 3 fails, pageNo goes back to 2, so the next load-more asks
					// for 3 again; page 1 is never lowered to 0.
					pageNo--;
				}
				listview.showHeader(false);
				listview.onRefreshComplete();
				ToastUtil.show(listview.getContext(), R.string.connect_error);
			}
		});
	}
}
