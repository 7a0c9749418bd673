/*
 * initData reads the type and shows one of two inputs: a text field prefilled with the current
 * value, or, for type 5, a grid of car types backed by CarAdapter. save checks the input and sends
 * it through UserinfoBiz.modifyCarInfo. Only when the result code is 0 does it store a saved car
 * type, toast, and return RESULT_OK with the intent built beforehand. For car types the server
 * gets the 1-based position. The caller gets the car name and picture taken from MyApplication's
 * arrays at the 0-based index.
 */
package com.android.rundriver.activity.userinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.adapter.CarAdapter;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

/**
 * 修改个人信息: edits one value chosen by the int extra "type" (2 name, 4 plate number, 5 car
 * type), with "title" and the current "value". On save it returns RESULT_OK with "value"; for a
 * car type also "image", the car picture.
 */
public class ModifyUserInfoActivity extends BaseAcitivty {
	private EditText value_et;
	private GridView car_gv;
	private Button save_bt;
	private CarAdapter carAdapter;
	/**
	 * Set once in initData; save and its result callback both branch on it, and 5 is the only
	 * value handled differently.
	 */
	private int type;

	@Override
	public int getContentView() {
		return R.layout.modifyuserinfoactivity;
	}

	@Override
	protected void initViews() {
		value_et = (EditText) getView(R.id.value_et_modifyuserinfo);
		car_gv = (GridView) getView(R.id.car_gv_modifyuserinfo);
		save_bt = (Button) getView(R.id.save_bt_modifyuserinfo);
	}

	@Override
	protected void initListener() {
		save_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra falls back to 2, so the screen acts as a plain text edit.
		type = intent.getIntExtra("type", 2);
		String title = intent.getStringExtra("title");
		mTitle = TextUtils.isEmpty(title) ? "修改信息" : title;
		if (type == 5) {
			// 车型从列表里选
			value_et.setVisibility(View.GONE);
			car_gv.setVisibility(View.VISIBLE);
			carAdapter = new CarAdapter(this);
			car_gv.setAdapter(carAdapter);
		} else {
			car_gv.setVisibility(View.GONE);
			value_et.setVisibility(View.VISIBLE);
			String value = intent.getStringExtra("value");
			// Empty values and the literal text "null" leave the field blank instead of showing
			// them.
			if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
				value_et.setText(value);
				// Puts the cursor after the prefilled text so typing continues at the end.
				value_et.setSelection(value.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_bt_modifyuserinfo:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		final Intent data = new Intent();
		final String modValue;
		if (type == 5) {
			// CarAdapter's index is the chosen cell; below 0 means nothing has been picked yet.
			int index = carAdapter.index;
			if (index < 0) {
				ToastUtil.show(this, "请选择车型");
				return;
			}
			// 车型按 1 开始的序号保存
			modValue = String.valueOf(index + 1);
			data.putExtra("value", MyApplication.carArr[index]);
			data.putExtra("image", MyApplication.CAR_IMGS[index]);
		} else {
			// Trimmed first, so input made only of spaces counts as empty.
			String value = value_et.getText().toString().trim();
			if (TextUtils.isEmpty(value)) {
				ToastUtil.show(this, "请输入内容");
				return;
			}
			modValue = value;
			data.putExtra("value", value);
		}
		// The result intent is filled before the request but only used in the callback; on a
		// non-zero result nothing is returned and the screen stays open.
		UserinfoBiz.getIntsance().modifyCarInfo(this, type, modValue, new OnResultListener() {
			@Override
			public void onResult(int result, String msg, BaseBean bean) {
				if (result == 0) {
					if (type == 5) {
						// The return-trip screens send the car type saved at login.
						DataSaveUtil.saveData(ModifyUserInfoActivity.this, "value", modValue, "account");
					}
					ToastUtil.show(ModifyUserInfoActivity.this, "修改成功");
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}
}
