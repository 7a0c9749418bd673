package com.android.rundriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.fragment.MainFragment;
import com.android.rundriver.fragment.MenuLeftFragment;
import com.android.rundriver.fragment.MenuRightFragment;
import com.android.rundriver.fragment.MyFragment;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: 左菜单、首页、右菜单、我的, 左右滑动切换.
 * The int extra "type" picks the page shown first (default 1, the home page).
 */
public class NewAutoMainActivity extends BaseFragmentAcitivty {
	/** True while a main screen is alive; MyReceiver routes pushes by it. */
	public static boolean isLaunch = false;
	/** Main screens alive now: a new one can start before an old one is destroyed. */
	private static int aliveCount = 0;

	private ViewPager viewpager;
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aliveCount++;
		isLaunch = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentView() {
		return R.layout.newautomainactivity;
	}

	@Override
	protected void initViews() {
		viewpager = getView(R.id.main_viewpager);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// 退出登录时 exitApp() 关闭主界面
		MyApplication.addActivity(this);
		fragments = new ArrayList<Fragment>();
		fragments.add(new MenuLeftFragment());
		fragments.add(new MainFragment());
		fragments.add(new MenuRightFragment());
		fragments.add(new MyFragment());
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		showPage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showPage(intent);
	}

	private void showPage(Intent intent) {
		int type = intent.getIntExtra("type", 1);
		if (type < 0 || type >= fragments.size()) {
			type = 1;
		}
		viewpager.setCurrentItem(type, false);
	}

	@Override
	protected void onDestroy() {
		MyApplication.removeActivity(this);
		aliveCount--;
		isLaunch = aliveCount > 0;
		super.onDestroy();
	}
}
