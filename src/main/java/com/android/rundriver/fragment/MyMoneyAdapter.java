/*
 * Backs a two-page pager. The title array sets the page count and the page labels. getItem builds
 * each page fragment on its first request and caches it in a field, so the same position always
 * yields the same instance.
 */
package com.android.rundriver.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MyMoneyAdapter extends FragmentStatePagerAdapter{
	protected Context mContext;
	/**
	 * The length of this array drives getCount, so a third title would add a page that getItem
	 * maps to the first fragment.
	 */
	private String[] Title = { "余额", "积分" };
	private YuEFragment frgment1;
	private YouhuiquanFragment frgment2;

	public MyMoneyAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		com.android.devlib.base.BaseFragment frg = null;
		if (position == 0) {
			if(frgment1 == null){
				frgment1 = new YuEFragment();
			}
			frg = frgment1;
		} else if (position == 1) {
			if(frgment2 == null){	
				frgment2 = new YouhuiquanFragment();
			}
			frg = frgment2;
		}else{
			frg = frgment1;
		}
		return frg;
	}

	public int getCount() {
		return Title.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Title[position];
	}
}
