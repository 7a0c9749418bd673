/*
 * Callback that receives a BaseBean item and the ImageButton tied to that playback.
 */
package com.android.rundriver.utils;

import android.widget.ImageButton;

import com.android.devlib.model.BaseBean;

public interface OnPlayListener {
	public void onPlay(BaseBean orderListBean, ImageButton callBackView);
}
