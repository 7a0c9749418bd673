/*
 * Lets the driver pick a range of 3, 5 or 10 km and returns it to the calling screen in the "km"
 * string extra, then closes.
 */
package com.android.rundriver.activity.back;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriverss.R;

/**
 * @params：选择公里
 */
public class SelectKmActivity extends BaseAcitivty {

	private TextView three_km;
	private TextView five_km;
	private TextView ten_km;
	private ImageView close;

	@Override
	public int getContentView() {
		return R.layout.selectkmactivity;
	}

	@Override
	protected void initViews() {
		this.three_km = (TextView) getView(R.id.three_km);
		this.five_km = (TextView) getView(R.id.five_km);
		this.ten_km = (TextView) getView(R.id.ten_km);
		this.close = (ImageView) getView(R.id.close);
	}

	@Override
	protected void initListener() {
		this.three_km.setOnClickListener(this);
		this.five_km.setOnClickListener(this);
		this.ten_km.setOnClickListener(this);
		this.close.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.close:
				finish();
				break;
			case R.id.three_km:
				// Each option uses its own result code (2, 3 or 4), but the value travels in the
				// "km" extra; the close button finishes without an Intent, so the caller gets no
				// data.
				setResult(2,new Intent().putExtra("km","3"));
				finish();
				break;
			case R.id.five_km:
				setResult(3,new Intent().putExtra("km","5"));
				finish();
				break;
			case R.id.ten_km:
				setResult(4,new Intent().putExtra("km","10"));
				finish();
				break;
		}
	}


}
