/*
 * Hosts an OrderListFragment in R.id.contentLayount and passes the intent's string extra "type" to
 * it as an int argument. When the extra is absent or empty, the fragment gets no arguments at all.
 */
package com.android.rundriver.activity.rob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.rundriver.fragment.OrderListFragment;
import com.android.rundriverss.R;

public class NewMyOrderListActivity extends BaseFragmentAcitivty {
	private String type = "";
	
	@Override
	public int getContentView() {
		return R.layout.newmyorderlistactivity;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		type = getIntent().getStringExtra("type");
		Fragment contenFragment = new OrderListFragment();
		if(!TextUtils.isEmpty(type)){
			Bundle bundle = new Bundle();
			// A non-numeric "type" string makes Integer.valueOf throw NumberFormatException. For
			// example, "0" becomes the int argument 0.
			bundle.putInt("type", Integer.valueOf(type));
			contenFragment.setArguments(bundle);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.contentLayount, contenFragment).commit();
	}
}
