/*
 * Shows money-related pages in a ViewPager with a sliding tab strip above it. initViews finds the
 * pager and tabs. initData attaches a MyMoneyAdapter built on the support fragment manager, and
 * only then binds the strip to the pager, so the pager already has its pages.
 */
package com.android.rundriver.activity.userinfo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.rundriver.fragment.MyMoneyAdapter;
import com.android.rundriver.view.PagerSlidingTabStrip;
import com.android.rundriverss.R;

public class MyMoneyActivity extends BaseFragmentAcitivty {
	
	private MyMoneyAdapter adapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private ImageView back;
	@Override
	public int getContentView() {
		return R.layout.mymoneyactivity;
	}

	@Override
	protected void initViews() {
		mPager = getView(R.id.viewpager);
		tabs = getView(R.id.tabs);
		back = getView(R.id.back);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		
		adapter = new MyMoneyAdapter(getSupportFragmentManager(),this);
		mPager.setAdapter(adapter);
		tabs.setViewPager(mPager);
	}

}
