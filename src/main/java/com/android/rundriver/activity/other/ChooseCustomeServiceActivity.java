/*
 * Shows three customer-service pages in a swipeable pager, with a button under them that opens the
 * dialer at the help-line number. The pages are built once in initData, and the pager's adapter
 * serves them by position.
 */
package com.android.rundriver.activity.other;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.devlib.util.Utils;
import com.android.rundriver.fragment.ChoosecCustomServiceFragment;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择客服: three service pages to swipe through and a button that calls the help line.
 */
public class ChooseCustomeServiceActivity extends BaseFragmentAcitivty {
	private ViewPager viewPager;
	private Button call;
	private List<ChoosecCustomServiceFragment> fragments = new ArrayList<ChoosecCustomServiceFragment>();

	@Override
	public int getContentView() {
		return R.layout.choosecustomeserviceactivity;
	}

	@Override
	protected void initViews() {
		// getView must run here, in initViews, because initListener uses call and initData uses
		// viewPager.
		viewPager = getView(R.id.vp_choosecustomeservice);
		call = getView(R.id.call_bt_choosecustomeservice);
	}

	@Override
	protected void initListener() {
		call.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		for (int i = 0; i < 3; i++) {
			ChoosecCustomServiceFragment fragment = new ChoosecCustomServiceFragment();
			// Each page gets its position (0, 1 or 2) as its flag, so the page order in the pager
			// follows that flag.
			fragment.setflag(i);
			fragments.add(fragment);
		}
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// The same fragment objects are returned on every call; the adapter does not
				// create new ones.
				return fragments.get(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; only the call button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.call_bt_choosecustomeservice:
			// Opens the dialer with the number from the askhelp_tel string filled in; the user
			// still has to place the call.
			Utils.dialWithView(this, getString(R.string.askhelp_tel));
			break;
		default:
			break;
		}
	}
}
