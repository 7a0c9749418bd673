/*
 * Wallet menu whose five text rows each open a screen: balance, bills, coupons, bank cards and
 * check-in. The screens are opened with plain intents that carry no extras.
 */
package com.android.rundriver.activity.other;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.activity.userinfo.QiandaoActivity2;
import com.android.rundriverss.R;

/**
 * 我的钱包: 余额、账单、优惠券、银行卡、签到.
 */
public class MyWalletActivity extends BaseAcitivty {
	private TextView yue, bills, youhuiquan, cards, qiandao;

	@Override
	public int getContentView() {
		return R.layout.mywalletactivity;
	}

	@Override
	protected void initViews() {
		yue = (TextView) getView(R.id.yue_tv_mywallet);
		bills = (TextView) getView(R.id.bills_tv_mywallet);
		youhuiquan = (TextView) getView(R.id.youhuiquan_tv_mywallet);
		cards = (TextView) getView(R.id.cards_tv_mywallet);
		qiandao = (TextView) getView(R.id.qiandao_tv_mywallet);
	}

	@Override
	protected void initListener() {
		yue.setOnClickListener(this);
		bills.setOnClickListener(this);
		youhuiquan.setOnClickListener(this);
		cards.setOnClickListener(this);
		qiandao.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Setting the title is all the data setup this screen needs.
		mTitle = "我的钱包";
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first, then the view id picks the screen to open.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.yue_tv_mywallet:
			startActivity(new Intent(this, MyYuerActivity.class));
			break;
		case R.id.bills_tv_mywallet:
			startActivity(new Intent(this, MybillsActivity.class));
			break;
		case R.id.youhuiquan_tv_mywallet:
			startActivity(new Intent(this, MyyouhuiquanActivity.class));
			break;
		case R.id.cards_tv_mywallet:
			// No "flag" extra is sent, so MyCardsActivity runs with 0 and a tapped card does not
			// go to the withdrawal screen.
			startActivity(new Intent(this, MyCardsActivity.class));
			break;
		case R.id.qiandao_tv_mywallet:
			startActivity(new Intent(this, QiandaoActivity2.class));
			break;
		default:
			break;
		}
	}
}
