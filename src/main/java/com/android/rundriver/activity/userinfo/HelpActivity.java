package com.android.rundriver.activity.userinfo;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.rundriver.fragment.FindFragment;
import com.android.rundriverss.R;

/**
 * 发现: the drivers' news feed. FindFragment's own back arrow closes this screen.
 */
public class HelpActivity extends BaseFragmentAcitivty {

	@Override
	public int getContentView() {
		return R.layout.helpactivity;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_help, new FindFragment()).commit();
	}
}
