/*
 * Settings screen that opens the agreement, feedback, about and password-recovery screens and
 * handles logout after a confirmation dialog. Confirming logout clears the in-memory user and
 * login flag, stops LocalService, wipes the stored account data, opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and then calls MyApplication.exitApp().
 */
package com.android.rundriver.activity.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;

public class SettingActivity extends BaseAcitivty {

	private TextView feed_tv;
	private TextView agreement_tv;
	private TextView aboutus_tv;
	private Button loginout;
	private TextView findpassword;

	@Override
	public int getContentView() {

		return R.layout.setting_layout;
	}

	@Override
	protected void initViews() {

		feed_tv = (TextView) getView(R.id.feed_tv);
		agreement_tv = (TextView) getView(R.id.agreement_tv);
		aboutus_tv = (TextView) getView(R.id.aboutus_tv);
		loginout = (Button) getView(R.id.loginout);
		findpassword = (TextView) getView(R.id.findpassword);
	}

	@Override
	protected void initListener() {
		feed_tv.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
		aboutus_tv.setOnClickListener(this);
		loginout.setOnClickListener(this);
		findpassword.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTitle = "设置";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.agreement_tv:
			// Agreement and about use the same AboutsUsActivity; only the agreement adds
			// isguanyu=true, and both pass the label's own text as the title.
			startActivity(new Intent(SettingActivity.this,AboutsUsActivity.class).putExtra(
					"isguanyu", true).putExtra("title",
							agreement_tv.getText().toString()));
			break;
		case R.id.feed_tv:
			startActivity(new Intent(SettingActivity.this, FeedActivity.class));
			break;
		case R.id.aboutus_tv:
			startActivity(new Intent(SettingActivity.this,AboutsUsActivity.class).putExtra(
					"title", aboutus_tv.getText().toString()));
			break;
		case R.id.findpassword:
			startActivity(new Intent(SettingActivity.this, FindPassActivity.class));
			break;
		case R.id.loginout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.prompt).setMessage(R.string.logout_confirm).setIcon(android.R.drawable.ic_dialog_alert);
			// Cancel has a null listener, so it only closes the dialog and nothing is cleared.
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Session state is cleared before LoginActivity is started.
					MyApplication.userBean = null;
					UserinfoBiz.isLogin = false;
					stopService(new Intent(SettingActivity.this, LocalService.class));
					DataSaveUtil.clear(SettingActivity.this, "account");
					final Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于登录页之上的活动
					startActivity(intent);
					MyApplication.exitApp();
				}
			}).setNegativeButton(cn.sharesdk.demo.R.string.cancel, null).show();
			break;
		default:
			break;
		}

	}
}
