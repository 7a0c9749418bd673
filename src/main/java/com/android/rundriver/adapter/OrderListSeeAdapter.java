/*
 * Pages three order tabs in a view pager, titled from the Title array. It creates a new fragment
 * for a position each time the pager asks for one.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.rundriver.fragment.DoonOrderFragment;
import com.android.rundriver.fragment.HistoryOrderFragment;
import com.android.rundriver.fragment.OrtherOrderFragment;

public class OrderListSeeAdapter extends FragmentStatePagerAdapter {
    /**
     * The length of this array sets the page count, so adding a fourth title also needs a matching
     * branch in getItem.
     */
    private String[] Title = { "待接货", "待送达", "待支付" };
    protected Context mContext;
    DoonOrderFragment frgment1;
    HistoryOrderFragment frgment2;
    OrtherOrderFragment frgment3;

    public OrderListSeeAdapter(FragmentManager fm, Context context) {
	super(fm);
	this.mContext = context;
    }

    @Override
    public int getItemPosition(Object object) {
	// 返回这个值 更新适配器时，将会重新加载当前Fragment
	return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
	// Positions 0 to 2 map to the three fragments in title order, and any other position returns
	// null.
	if (position == 0) {//待取货
		return new DoonOrderFragment();
	}else if(position == 1){//待送达
		return new HistoryOrderFragment();
	}else if(position == 2){//待支付
		return new OrtherOrderFragment();
	}
	return null;
    }

    @Override
    public int getCount() {
	return Title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
	return Title[position];
    }
}
