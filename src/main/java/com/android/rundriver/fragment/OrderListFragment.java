package com.android.rundriver.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.rundriver.adapter.OrderListSeeAdapter;
import com.android.rundriver.view.PagerSlidingTabStrip;
import com.android.rundriverss.R;

/**
 * 我的订单: 待接货、待送达、待支付三个标签页. The int argument "type" picks the tab (default 0).
 */
public class OrderListFragment extends BaseFragment {
	private ViewPager viewpager;
	private PagerSlidingTabStrip tabs;
	private OrderListSeeAdapter adapter;

	@Override
	public int getContentView() {
		return R.layout.orderlistfragment;
	}

	@Override
	public void initView(View view) {
		tabs = getView(view, R.id.orderlist_tabs);
		viewpager = getView(view, R.id.orderlist_viewpager);
		// The support library here has no child fragment manager, so the tab pages live in the
		// activity's manager; the pager id is unique within the activity.
		adapter = new OrderListSeeAdapter(getFragmentManager(), getActivity());
		viewpager.setAdapter(adapter);
		tabs.setViewPager(viewpager);
		int type = 0;
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type", 0);
		}
		if (type >= 0 && type < adapter.getCount()) {
			viewpager.setCurrentItem(type);
		}
	}
}
