/*
 * The constructor is private, so createDialog is the only way in. It applies the
 * CustomProgressDialog style and layout, centres the window and blocks closing by touching
 * outside. setMessage finds its text view in that layout, which createDialog has already set.
 */
package com.android.rundriver.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.rundriverss.R;

/**
 * 加载等待框：转圈加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		// Gravity is written straight into the window attributes before the dialog is shown.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Only outside touches are blocked; the back key can still cancel.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 设置提示文字，空文字时隐藏
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// If the layout has no such text view, the message is silently ignored.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
			tvMsg.setVisibility(TextUtils.isEmpty(strMessage) ? View.GONE : View.VISIBLE);
		}
		// Returns this so calls can be chained after createDialog.
		return this;
	}
}
