/*
 * Shows the invite code stored in the "account" store, or a "no invite code yet" message when none
 * is stored.
 */
package com.android.rundriver.activity.other;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;

/**
 * 邀请好友: shows the invite code saved at login.
 */
public class InviteActivity extends BaseAcitivty {
	private TextView invitecode_tv;

	@Override
	public int getContentView() {
		return R.layout.inviteactivity;
	}

	@Override
	protected void initViews() {
		invitecode_tv = (TextView) getView(R.id.invitecode_tv);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		mTitle = "邀请好友";
		String invitecode = DataSaveUtil.obtainData(this, "invitecode", "", "account");
		// Both an empty value and the literal text "null" count as no code.
		if (!TextUtils.isEmpty(invitecode) && !"null".equals(invitecode)) {
			invitecode_tv.setText(invitecode);
		} else {
			invitecode_tv.setText("暂无邀请码");
		}
	}
}
