/*
 * Form for a city, district and street address. The city is pre-filled from the stored "cityname".
 * On confirm, each field is trimmed and checked in turn, and the three values go back to the
 * caller through setResult with RESULT_OK, after which the screen closes.
 */
package com.android.rundriver.activity.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

/**
 * 填写详细地址: city, district and street address. Returns "addressxx" (the whole address),
 * "startDistric" (the district) and "mCurrentCityName" (the city).
 */
public class SelectXiangxiActivity extends BaseAcitivty {
	private EditText city_et;
	private EditText district_et;
	private EditText address_et;
	private Button sure_bt;

	@Override
	public int getContentView() {
		return R.layout.selectxiangxiactivity;
	}

	@Override
	protected void initViews() {
		city_et = (EditText) getView(R.id.city_et_selectxiangxi);
		district_et = (EditText) getView(R.id.district_et_selectxiangxi);
		address_et = (EditText) getView(R.id.address_et_selectxiangxi);
		sure_bt = (Button) getView(R.id.sure_bt_selectxiangxi);
	}

	@Override
	protected void initListener() {
		sure_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTitle = "详细地址";
		String cityname = DataSaveUtil.obtainData(this, "cityname", "", "account");
		// The city is left blank when nothing is stored, or when the stored value is the literal
		// text "null".
		if (!TextUtils.isEmpty(cityname) && !"null".equals(cityname)) {
			city_et.setText(cityname);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure_bt_selectxiangxi:
			String city = city_et.getText().toString().trim();
			String district = district_et.getText().toString().trim();
			String address = address_et.getText().toString().trim();
			// The checks run city, district, then address; the first empty one shows its prompt,
			// and the return leaves onClick without a result.
			if (TextUtils.isEmpty(city)) {
				ToastUtil.show(this, "请输入城市");
				return;
			}
			if (TextUtils.isEmpty(district)) {
				ToastUtil.show(this, "请输入区县");
				return;
			}
			if (TextUtils.isEmpty(address)) {
				ToastUtil.show(this, "请输入详细地址");
				return;
			}
			Intent intent = new Intent();
			// The parts are joined with no separator, so "A", "B" and "C1" give "ABC1".
			intent.putExtra("addressxx", city + district + address);
			intent.putExtra("startDistric", district);
			intent.putExtra("mCurrentCityName", city);
			// RESULT_OK is set only here; leaving any other way gives the caller the default
			// canceled result.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
