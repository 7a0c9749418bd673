/*
 * Shows a paged pull-to-refresh list of orders and lets the user play an order's voice recording.
 * Pulling from the start reloads page 1, and pulling from the end loads the next page, five orders
 * at a time from OrderBiz. isLoadComplate ignores new pulls while a request is pending. The result
 * callback either replaces mlist or appends to it, hands it to the adapter and toggles the no-data
 * label. The adapter calls back into onPlay, which toggles playback through the shared
 * MediaPlayerUtil.
 */
package com.android.rundriver.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.adapter.HistoryOrderAdapter16;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.MediaPlayerUtil;
import com.android.rundriver.utils.OnPlayListener;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class OrtherOrderFragment extends com.android.devlib.base.BaseFragment implements OnPlayListener{
	
	PullToRefreshListView order_listview;
	
	private HistoryOrderAdapter16 adapter;
	private int pageNo = 1;
	private boolean isLoadComplate = true;
	private ArrayList<BaseBean> mlist;
	private TextView nodata;
	/**
	 * The current pull mode's string is compared with this value to tell a load-more pull from a
	 * refresh. A null mode, as on first display, counts as a refresh.
	 */
	private static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END .toString();
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.orderlist_layout, container, false);
		
		order_listview = (PullToRefreshListView) getView(view,R.id.order_listview);
		order_listview.setMode(PullToRefreshBase.Mode.BOTH);
		nodata = (TextView) getView(view,R.id.nodata);
		
		order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulls that arrive while a request is pending are dropped, so pageNo cannot be
				// advanced twice for one page.
				if(isLoadComplate){
					refreshData(refreshView.getCurrentMode().toString());
				}
			}
		});
		
		adapter = new HistoryOrderAdapter16(getActivity(),"pingjia");
		adapter.playListener = this;
		order_listview.setAdapter(adapter);
		refreshData(null);
		return view;
	}

	private void refreshData(final String refreshMode){
		// Example: with pageNo at 2, a pull from the end requests page 3, while a pull from the
		// start, or a null mode, requests page 1.
		if(PULL_TO_LOADMORE.equals(refreshMode)){
			pageNo +=1;
		}else{
			pageNo = 1;
		}
		isLoadComplate = false;
		OrderBiz.getInstance().queryOrderList(getActivity(),pageNo, 5,new OnResultListlietener() {

			@Override
			public void onResult(int status, String text, ArrayList<BaseBean> list) {
				// 停止刷新
				order_listview.onRefreshComplete();
				order_listview.showHeader(false);
				if(PULL_TO_LOADMORE.equals(refreshMode)){
					if(mlist == null){
						mlist = new ArrayList<BaseBean>();
					}
					
					if(list != null){
						mlist.addAll(list);
					}
				}else{
					// A refresh replaces the list outright, so a null result leaves mlist null and
					// the no-data label visible.
					mlist = list;
				}
				
				// The adapter shares this list object, so items appended to mlist on later pages
				// reach it before notifyDataSetChanged.
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
				
				if(mlist !=null && mlist.size() > 0){
					nodata.setVisibility(View.GONE);
				}else{
					nodata.setVisibility(View.VISIBLE);
				}

				isLoadComplate = true;
			}

		});
		isLoadComplate = false;
	
	}
	@Override
	public void onPlay(BaseBean data, final ImageButton playButton) {
		// Any playback in progress is paused, whichever row's button was pressed. Otherwise
		// playback of this order's voice starts, and the button goes back to the play image when
		// it completes.
		if(MediaPlayerUtil.isPlaying){
			playButton.setBackgroundResource(R.drawable.btn_play);
			MediaPlayerUtil.getInstance().pausePlay();
		}else{
			if(data !=null){
				playButton.setBackgroundResource(R.drawable.btn_pause);
				OrderBean ord = (OrderBean) data;
				MediaPlayerUtil.getInstance().playVoiceUrl(getActivity(), ord.voiceName, false, new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer arg0) {
						playButton.setBackgroundResource(R.drawable.btn_play);
					}
				});
			}
		}
	}
	
}
