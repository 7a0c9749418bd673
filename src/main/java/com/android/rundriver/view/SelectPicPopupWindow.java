/*
 * Wraps the select-picture layout in a full-width popup that showPopupWindow places at the bottom
 * of the window holding the given view.
 */
package com.android.rundriver.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.rundriverss.R;

/**
 * 选图弹窗：拍照（R.id.btn_take_photo）、从相册选择（R.id.btn_pick_photo）交给调用方的监听，取消只关闭弹窗
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.selectpicpopupwindow, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside touchable and a non-null background together let a touch outside or
		// the back key dismiss the popup; the transparent ColorDrawable supplies that background
		// without painting anything.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 在 parent 所在窗口底部弹出
	 */
	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
