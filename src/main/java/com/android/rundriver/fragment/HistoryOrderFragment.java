/*
 * Lists past orders page by page in a pull-to-refresh list. It follows the same paging as
 * DoonOrderFragment: a pull from the top reloads page 1, a pull from the bottom fetches and
 * appends the next page, and isLoadComplate blocks a new request while one is running. It passes 2
 * to queryOrderList and gives the adapter the string "songda". As the adapter's OnPlayListener, it
 * plays or pauses an order's voice clip through MediaPlayerUtil.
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

public class HistoryOrderFragment extends com.android.devlib.base.BaseFragment implements
		OnPlayListener
{
	PullToRefreshListView order_listview;
	private HistoryOrderAdapter16 adapter;
	/**
	 * False while a request is in flight; set back to true only in the result callback.
	 */
	private boolean isLoadComplate = true;
	private TextView nodata;
	/**
	 * Matched against the mode string of each refresh gesture; any other value, null included,
	 * means a reload of page 1.
	 */
	private static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
			.toString();
	/**
	 * 1-based page sent with each query.
	 */
	private int pageNo = 1;
	private ArrayList<BaseBean> mlist;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable
	Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.orderlist_layout, container,
				false);
		order_listview = (PullToRefreshListView) getView(view,R.id.order_listview);
		order_listview.setMode(PullToRefreshBase.Mode.BOTH);
		nodata = (TextView) getView(view,R.id.nodata);
		order_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// A pull made while a load is running is ignored here, without hiding the
						// header as DoonOrderFragment does.
						if (isLoadComplate)
						{
							refreshData(refreshView.getCurrentMode().toString());
						}
					}
				});
		adapter = new HistoryOrderAdapter16(getActivity(), "songda");
		adapter.playListener = this;
		order_listview.setAdapter(adapter);
		// null is not the load-more mode, so the first load resets to page 1.
		refreshData(null);// 初始化数据
		return view;
	}

	private void refreshData(final String refreshMode)
	{
		// Example: with pageNo 1, a pull from the bottom asks for page 2, and any other call goes
		// back to page 1.
		if (PULL_TO_LOADMORE.equals(refreshMode))
		{
            pageNo++;
        }
		else
		{
			pageNo = 1;
		}
		isLoadComplate = false;
		// The third argument is 2, where DoonOrderFragment passes 1 to the same query.
		OrderBiz.getInstance().queryOrderList(
				getActivity(),
				pageNo,
				2,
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
							// Load-more appends to the existing list, creating it if no earlier
							// load set it; a null page adds nothing.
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
							// A reload replaces the list outright, so a null result leaves the
							// empty text showing.
							mlist = list;
						}
						adapter.list = mlist;
						adapter.notifyDataSetChanged();
						// The empty text shows whenever the combined list is null or has no items.
						if (mlist!=null&&mlist.size()>0){
							nodata.setVisibility(View.GONE);
						}else {
							nodata.setVisibility(View.VISIBLE);
						}
						isLoadComplate = true;
					}
				});
		isLoadComplate = false;
	}

	@Override
	public void onPlay(BaseBean bean, final ImageButton playButton)
	{
		// While anything is playing, any row's button pauses it and shows the play icon rather
		// than starting this row's clip.
		if (MediaPlayerUtil.isPlaying)
		{
			playButton.setBackgroundResource(R.drawable.btn_play);
			MediaPlayerUtil.getInstance().pausePlay();
		}
		else
		{
			if (bean != null)
			{
				playButton.setBackgroundResource(R.drawable.btn_pause);
				OrderBean orderBean = (OrderBean) bean;
				// The completion listener restores the play icon on the same button once the clip
				// ends.
				MediaPlayerUtil.getInstance().playVoiceUrl(getActivity(),
						orderBean.voiceName, false, new MediaPlayer.OnCompletionListener()
						{

							@Override
							public void onCompletion(MediaPlayer arg0)
							{
								playButton
										.setBackgroundResource(R.drawable.btn_play);
							}
						});
			}
		}
	}

}
