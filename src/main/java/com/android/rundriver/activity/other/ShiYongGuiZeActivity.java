/*
 * Shows the fixed withdrawal rules as plain text under the 提现规则 title, with no listeners and no
 * server call.
 */
package com.android.rundriver.activity.other;

import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriverss.R;

/**
 * 提现规则.
 */
public class ShiYongGuiZeActivity extends BaseAcitivty {
	private TextView guize_tv;

	@Override
	public int getContentView() {
		return R.layout.shiyongguizeactivity;
	}

	@Override
	protected void initViews() {
		guize_tv = (TextView) getView(R.id.guize_tv_shiyongguize);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		mTitle = "提现规则";
		// The amounts here (100 minimum, up to 5000 per withdrawal) are display text only; nothing
		// on this screen checks them.
		guize_tv.setText("1. 账户余额满100元才能提现。\n"
				+ "2. 每次提现金额须在100元至5000元之间，且不能超过当前余额。\n"
				+ "3. 提现前请先添加本人的银行卡，提现金额将转入所选银行卡。\n"
				+ "4. 提现申请提交后，可在账单中查看提现记录。");
	}
}
