package com.android.rundriver.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.rundriver.application.MyApplication;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;

/**
 * App screens: a title shown in R.id.title, the current city and a loading dialog.
 */
public abstract class BaseAcitivty extends com.android.devlib.base.BaseAcitivty {
	/** Set in initData; shown in the layout's R.id.title when not null. */
	protected String mTitle;
	/** City the driver is in, as last stored under "cityname". */
	protected String mCurrentCityName;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCurrentCityName = DataSaveUtil.obtainData(this, "cityname", "", "account");
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null && mTitle != null) {
			title.setText(mTitle);
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.removeActivity(this);
		super.onDestroy();
	}

	protected void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
