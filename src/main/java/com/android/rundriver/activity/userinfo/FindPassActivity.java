/*
 * Resets a password by phone number. The code button checks that the number is 11 characters. It
 * then asks the server whether the number exists, and only on state 1 requests a code. A sent code
 * disables the button and starts a countdown. A runnable posted on handler counts down and finally
 * sends message 0, which enables the button again. Submitting checks phone, code and password
 * lengths, opens a progress dialog and calls findPass. On success it stores the new password and
 * leaves.
 */
package com.android.rundriver.activity.userinfo;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;

public class FindPassActivity extends BaseAcitivty {
	private ImageView onback;
	private EditText teledittext,checkedittext,passedittext;
	private TextView getcheckcode_tv,title;
	Dialog dialog;
	/**
	 * Message 0 arrives only when the countdown reaches zero; it enables the code button again and
	 * restores its label.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					getcheckcode_tv.setEnabled(true);
					getcheckcode_tv.setText(R.string.getcheckcode);
					break;
	
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Seconds left in the countdown. getVerCode sets it back to 60 before each new run.
	 */
	int time = 60;
	private String noWcheckCode;
	/**
	 * Each run lowers time by one, shows it and reposts itself 1000 ms later. Starting at 60, the
	 * label reads 59, then 58 and so on down to 0. The run after that finds time at 0 and sends
	 * message 0 instead, so the button stays disabled for about 61 seconds.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(time>0){
				time--;
				getcheckcode_tv.setText(time+FindPassActivity.this.getString(R.string.regetcheckcode));
				handler.postDelayed(runnable, 1000);
			}else{
				noWcheckCode = null;
				handler.sendEmptyMessage(0);
			}
		}
	};
	@Override
	public int getContentView() {
		return R.layout.findpass_layout;
	}

	@Override
	protected void initViews() {
		teledittext=(EditText) getView(R.id.teledittext);
		checkedittext=(EditText) getView(R.id.checkedittext);
		passedittext=(EditText) getView(R.id.passedittext);
		getcheckcode_tv=(TextView) getView(R.id.getcheckcode_tv);
		onback=(ImageView) getView(R.id.onback);
		title = (TextView) getView(R.id.title);
	}

	@Override
	protected void initListener() {
		getcheckcode_tv.setOnClickListener(this);
		onback.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("重置密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onback:
			finish();
			break;
		case R.id.regist_button://提交新密码
			String tel=teledittext.getText().toString();
			// Rejects the number when checkStringIsNull returns false or the length is not exactly
			// 11; "1380013800" (10 digits) shows the phone-length toast.
			if(!JsonUtils.checkStringIsNull(tel)||tel.length()!=11){
				Toast.makeText(FindPassActivity.this, R.string.phone_length, Toast.LENGTH_SHORT).show();
				return;
			}
			String code=checkedittext.getText().toString();
			// Codes shorter than 4 characters are rejected before any request is made.
			if(!JsonUtils.checkStringIsNull(code)||code.length()<4){
				Toast.makeText(FindPassActivity.this, R.string.checkcode_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			String pass=passedittext.getText().toString();
			if(!JsonUtils.checkStringIsNull(pass)||pass.length()<6){
				Toast.makeText(FindPassActivity.this, R.string.pass_length, Toast.LENGTH_SHORT).show();
				return;
			}
			Utils.hideSoftKeyboard(this);
			// The dialog opened here is closed in the findPass callback, whatever the result.
			dialog=initDialog(FindPassActivity.this, getString(R.string.committing));
			// Only the code is trimmed here; tel and pass are sent as typed.
			commitNewPass(tel, pass,checkedittext.getText().toString().trim());
			break;
		case R.id.getcheckcode_tv:
			String telnum=teledittext.getText().toString();
			if(!JsonUtils.checkStringIsNull(telnum)||telnum.length()!=11){
				Toast.makeText(FindPassActivity.this, R.string.phone_length, Toast.LENGTH_SHORT).show();
				return;
			}
			// Starts the chain: the existence check, then the code request, then the countdown.
			checkPhoneIsExist();
		
			break;

			
		}
		
		
	}


	
	/**
	 * 修改密码
	 * @param phone
	 * @param newPasswd
	 * @param vercode
	 */
	private void commitNewPass(String phone,final String newPasswd,String vercode){
		UserinfoBiz.getIntsance().findPass(FindPassActivity.this, phone, newPasswd, vercode, new OnResultListener() {
		@Override
			public void onResult(int state, String msg, BaseBean bean) {
			closeDialog(dialog);
				if(state==0){
					// The new password replaces the "loginPass" entry in the "account" store, so
					// saved login data matches the server.
					DataSaveUtil.saveData(FindPassActivity.this, "loginPass",newPasswd, "account");
					 Toast.makeText(FindPassActivity.this, R.string.modifypass_ok, Toast.LENGTH_SHORT).show();
					 onBackPressed();
				}else{
					// On failure, the server's own message is shown and the screen stays open, so
					// the user can retry.
					Toast.makeText(FindPassActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/**
	 * 检查手机号是否存在
	 */
	public void checkPhoneIsExist(){
		UserinfoBiz.getIntsance().checkPhoneIsExist(FindPassActivity.this,teledittext.getText().toString().trim(), "2", "1", new OnResultListener() {
			
			@Override
			public void onResult(int state, String msg, BaseBean bean) {
				// Unlike the other calls in this class, success here is state 1, meaning the
				// number is registered; any other state shows the server message.
				if(1==state){
					getVerCode();//如果该号码存在就获取验证码
				}else{
				Toast.makeText(FindPassActivity.this, msg, Toast.LENGTH_SHORT).show();
				closeDialog(dialog);
				}
				
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	public void getVerCode() { 
		UserinfoBiz.getIntsance().getVerCode(FindPassActivity.this, teledittext.getText().toString().trim(), "1", new OnResultListener() {
			@Override
			public void onResult(int state, String msg, BaseBean bean) {
				// The dialog is closed first, so it goes away even when the code request fails.
				closeDialog(dialog);
				if(state==0){
					// time is reset before the runnable is posted, so each new countdown starts
					// from 60. The disabled button keeps a second countdown from starting
					// alongside it.
					time = 60;
					getcheckcode_tv.setEnabled(false);
					handler.post(runnable);
					noWcheckCode = null;
					Toast.makeText(FindPassActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FindPassActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}



	

}
