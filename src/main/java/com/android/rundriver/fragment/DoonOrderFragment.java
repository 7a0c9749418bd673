/*
 * Lists pending orders page by page in a pull-to-refresh list. A pull from the top reloads page 1
 * and replaces the list, a pull from the bottom fetches the next page and appends it, and
 * isLoadComplate blocks a new request while one is in flight. A push message posted to the static
 * handler with an orderId reloads page 1 and marks isPushOrder. As the adapter's OnPlayListener,
 * the fragment plays or pauses an order's voice clip through MediaPlayerUtil.
 */
package com.android.rundriver.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.adapter.DoonOrderAdapter16;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.MediaPlayerUtil;
import com.android.rundriver.utils.OnPlayListener;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 待处理订单列表
 */

public class DoonOrderFragment extends com.android.devlib.base.BaseFragment implements OnPlayListener
{
	/**
	 * Compared with the mode string of each refresh gesture; only an exact match counts as
	 * load-more, and every other value, null included, means a reload.
	 */
	private static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
			.toString();
	/**
	 * False from the start of a request until its callback; pulls made in that window just hide
	 * the header instead of starting another request.
	 */
	private boolean isLoadComplate = true;
	private PullToRefreshListView order_listview;
	private DoonOrderAdapter16 adapter;
	private ArrayList<BaseBean> mlist;
	private TextView nodata;
	/** 推送过来的orderId */
	public String orderId;

	/**
	 * 1-based page sent with the query; a reload resets it to 1.
	 */
	private int pageNo = 1;
	/** 推送过来 ，而不是下拉刷新 */
	public boolean isPushOrder ;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable
	Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.orderlist_layout, container,
				false);
		order_listview = (PullToRefreshListView) getView(view,
				R.id.order_listview);
		nodata = (TextView) getView(view, R.id.nodata);
		order_listview.setMode(PullToRefreshBase.Mode.BOTH);
		order_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView)
					{
						if(isLoadComplate){
							refreshData(refreshView.getCurrentMode().toString());
						}else {
							order_listview.showHeader(false);
						}
					}
				});
		initListener();
		adapter = new DoonOrderAdapter16(getActivity());
		adapter.playListener = this;
		order_listview.setAdapter(adapter);
		// null is not the load-more mode, so the first load asks for page 1.
		refreshData(null); // 初始化数据
		return view;
	}

private void initListener(){
	// handler is static, so a sender using DoonOrderFragment.handler reaches whichever instance
	// ran this method most recently.
	handler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what) {
			case 0:// 推送的订单
				Bundle bundle=msg.getData();
                if(bundle != null){
                    // The order id from the push is kept, then the list is reloaded from page 1 so
                    // the new order appears.
                    orderId = msg.getData().getString("orderId");
					isPushOrder = true;
                    refreshData(null);
                }
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
	public static Handler handler;
	private void refreshData(final String refreshMode)
	{
		// Example: with pageNo 2, a pull from the bottom asks for page 3, while a pull from the
		// top asks for page 1.
		if (PULL_TO_LOADMORE.equals(refreshMode))
		{
            pageNo++;
        }
		else
		{
			pageNo = 1;
		}
		isLoadComplate = false;
		// Passes 1 as the third argument, where HistoryOrderFragment passes 2 for the same query.
		OrderBiz.getInstance().queryOrderList(
				getActivity(),
				pageNo,
				1,
				new OnResultListlietener()
				{
					@Override
					public void onResult(int status, String text,
							ArrayList<BaseBean> list)
					{
						// Runs for every result, whatever the status, so the pull spinner always
						// stops.
						order_listview.onRefreshComplete();
						order_listview.showHeader(false);
						if (PULL_TO_LOADMORE.equals(refreshMode))
						{
							if (mlist == null)
							{
								mlist = new ArrayList<>();
							}
							if (list != null)
							{
								mlist.addAll(list);
							}
						}
						else
						{
							// A reload replaces the list outright, so a null result shows the
							// empty text.
							mlist = list;
						}
						adapter.list = mlist;
						adapter.notifyDataSetChanged();
						if (mlist!=null&&mlist.size()>0){
							nodata.setVisibility(View.GONE);
						}else {
							nodata.setVisibility(View.VISIBLE);
						}
						// Set only here, so a callback that never arrives leaves later pulls
						// blocked.
						isLoadComplate = true;
					}
				});

	}

	@Override
	public void onPlay(BaseBean bean, final ImageButton play_button)
	{
		// While anything is playing, a tap on any row's button pauses it and shows the play icon
		// instead of starting this row's clip.
		if (MediaPlayerUtil.isPlaying)
		{
			play_button.setBackgroundResource(R.drawable.btn_play);
			MediaPlayerUtil.getInstance().pausePlay();
		}
		else
		{
			if (bean != null)
			{
				play_button.setBackgroundResource(R.drawable.btn_pause);
				OrderBean orderBean = (OrderBean) bean;
				// When the clip ends, the completion listener puts the play icon back on the same
				// button.
				MediaPlayerUtil.getInstance().playVoiceUrl(getActivity(),
						orderBean.voiceName, false, new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer arg0)
							{
								play_button
										.setBackgroundResource(R.drawable.btn_play);
							}
						});
			}
		}
	}
}
